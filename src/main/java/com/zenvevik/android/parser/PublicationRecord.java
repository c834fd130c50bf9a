/*
 * Reads a publication line: an unquoted id, a quoted title and subtitle, an unquoted date, a
 * quoted description and, from version 2 on, an active flag, followed by the closing newline.
 */
package com.zenvevik.android.parser;

import java.io.Reader;

public final class PublicationRecord extends Record
{
	public PublicationRecord(String type, int version)
	{
		super(type, version);
	}

	public final boolean parse(Reader in) throws ParseException
	{
		boolean result = true;
		this.publicationId = readField(in, false);
		this.title = readField(in, true);
		this.subtitle = readField(in, true);
		this.date = readField(in, false);
		this.description = readField(in, true);
		if (version > 1) {
			// readBoolean makes only the true token true; any other token, the null token or a
			// read error gives false.
			this.active = readBoolean(in);
		}

		if (!expectChar(in, 10))
			result = false;
		return result;
	}
	public long sortOrder = 0;
	public String publicationId = null;
	public String date = null;
	public String description = null;
	public String title = null;
	public String subtitle = null;
	public boolean active = false;
}
