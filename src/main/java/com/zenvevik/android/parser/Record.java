/*
 * Base for all record readers. It keeps the type letter and format version and supplies the stream
 * helpers that each subclass calls in field order. readToken reads an unquoted field up to a comma
 * or newline, readQuoted reads a double-quoted field with backslash escapes, readField turns the
 * null token into null, and readList reads a bracketed array. readQuoted and readToken share one
 * buffer, so each copies it to a String before the next read clears it.
 */
package com.zenvevik.android.parser;

import java.io.IOException;
import java.io.Reader;

public class Record
{

	protected Record(int version)
	{
		buffer.ensureCapacity(10000);
		this.version = version;
	}

	protected Record(String type, int version)
	{
		buffer.ensureCapacity(10000);
		this.type = type;
		this.version = version;
	}

	/**
	 * Consumes characters up to and including val, and returns false at end of stream. nxt starts
	 * at 0, or at 1 when val is 0, so the loop always reads at least once.
	 */
	protected final static boolean expectChar(Reader in, int val) throws ParseException
	{
		int nxt = 0;
		if (val==0) nxt = 1;
		while ((nxt >= 0) && (nxt != val))
		{
			try
			{
				nxt = in.read();
			}
			catch (IOException ex)
			{
				throw new ParseException("Consuming input stream looking for " + val);
			}
		}
		return (nxt == val);
	}

	/**
	 * Returns val, ']' or -1 at end of stream, whichever comes first. For val 43, testVal is 136,
	 * which matches neither, so the loop reads at least once.
	 */
	protected final static int skipUntil(Reader in, int val) throws ParseException
	{
		int testVal = val + 93; // 93 is ']', the end of an array
		if (testVal==0) testVal = 1;

		int nxt = testVal;
		while ((nxt >= 0) && (nxt != val) && (nxt != 93))
		{
			try
			{
				nxt = in.read();
			}
			catch (IOException ex)
			{
				throw new ParseException("Looking for either " + val + " or " + 93);
			}
		}
		return nxt;
	}

	private String readQuoted(Reader in) throws ParseException {
		int nxt = 0;
		if (buffer.length() > 0)
		{
			buffer.delete(0, buffer.length());
		}

		while (nxt >= 0) {
			if (nxt != 34) { // 34 = "
				try {
					nxt = in.read();
				}
				catch (IOException ex) {
					ex.printStackTrace();
					throw new ParseException("Error looking for the start of a quoted string");
				}
			}
			else {
				break;
			}
		}

		// Clearing nxt after an escaped character keeps an escaped quote from ending the string:
		// the input a\"b gives a"b.
		boolean bFoundSlash = false;
		nxt = 0;
		while (nxt >= 0) {
			if (bFoundSlash || nxt != 34) {
				try {
					nxt = in.read();
				}
				catch (IOException ex) {
					ex.printStackTrace();
					throw new ParseException("Error reading quoted string");
				}
			}
			else {
				break;
			}

			if (nxt > 0) {
				char writing = (char) (nxt);
				if (!bFoundSlash && (writing == '\\')) {
					bFoundSlash = true;
					nxt = 0;
					continue;
				}
				if (bFoundSlash) {
					buffer.append(writing);
					bFoundSlash = false;
					nxt = 0;
				}
				else if (writing != '"') {
					buffer.append(writing);
				}
			}
		}

		String result = buffer.toString();
		// This read consumes up to the next comma or newline and clears the buffer, which is why
		// result is copied first.
		readToken(in);
		return result;
	}

	private String readToken(Reader in) throws ParseException
	{
		int nxt = 0;
		if (buffer.length() > 0)
		{
			buffer.delete(0, buffer.length());
		}

		while ((nxt >= 0) && (nxt != 44) && (nxt != 10)) {
			try
			{
				nxt = in.read();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw new ParseException("Error reading up to next comma or newline");
			}
			char writing = (char)(nxt);
			if (writing >= 0) {
				if ((writing != ',') && (writing != '\n')) {
					buffer.append(writing);
				}
			}
		}

		return buffer.toString();
	}

	public final String getType() { return type; }

	protected final String readField(Reader in, boolean isQuoted) throws ParseException
	{
		String result = null;
		if (isQuoted) result = readQuoted(in);
		else result = readToken(in);

		if (result.equals(NULL_TOKEN))
		{
			result = null;
		}
		return result;
	}

	public boolean parse(Reader in) throws ParseException
	{
		return false;
	}

	protected final boolean readBoolean(Reader in)
	{
		boolean active = false;
		try
		{
			String temp2 = readField(in, false);
			if (temp2 != null)
			{
				if (temp2.equals(TRUE_TOKEN)) active = true;
			}
		}
		catch (ParseException ex)
		{
			ex.printStackTrace();
		}
		return active;
	}

	protected final java.util.ArrayList readList(Reader in) throws ParseException
	{
		java.util.ArrayList result = new java.util.ArrayList();
		// Each entry starts with '+'. For [+a,+b,] the loop adds a and b, then skipUntil meets ']'
		// and the loop stops. A missing '[' throws.
		if (expectChar(in, 91))
		{
			int nxt = skipUntil(in, 43);
			while (nxt == 43)
			{
				result.add(readField(in, false));
				nxt = skipUntil(in, 43);
			}
		}
		else
		{
			throw new ParseException("Could not find the start of an array field");
		}
		return result;
	}

	protected String type = "";
	protected int version;

	private StringBuffer buffer = new StringBuffer();
	private static String NULL_TOKEN = "(NuLl)";
	private static String TRUE_TOKEN = "T";
	private static String FALSE_TOKEN = "F";
}
