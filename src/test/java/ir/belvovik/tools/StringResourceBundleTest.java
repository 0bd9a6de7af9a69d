/*
 * Reads string XML into StringResourceBundle, then checks its parsing rules and checks the two
 * shipped string files against each other. bundle encodes an inline Java string as UTF-8 so each
 * case can be written in place.
 */
package ir.belvovik.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.Test;

/** The string files: names, escapes, and the Linux yeh. */
public class StringResourceBundleTest {

    private static StringResourceBundle bundle(String xml) throws IOException {
        return new StringResourceBundle(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void readsNamedStringsWithEscapes() throws Exception {
        // In the XML text, \n and \\ are bundle escapes that must become a newline and a single
        // backslash, and &amp; is an XML entity. The unnamed string is skipped, and the second "b"
        // overrides the first.
        StringResourceBundle strings = bundle("<?xml version='1.0' encoding='UTF-8'?><resources>"
                + "<string name='a'>one\\ntwo \\\\ &amp;</string><string>no name</string>"
                + "<string name='b'>first</string><string name='b'>last</string>"
                + "<string name='fa'>\u06cc</string></resources>");
        assertEquals("one\ntwo \\ &", strings.getString("a"));
        assertEquals("last", strings.getString("b"));
        assertEquals("lin".equals(StringResourceBundle.getOsKey()) ? "\u064a" : "\u06cc", strings.getString("fa"));
        // Exactly a, b and fa are kept.
        assertEquals(3, Collections.list(strings.getKeys()).size());
        assertFalse(strings.containsKey("no name"));
    }

    @Test(expected = IOException.class)
    public void brokenXmlIsAnIOException() throws Exception {
        // The string element is never closed.
        bundle("<resources><string name='a'>x</resources>");
    }

    @Test
    public void shippedStringFilesHoldTheSameKeys() throws Exception {
        StringResourceBundle english = new StringResourceBundle(getClass().getResource("/strings.xml"));
        StringResourceBundle persian = new StringResourceBundle(getClass().getResource("/strings_fa.xml"));
        // Both languages must define the same keys, so neither bundle misses a string.
        assertEquals(english.keySet(), persian.keySet());
        assertEquals("ltr", english.getString("page_direction"));
        assertEquals("rtl", persian.getString("page_direction"));
    }
}
