/*
 * Stand-in: the XML serializer under the obfuscated name the project's code calls.
 * Each called member hands on to kxml2's KXmlSerializer (net.sf.kxml:kxml2); an IOException
 * is rethrown unchecked, since its callers handle none.
 */
package a.b.a;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Writer;

import org.kxml2.io.KXmlSerializer;

public class b {

	private final KXmlSerializer serializer = new KXmlSerializer();

	/** setOutput to a stream */
	public void a(OutputStream out, String encoding) {
		try {
			serializer.setOutput(out, encoding);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** setOutput to a writer */
	public void a(Writer writer) {
		serializer.setOutput(writer);
	}

	/** startDocument */
	public void a(String encoding, Boolean standalone) {
		try {
			serializer.startDocument(encoding, standalone);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** startTag */
	public void a(String namespace, String name) {
		try {
			serializer.startTag(namespace, name);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** attribute */
	public void a(String namespace, String name, String value) {
		try {
			serializer.attribute(namespace, name, value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** text */
	public void a(String text) {
		try {
			serializer.text(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** endTag */
	public void b(String namespace, String name) {
		try {
			serializer.endTag(namespace, name);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** endDocument */
	public void a() {
		try {
			serializer.endDocument();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
