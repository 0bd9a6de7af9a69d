/*
 * Stand-in: the XML pull parser under the obfuscated name the project's code calls.
 * Each called member hands on to kxml2's KXmlParser (net.sf.kxml:kxml2).
 */
package a.b.a;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class a_2 {

	private final KXmlParser parser = new KXmlParser();

	/** setInput */
	public void a(Reader reader) throws XmlPullParserException {
		parser.setInput(reader);
	}

	/** next: 1 end of document, 2 start tag, 3 end tag, 4 text */
	public int g() throws XmlPullParserException, IOException {
		return parser.next();
	}

	/** getName */
	public String e() {
		return parser.getName();
	}

	/** nextText */
	public String h() throws XmlPullParserException, IOException {
		return parser.nextText();
	}

	/** getText */
	public String d() {
		return parser.getText();
	}

	/** getAttributeCount */
	public int f() {
		return parser.getAttributeCount();
	}

	/** getAttributeName */
	public String b(int index) {
		return parser.getAttributeName(index);
	}

	/** getAttributeValue */
	public String c(int index) {
		return parser.getAttributeValue(index);
	}
}
