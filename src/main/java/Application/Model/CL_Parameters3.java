/*
 * Writes values into the second parameter file through CL_Parameters.setValue with adding turned
 * off, so the file's set of keys never grows.
 */
package Application.Model;

import Util.CL_Path;

import java.io.File;

/**
 * The parameter file XML/PARAMETERS3.XML, a copy of the newly shipped PARAMETERS.XML that
 * CL_Application.initialize fills with the user's values before it replaces PARAMETERS.XML.
 * Same layout and file handling as CL_Parameters.
 */
public class CL_Parameters3
{
	/**
	 * Sets the value of a key the file already holds and writes the file at once. A key the new
	 * file does not hold (a setting that was dropped) is ignored.
	 */
	public static void updateRecord(String _sName, String _sValue)
	{
		// The boolean from setValue is dropped, so callers cannot tell a skipped key from a
		// written one.
		CL_Parameters.setValue(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"), _sName, _sValue, false);
	}
}
