/*
 * Reads int, double and string properties from the attribute set of one SAX element, giving back
 * the caller's default when an attribute is absent or, for numbers, blank or unparsable.
 */
package quasalix.common.xml;

import quasalix.common.persist.PropertiesLoader;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;

import org.xml.sax.Attributes;

public class FromXMLAttributesPropertiesLoader implements PropertiesLoader
{
	private final Attributes attr;
	
	public FromXMLAttributesPropertiesLoader(Attributes attr)
	{
		this.attr=attr;
	}
	
	@Override
	public int getInt(String propKey, int defaultValue)
	{
		int res=defaultValue;
		String raw=attr.getValue(propKey);
		// A blank or missing value keeps the default; otherwise surrounding whitespace is trimmed
		// before parsing, so " 42 " gives 42 while "4x" falls back to the default.
		if (StringUtil.isNotBlank(raw))
		{
			try {res=Integer.parseInt(raw.trim());}catch (NumberFormatException nfe){}
		}
		return res;
	}
	
	@Override
	public String getString(String propKey, String defaultValue)
	{
		return Objects.firstNonNull(attr.getValue(propKey), defaultValue);
	}
	@Override
	public String getOptString(String propKey)
	{
		// With no default, an absent attribute yields null, as SAX Attributes.getValue reports.
		return attr.getValue(propKey);
	}
	@Override
	public double getDouble(String propKey, double defaultValue)
	{
		double res=defaultValue;
		String raw=attr.getValue(propKey);
		if (StringUtil.isNotBlank(raw))
		{
			try {res=Double.parseDouble(raw.trim());}catch (NumberFormatException nfe){}
		}
		return res;
	}

}
