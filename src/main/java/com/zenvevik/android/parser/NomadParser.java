/*
 * Reads records from a stream one line at a time. The first character picks a record type through
 * the context, the record parses the rest of the line, and the result goes to the context's
 * matching add method. Lines that yield no record are skipped up to their newline. Loading stops
 * at the first failed parse or at any exception.
 */
package com.zenvevik.android.parser;

import java.io.InputStreamReader;

public final class NomadParser extends FormatParser
{
    public boolean loadFile2(ParseContext context, InputStreamReader in, int offset)
    {
        boolean bResult = true;
        int r;
		int rec_cnt = 0;
		char buf[] = new char[1]; // buf[0] will be the first char of the line
		Record rec = null;
		String recType = null;

		index = offset;
        try
        {
            r = in.read();
            while(bResult && (r >= 0))
            {
                buf[0] = (char)(r);
				rec = context.createRecord(new String(buf));
                if (rec != null)
                {
                    if (rec.parse(in) == true)
                    {
                        rec_cnt++;
                        recType = rec.getType();
                        if (recType.equals("P")) {							
							context.addPublication((PublicationRecord) rec);
                        }
                        else if (recType.equals("S")) {							
							context.addSection((SectionRecord) rec);	
                        }
                        else if (recType.equals("C")) {
							context.addContentItem((ContentRecord) rec);
                        }
                        else if (recType.equals("F")) {
							context.addSubcategory((SubcategoryRecord) rec);
                        }
                        else if (recType.equals("U")) {
							context.addSectionUsage((SectionUsageRecord) rec);
                        }
                        else {
							context.log("Error: Unknown record type (" + recType + ") being added\n");
                        }
                    }
                    else
                    {
                        context.log("Error detected during parse\n");
						bResult = false;
                    }
                }
                else
                {
                    // skip the rest of a line that produces no record
                    while ((r != 10) && (r > 0))
					{
						r = in.read();
					}
                }
                // After a parsed record this read starts the next line, because each parse
                // consumes its own closing newline; after a skipped line it reads past the newline
                // the skip loop stopped on.
                r = in.read();
            }

		}
		catch (Exception ex)
		{
			// An exception stops the loop and fails the load; records added before it stay in the
			// context.
			bResult = false;
			context.log("NomadParser::loadFile() Parse exception " + ex);
			ex.printStackTrace();
		}

		// A stream with no records, such as an empty one, returns false even though nothing
		// failed.
		return bResult && (rec_cnt > 0);
    }
}
