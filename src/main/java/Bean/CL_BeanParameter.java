/*
 * Immutable name and value pair built by CL_Parameters.selectAll. The constructor stores its
 * arguments as given, null included.
 */
package Bean;

/**
 * One setting of PARAMETERS.XML: its name and its value as stored.
 */
public class CL_BeanParameter
{
	private String
		m_sName = "",
		m_sValue = "";

	public CL_BeanParameter(String _sName, String _sValue)
	{
		m_sName = _sName;
		m_sValue = _sValue;
	}

	public String getName()
	{
		return m_sName;
	}
	public String getValue()
	{
		return m_sValue;
	}
}
