package com.zenvevik.android.parser;

import java.io.Reader;

public final class SubcategoryRecord extends Record
{
	public SubcategoryRecord(String type, int version)
	{
		super(type, version);
	}

	/**
	 * The fixed field order is an unquoted guide id followed by a quoted name, description and icon.
	 */
	public final boolean parse(Reader in) throws ParseException
	{
		boolean result = true;
		publicationId = readField(in, false);
		name = readField(in, true);
		description = readField(in, true);
		icon = readField(in, true);
		if (!expectChar(in, 10))
			result = false;
		return result;
	}

	public String publicationId;
	public String name;
	public String description;
	public String icon;
}
