package ir.belvovik.tools;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import ir.belvovik.text.StringReplacer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Reads <string name="...">text</string> elements from UTF-8 XML into a map from name to text.
 */
public class StringResourceBundle extends ResourceBundle {

	private HashMap messages = new HashMap();
	
	public StringResourceBundle(URL url) throws IOException
	{
		this(url.openStream());
	}
	
	public StringResourceBundle(InputStream in) throws IOException
	{
		try {
			InputStreamReader reader = new InputStreamReader(in,"UTF-8");
			KXmlParser parser = new KXmlParser();
			parser.setInput(reader);
			int event = XmlPullParser.START_TAG;
			// On Linux the Farsi yeh is replaced by the Arabic yeh.
			boolean replaceFarsiYeh = "lin".equals(getOsKey());
			
			// Starting the event at START_TAG only makes the loop run once before the first next().
			while (event != XmlPullParser.END_DOCUMENT) {
				switch(event = parser.next()) {
					case XmlPullParser.START_TAG:
						if("string".equals(parser.getName()))
						{
							String name = parser.getAttributeValue("","name");
							String value = parser.nextText();
							
							// Turns the two-character escape backslash-n into a newline and doubled
							// backslashes into one; a doubled backslash is set aside first, so
							// that it is not read as the start of an escape.
							value = StringReplacer.replace(value, "\\\\", "\0");
							value = StringReplacer.replace(value, "\\n", "\n");
							value = StringReplacer.replace(value, "\0", "\\");
							
							// Entries without a name attribute are dropped. A repeated name keeps
							// the last value.
							if(name != null && value != null)
							{
								if(replaceFarsiYeh)
									value=value.replace('\u06cc', '\u064a');
								
								messages.put(name,value);
							}
						}
						break;
				}
			}
		}
		catch (XmlPullParserException e)
		{
			// Wrapped so that callers only handle IOException.
			throw new IOException(e);
		}
		finally
		{
			in.close();
		}
	}
	
	public static String getOsKey()
	{
		String osName = System.getProperty("os.name").toLowerCase();
		// "mac" is tested first. Any name that matches neither test becomes "lin".
		if(osName.indexOf("mac") >= 0)
		{
			return "mac";
		}
		else if(osName.indexOf("win") >= 0)
		{
			return "win";
		}
		else
		{
			return "lin";
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.ResourceBundle#getKeys()
	 */
	@Override
	public Enumeration getKeys() {
		return Collections.enumeration(messages.keySet());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.ResourceBundle#handleGetObject(java.lang.String)
	 */
	@Override
	protected Object handleGetObject(String key) {
		// Returns null for unknown keys, so ResourceBundle looks in its parent bundle before
		// failing.
		return messages.get(key);
	}
}
