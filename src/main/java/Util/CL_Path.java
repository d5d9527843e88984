/*
 * Builds the install path used as a prefix for resource paths, and tests whether a path exists,
 * turning null, blank input and any exception into false.
 */
package Util;

import Application.CL_Application;

import java.io.File;

/**
 * The install folder of the program (the argument given to main) and a plain existence test.
 */
public class CL_Path
{
	/**
	 * Returns CL_Application.DEFAULT_JAR with a trailing separator, so that "XML/...", "Images/..."
	 * can be appended directly. It is read on every call: classes that keep the result in a static
	 * field see the folder set when they were loaded.
	 */
	public static String getDefault()
	{
		String sPath = CL_Application.DEFAULT_JAR;
		// An unset install folder falls back to the working directory.
		if (sPath == null || sPath.equals("")) sPath = System.getProperty("user.dir");
		// Example: "/opt/app" becomes "/opt/app/". A value already ending in "/" is kept even
		// where the separator is "\".
		if (!sPath.endsWith("/") && !sPath.endsWith(File.separator)) sPath = sPath + File.separator;
		return sPath;
	}

	/**
	 * True when the path names an existing file or folder; null or "" gives false.
	 */
	public static boolean isExists(String _sPath)
	{
		if (_sPath == null || _sPath.trim().equals("")) return false;
		try
		{
			return new File(_sPath.trim()).exists();
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
