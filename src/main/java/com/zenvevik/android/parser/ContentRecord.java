/*
 * Reads one content line from a character stream into public fields: scalar fields first, then
 * bracketed lists, publication references and a media array whose absence is an error. The helpers
 * inherited from Record consume the stream as they go, so each read starts where the previous one
 * stopped. Parsing ends by looking for the newline that closes the line, and parse returns false
 * if the stream ends before one is found.
 */
package com.zenvevik.android.parser;

import java.io.Reader;

public final class ContentRecord extends Record
{
	public ContentRecord(String type, int version)
	{
		super(type, version);
	}

	/**
	 * The field order must match the file layout exactly. Version 2 and later insert sponsorGroup
	 * after longitude, and pins and links after categories. Reading a field out of order would
	 * shift every field after it.
	 */
	public final boolean parse(Reader in) throws ParseException
	{
		boolean result = true;

		contentCode = readField(in, false);
		contentTitle = readField(in, false);
		subtitle = readField(in, true);
		body = readField(in, true);
		categoryNames = readField(in, true);
		assetPath = readField(in, true);
		visibility = readField(in, false);

		latitude = readField(in, false);
		longitude = readField(in, false);
		if (version > 1) {
			sponsorGroup = readField(in, true);
		}

		pointsOfInterest = readList(in);
		categories = readList(in);
		if (version > 1) {
			pins = readList(in);
			// The link array opens at the next '[' and each entry begins at a '<'; the loop ends
			// when skipUntil meets ']' or the end of stream, since it returns whichever comes
			// first.
			if (expectChar(in, 91))
			{
				StringPair link;
				int nxt = skipUntil(in, 60);
				while (nxt == 60) {
					link = new StringPair();
					link.first = readField(in, true);
					link.second  = readField(in, true);
					links.add(link);
					nxt = skipUntil(in, 60);
				}
			}
		}

		publicationRefs = readList(in);

		// Unlike the link array, a media array that never opens is an error: parse throws here
		// instead of returning false.
		if (expectChar(in, 91))
		{
			MediaRecord media = null;
			int nxt = skipUntil(in, 60);
			while (nxt == 60)
			{
				media = new MediaRecord(version);
				media.kind = readField(in, false);
				media.largeFileName = readField(in, true);
				media.fileName =  readField(in, true);
				media.url = readField(in, true);
				media.copyright = readField(in, true);
				mediaItems.add(media);
				nxt = skipUntil(in, 60);
			}

		}
		else
		{
			throw new ParseException("Could not find the start of the multimedia array");
		}

		if (!expectChar(in, 10))
			result = false;
		return result;
	}

	public String contentCode;
	public String contentTitle;
	public String subtitle;
	public String body;
	public String categoryNames;
	public String assetPath;
	public String latitude;
	public String longitude;
	public String sponsorGroup;
	public boolean hasFlag = false;
	public String visibility = "N";

	public java.util.ArrayList pointsOfInterest = new java.util.ArrayList();
	public java.util.ArrayList categories = new java.util.ArrayList();
	public java.util.ArrayList mediaItems = new java.util.ArrayList();
	public java.util.ArrayList links = new java.util.ArrayList();
	public java.util.ArrayList pins = new java.util.ArrayList();
	public java.util.ArrayList publicationRefs = new java.util.ArrayList();
}
