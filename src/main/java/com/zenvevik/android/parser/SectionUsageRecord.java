package com.zenvevik.android.parser;

import java.io.Reader;

public final class SectionUsageRecord extends Record
{
	public SectionUsageRecord(String type, int version)
	{
		super(type, version);
	}

	/**
	 * All four fields are read unquoted, so a comma inside any of them would split the field.
	 */
	public final boolean parse(Reader in) throws ParseException
	{
		boolean result = true;
		sectionCode = readField(in, false);
		sectionName = readField(in, false);
		note = readField(in, false);
		extra = readField(in, false);
		if (!expectChar(in, 10))
			result = false;
		return result;
	}

	public String sectionCode;
	public String sectionName;
	public String note;
	public String extra;
}
