/*
 * Base for format readers: loadFile2 here only logs through the context and reports failure,
 * leaving the loading to subclasses.
 */
package com.zenvevik.android.parser;

import java.io.InputStreamReader;

public class FormatParser
{
    protected int index;
    public boolean loadFile2(ParseContext context, InputStreamReader in, int offset)
    {
        context.log("FormatParser::loadFile(InputStreamReader) should never be called");
        return false;
    }
}
