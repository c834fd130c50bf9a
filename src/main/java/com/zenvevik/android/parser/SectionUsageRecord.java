/*
 * Reads a section-usage line of four unquoted fields (content code, section name, publication id
 * and section id) and then the closing newline, the same in every version.
 */
package com.zenvevik.android.parser;

import java.io.Reader;

public final class SectionUsageRecord extends Record
{
	public SectionUsageRecord(String type, int version)
	{
		super(type, version);
	}

	public final boolean parse(Reader in) throws ParseException
	{
		boolean result = true;
		contentCode = readField(in, false);
		sectionName = readField(in, false);
		publicationId = readField(in, false);
		sectionId = readField(in, false);
		if (!expectChar(in, 10))
			result = false;
		return result;
	}

	public String contentCode;
	public String sectionName;
	public String publicationId;
	public String sectionId;
}
