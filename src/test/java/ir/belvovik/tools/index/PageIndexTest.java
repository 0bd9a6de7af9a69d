/*
 * Builds the search index pages with PageIndex, then checks their text, the round trip of the
 * "enc" charset and PersianWordComparator's order. text decodes a page's bytes with "enc" so the
 * asserts can compare plain strings. Every charset lookup uses the name "enc", so these tests run
 * only where the Java runtime can find a charset by that name.
 */
package ir.belvovik.tools.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The search index that goes into the phone application, written in the "enc" charset. */
public class PageIndexTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String text(HashMap pages, String key) throws Exception {
        // Page values are byte arrays in the index's charset; the map is raw, so a cast is needed.
        return new String((byte[]) pages.get(key), "enc");
    }

    @Test
    public void buildsPagesIndexAndCharsInEncCharset() throws Exception {
        File excludes = folder.newFile("exclude.txt");
        Files.write(excludes.toPath(), "dropped".getBytes("UTF-8"));
        PageIndex index = new PageIndex();
        // Words listed in the exclude file, here "dropped", must be left out of the index.
        index.loadExcludes(excludes);
        // "Hello" here and "hello" below must share one line under "hello", and "an" is expected
        // to be absent as well.
        index.addText("Hello world, \u0633\u0644\u0627\u0645 an dropped", "2.txt");
        index.addText("hello \u0628\u0627\u063a", "3.txt");
        // Adding 3.txt for "hello" a second time must not list the file twice.
        index.addText("hello", "3.txt");
        // a value that starts another is kept, a repeat of the first is not
        index.addText("world", "10.txt");
        index.addText("world", "1.txt");
        index.addText("world", "2.txt");
        HashMap pages = index.buildIndex("enc");
        assertEquals(new HashSet<>(Arrays.asList("0", "i", "INDEX", "CHARS")), pages.keySet());
        // Each line holds a word, then its files separated by tabs, in the order they were first
        // added. Latin words sort first. For "world" this gives 2.txt, 10.txt, 1.txt, and the
        // final 2.txt is dropped as a repeat.
        assertEquals("hello\t2.txt\t3.txt\nworld\t2.txt\t10.txt\t1.txt\n\u0628\u0627\u063a\t3.txt\n\u0633\u0644\u0627\u0645\t2.txt\n", text(pages, "0"));
        assertEquals("hello\t0\n\u0633\u0644\u0627\u0645\n", text(pages, "i"));
        // A single page holding the four indexed words.
        assertTrue(text(pages, "INDEX").contains("page_number=1\nrecord_count=4\n"));
        assertEquals(4, text(pages, "CHARS").split("\n").length);
        // Even plain "hello" must not come out as the same bytes as UTF-8.
        assertTrue(!Arrays.equals("hello".getBytes("UTF-8"), Arrays.copyOf((byte[]) pages.get("0"), 5)));
    }

    @Test
    public void encCharsetCarriesLongMixedTextThroughStreams() throws Exception {
        StringBuilder text = new StringBuilder();
        // Each round adds 11 + 80 + 80 = 171 chars, 51300 in all, so reading with a 100-char
        // buffer crosses many boundaries between the mixed scripts.
        for (int i = 0; i < 300; i++) {
            text.append("latin text ").append("\u2713\u2714".repeat(40)).append("\u0633\u0644\u0627\u0645".repeat(20));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (Writer writer = new OutputStreamWriter(bytes, "enc")) {
            writer.write(text.toString());
        }
        StringBuilder read = new StringBuilder();
        try (Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes.toByteArray()), "enc")) {
            char[] buffer = new char[100];
            // read returns -1 at the end, which ends the loop.
            for (int n; (n = reader.read(buffer)) > 0; ) {
                read.append(buffer, 0, n);
            }
        }
        assertEquals(text.toString(), read.toString());
        // Decoding the whole buffer in one call must give the same text as the chunked reader.
        assertEquals(text.toString(), Charset.forName("enc").decode(ByteBuffer.wrap(bytes.toByteArray())).toString());
    }

    @Test
    public void wordsSortByPersianOrderIgnoringCaseAndVariants() {
        PersianWordComparator order = new PersianWordComparator(new PageIndex());
        List<String> words = Arrays.asList("\u067e\u062f\u0631", "Beta", "\u0628\u0627\u063a", "alpha", "12", "\u062a\u0627\u0628");
        words.sort(order);
        assertEquals(Arrays.asList("12", "alpha", "Beta", "\u0628\u0627\u063a", "\u067e\u062f\u0631", "\u062a\u0627\u0628"), words);
        assertEquals(0, order.compare("ALPHA", "alpha"));
        assertEquals(0, order.compare("\u06f1\u06f2", "12"));
        assertEquals(0, order.compare("\u064a\u0622", "\u06cc\u0627"));
        // A word that is a prefix of another sorts first.
        assertTrue(order.compare("ab", "abc") < 0);
    }
}
