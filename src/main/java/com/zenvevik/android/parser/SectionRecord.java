package com.zenvevik.android.parser;

import java.io.Reader;

public final class SectionRecord extends Record
{
	public SectionRecord(String type, int version)
	{
		super(type, version);
	}

	/**
	 * Version 2 and later add a quoted group name at the end of the line. The order field is kept
	 * as text.
	 */
	public final boolean parse(Reader in) throws ParseException
	{
		boolean result = true;
		this.publicationId = readField(in, false);
		this.sectionId = readField(in, false);
		this.order = readField(in, false);
		this.title = readField(in, true);
		this.description = readField(in, true);
		if (version > 1) {
			this.groupName = readField(in, true);
		}

		if (!expectChar(in, 10))
			result = false;
		return result;
	}

	public String publicationId = null;
	public String sectionId = null;
	public String order = null;
	public String title = null;
	public String description = null;
	public String groupName = null;
}
