/*
 * Collects parsed records for a loader. createRecord maps a one-letter type to a new record built
 * with the context's format version, and the add methods receive each record once it is parsed.
 * The add methods here only log a notice, so a subclass has to override them to keep anything. The
 * constructor leaves output null, so log drops messages until a subclass or code in the package
 * sets it.
 */
package com.zenvevik.android.parser;

import java.io.PrintStream;

public class ParseContext
{
	protected ParseStats stats;
	protected PrintStream output;
	protected int formatVersion;
	private Record lastRecord;

	protected ParseContext(int version)
	{
		stats = null;
		output = null;
		lastRecord = null;
		formatVersion = version;
	}

	public void addContentItem(ContentRecord rec)
	{
		log("The class \"" + this.getClass().getName() + "\" should implement its own addContentItem method\n");
	}

	public void addSectionUsage(SectionUsageRecord rec)
	{
		log("The class \"" + this.getClass().getName() + "\" should implement its own addSectionUsage method\n");
	}

	public void addPublication(PublicationRecord rec)
	{
		log("The class \"" + this.getClass().getName() + "\" should implement its own addPublication method\n");
	}

	public void addSection(SectionRecord rec)
	{
		log("The class \"" + this.getClass().getName() + "\" should implement its own addSection method\n");
	}

	public void addSubcategory(SubcategoryRecord rec)
	{
		log("The class \"" + this.getClass().getName() + "\" should implement its own addSubcategory method\n");
	}

	public final void log(String msg)
	{
		if (output != null)
		{
			output.print(msg);
		}
	}

	/**
	 * "P", "S", "C", "U" and "F" produce records, while "T" and any other string produce null;
	 * only an unknown string is logged, and lastRecord is set even when the result is null.
	 */
	public final Record createRecord(String recType)
	{
		Record result = null;
		if (recType.equals("P"))
			result = new PublicationRecord(recType, formatVersion);
		else if (recType.equals("S"))
			result = new SectionRecord(recType, formatVersion);
		else if (recType.equals("C"))
			result = new ContentRecord(recType, formatVersion);
		else if (recType.equals("U"))
			result = new SectionUsageRecord(recType, formatVersion);
		else if (recType.equals("F"))
			result = new SubcategoryRecord(recType, formatVersion);
		else if (recType.equals("T"))
		{
			// tag records are known but produce no record
		}
		else
		{
			log("Error: Unknown record prefix of " + recType + "\n");
		}

		lastRecord = result;
		return result;
	}
}
