package app.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.UUID;

//	########################################################################################################################
//	########################################################################################################################

/**
 * Static object for obtaining a unique identifier for the
 * current application installation. If needed, a unique identifier
 * is generated and then persisted to the application's private storage.
 * 
 * Instructions for use:
 * 1. Call getInstallationId() in the create/initialize subroutine of the activity
 * 2. Call getCachedId() anytime after that to get the ID. This will utilize the 
 *    cached version rather than reading the file again
 * 
 */
public final class InstallationId
{
	//	----------------------------------------------------------------------------------------------------
	//	Private fields
	//	----------------------------------------------------------------------------------------------------
	
	private static String cachedId = null;

	//	----------------------------------------------------------------------------------------------------
	//	Public Static methods
	//	----------------------------------------------------------------------------------------------------

	public static synchronized String getInstallationId(Context context, String appVersion, boolean isPreReleaseBuild)
	{
		// Once an id is cached the file is never read again; if the file fails to read or write,
		// the id stays null and the next call tries again.
		if (cachedId == null)
		{
			File installation = new File(context.getFilesDir(), "UniqueInstallationIdentifier.id");

			try
			{
				if (!installation.exists())
				{
					writeIdFile(installation, context, appVersion, isPreReleaseBuild);
					cachedId = readIdFile(installation);
				}
				else
				{
					cachedId = readIdFile(installation);
					
					// Check what we read from the file, read, and check if the build version matches
					// what we have retrieved from the file.  If they do, do nothing (keep using
					// the id from the file
					// A pre-release flag on a development build still gets DEV_ from writeIdFile.
					if (isPreReleaseBuild && BitmapUtils.isReleaseBuild(context))
					{
						if (!cachedId.startsWith("PRE_"))
						{
							writeIdFile(installation, context, appVersion, isPreReleaseBuild);
							cachedId = readIdFile(installation);
						}						
					}
					else
					{
						// Check to see if the build is a shipping or dev.  If it is shipping
						// then be sure the file doesn't start with either of the "not for
						// shipping" prefixes
						if (BitmapUtils.isReleaseBuild(context))
						{
							if (cachedId.startsWith("PRE_") || cachedId.startsWith("DEV_"))
							{
								writeIdFile(installation, context, appVersion, isPreReleaseBuild);
								cachedId = readIdFile(installation);
							}
						}
						// Otherwise if it is a development build, then be sure we are not using an id from a
						// pre-built.  They are different
						else
						{
							if (!cachedId.startsWith("DEV_"))
							{
								writeIdFile(installation, context, appVersion, isPreReleaseBuild);
								cachedId = readIdFile(installation);
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				cachedId = null;
			}
		}

		return cachedId;
	}

	//	----------------------------------------------------------------------------------------------------
	
	public static synchronized String getCachedId()
	{
		return (cachedId == null) ? "" : cachedId;
	}

	//	----------------------------------------------------------------------------------------------------
	//	Private Static methods
	//	----------------------------------------------------------------------------------------------------

	private static String readIdFile(File installation) throws IOException
	{
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The whole file is read as one string, so a file larger than an int can hold would not
		// fit.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	//	----------------------------------------------------------------------------------------------------
	
	private static void writeIdFile(File installation, Context context, String appVersion, boolean isPreReleaseBuild) throws IOException
	{
		String id = "";
		// The id will only contain a prefix if the build is 
		// 1) Pre-release build - Contains PRE_
		// 2) Development Build - Contains DEV_
		// 3) Release Build - Contains nothing
		if (!BitmapUtils.isReleaseBuild(context))
		{
			id = "DEV_";
		}
		else
		{
			if (isPreReleaseBuild)
				id = "PRE_";
		}
		Calendar cal = Calendar.getInstance();
		String year  = Integer.toString(cal.get(Calendar.YEAR));
		// Calendar months start at 0, so 1 is added.
		int monthNo  = cal.get(Calendar.MONTH)+1;
		String month = Integer.toString(monthNo);
		int dayOfMonthNo  = cal.get(Calendar.DATE);
		String dayOfMonth = Integer.toString(dayOfMonthNo);

		// The installation id looks like:
		// [DEV_|PRE_]UUID_V<app version>_<yyyyMMdd of creation>_<random UUID>
		String dateStr = year + ((monthNo < 10) ? "0"+month : month) + 
				                (dayOfMonthNo < 10 ? "0"+dayOfMonth : dayOfMonth);
		// Example result: DEV_UUID_V1.2_20240105_ followed by a random UUID.
		id += "UUID_V" + appVersion + "_" + dateStr + "_" + UUID.randomUUID().toString();
		FileOutputStream out = new FileOutputStream(installation);
		out.write(id.getBytes());
		out.close();
	}
}
