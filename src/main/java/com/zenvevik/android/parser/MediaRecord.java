/*
 * Holds one media entry, which ContentRecord.parse fills in field by field.
 */
package com.zenvevik.android.parser;

public final class MediaRecord extends Record
{
	public MediaRecord(int version)
	{
		super(version);
	}

	public String kind;
	public String largeFileName;
	public String fileName;
	public String url;
	public String copyright;
}
