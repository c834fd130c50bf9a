/*
 * Wraps a java.util.Properties map that is filled once from a stream in the constructor, and
 * answers typed lookups with fallbacks. The constructor reads the stream but never closes it. The
 * getters fall back to defaults instead of throwing, and the optional Notifier hears only about
 * load and parse failures.
 */
package app.config;

import app.data.Notifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

//	########################################################################################################################
//	########################################################################################################################

public final class AppProperties
{
	//	----------------------------------------------------------------------------------------------------
	//	Private fields
	//	----------------------------------------------------------------------------------------------------

	private final Properties properties;
	/**
	 * May be null; each use is guarded, so a null logger only silences the messages.
	 */
	private Notifier logger;

	//	----------------------------------------------------------------------------------------------------
	//	Public constructor
	//	----------------------------------------------------------------------------------------------------

	public AppProperties(InputStream propStream, Notifier theLogger)
	{
		logger = theLogger;
		properties = new Properties();

		try
		{
			// A null stream leaves the map empty, so every getter returns its default.
			if (propStream != null)
			{
				properties.load(propStream);
			}
		}
		catch (IOException e)
		{
			// ignore and fall back to defaults
			if (logger != null)
				logger.notifyInfo("Error while reading in application's properties file");
		}
	}

	//	----------------------------------------------------------------------------------------------------
	//	Public instance methods
	//	----------------------------------------------------------------------------------------------------

	public final int getIntProperty(String key)
	{
		// Used both when the key is missing, silently, and when its value is not an integer, with
		// a warning; for example 'abc' yields 2.
		int result = 2;
		String valueStr = properties.getProperty(key);
		
		if (valueStr != null)
		{
			try
			{
				result = Integer.parseInt(valueStr);
			}
			catch (NumberFormatException e)
			{
				// ignore and fall back to defaults
				if (logger != null)
				{
					logger.notifyWarning("Invalid integer in properties file for " + key + " " +
							"(" + valueStr + ") using default of 2");
				}
			}		
		}

		return result;
	}

	//	----------------------------------------------------------------------------------------------------
	
	public final String getStringProperty(String key, String dfltValue)
	{
		// Returns dfltValue only when the key is absent; a key present with an empty value yields
		// the empty string.
		return properties.getProperty(key, dfltValue);		
	}
	
	//	----------------------------------------------------------------------------------------------------

	public final boolean getBooleanProperty(String key, boolean dfltValue)
	{
		boolean result = false;
		String valueStr = properties.getProperty(key);
		
		if (valueStr != null && valueStr.length() > 0)
		{
			// Any value whose first letter is y or Y counts as true and everything else as false.
			// An empty value counts as missing and gives the default.
			final char firstchar = valueStr.toLowerCase().charAt(0);
			// Lower-casing first means 'Yes' and 'y' both give true, while 'true' or '1' give
			// false.
			result = (firstchar == 'y');
		}
		else
		{
			result = dfltValue;
		}

		return result;		
	}

	//	----------------------------------------------------------------------------------------------------

	public final void setProperty(String key, String value)
	{
		if (properties != null) 		
		{
			// Changes only the in-memory map, which later getters read; Properties rejects a null
			// key or value with a NullPointerException.
			properties.put(key, value);
		}
	}
	//	----------------------------------------------------------------------------------------------------
}
