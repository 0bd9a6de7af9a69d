/*
 * Round-trips Html items through export and import, checks that List rejects a page holding a
 * non-link tag, and checks what HtmlDetector counts as HTML text. The read helper wraps one Html
 * in an ItemCollection with a single item, and its loader returns the given text for any name.
 */
package pelviza.items.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ir.belvovik.ketabche.html.HtmlDetector;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import pelviza.ItemCollection;

/** Html items: export to the node's text and import from it; and how HTML text is told apart. */
public class HtmlTest {

    private static Html read(String text) {
        Html html = new Html();
        ItemCollection items = new ItemCollection(html);
        items.getItems().add("item");
        html.importFrom(items, name -> text.getBytes(StandardCharsets.UTF_8));
        return html;
    }

    @Test
    public void exportThenImportKeepsTagsTextAndAttributes() throws Exception {
        Html html = read("<html><body><p class=\"title\">a &amp; b</p><img src=\"/image/x.png\"/><hr/></body></html>");
        // The body's three children p, img and hr each become a Tag, and the &amp; entity comes
        // back as a plain "&".
        assertEquals(3, html.tags.size());
        Tag p = (Tag) html.tags.get(0);
        assertEquals("p", p.name);
        assertEquals("a & b", p.text);
        assertEquals("title", p.attributes.get("class"));
        assertEquals("/image/x.png", ((Tag) html.tags.get(1)).attributes.get("src"));

        // Non-ASCII text with a literal "<b>" checks that export escapes markup in text, so the
        // re-import still yields three tags and the same text.
        p.text = "\u0633\u0644\u0627\u0645 <b>";
        String[] written = new String[1];
        html.export((name, type, bytes) -> written[0] = new String(bytes, StandardCharsets.UTF_8));
        assertTrue(HtmlDetector.isHtml(written[0]));
        Html again = read(written[0]);
        assertEquals(Arrays.asList("p", "img", "hr"), Arrays.asList(((Tag) again.tags.get(0)).name,
                ((Tag) again.tags.get(1)).name, ((Tag) again.tags.get(2)).name));
        assertEquals("\u0633\u0644\u0627\u0645 <b>", ((Tag) again.tags.get(0)).text);
    }

    @Test(expected = IllegalArgumentException.class)
    public void linkListRefusesOtherTags() {
        List list = new List();
        ItemCollection items = new ItemCollection(list);
        items.getItems().add("item");
        // The <p> beside the <a> link makes the import throw.
        list.importFrom(items, name -> "<html><body><a href='x'>x</a><p>y</p></body></html>".getBytes());
    }

    @Test
    public void htmlIsTextStartingWithHtmlTagOrPrologThenTag() {
        assertTrue(HtmlDetector.isHtml("<html><body/></html>"));
        assertTrue(HtmlDetector.isHtml("<?xml version='1.0'?><html></html>"));
        // The tag or prolog must come first, so even one leading space makes the text not HTML.
        assertFalse(HtmlDetector.isHtml(" <html>"));
        // A prolog followed by anything but <html> is rejected, and null is rejected rather than
        // thrown on.
        assertFalse(HtmlDetector.isHtml("<?xml version='1.0'?><body/>"));
        assertFalse(HtmlDetector.isHtml(null));
    }
}
