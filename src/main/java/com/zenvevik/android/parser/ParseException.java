/*
 * Checked error that the record readers throw when a stream read fails or an array start is
 * missing.
 */
package com.zenvevik.android.parser;

public final class ParseException extends Exception
{
	public ParseException()
	{
		super();
	}
	public ParseException(String message)
	{
		super(message);
	}
	public final String getMessage ()
	{
		return super.getMessage();
	}
}
