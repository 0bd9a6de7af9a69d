/*
 * Tests TreeArchive with in-memory byte-array streams. One test checks a full write and read round
 * trip, one checks a write that fails near the end of the output, and one checks a zip that has no
 * tree entry.
 */
package ir.belvovik.ketabche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The .ketabche archive: what is written is read back as it was. */
public class TreeArchiveTest {

    @Test
    public void roundTripKeepsTreeWithPersianAndMarkupManifestAndImages() throws Exception {
        TreeArchive archive = new TreeArchive();
        // The root title mixes Persian letters with all five XML special characters, so escaping
        // on write must be undone exactly on read.
        ListNode root = new ListNode("\u06a9\u062a\u0627\u0628 <1> & \"2\" 'x'", "");
        // A description that already holds an HTML entity must come back with that entity
        // unchanged, not decoded.
        ListNode part = new ListNode("Part", "<html><body><p>a &amp; b</p></body></html>");
        part.add(new ListNode("Leaf", "line 1\n\u0633\u0637\u0631 2 < > &"));
        root.add(part);
        root.add(new ListNode("Last", ""));
        archive.setTree(root);
        archive.setManifestProperty("name", "Book");
        archive.setIcon(new byte[] {1});
        archive.setCover(new byte[] {2});
        archive.getImages().put("pic.png", new byte[] {3, 4});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        archive.writeArchive(out);

        TreeArchive read = new TreeArchive();
        // readArchive returns the tree root. The manifest, icon, cover and images are read into
        // the same archive object and are checked on it below.
        ListNode tree = read.readArchive(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(root.getTitle(), tree.getTitle());
        assertEquals(2, tree.getChildCount());
        ListNode readPart = (ListNode) tree.getChildAt(0);
        assertEquals(part.getDescription(), readPart.getDescription());
        assertEquals("line 1\n\u0633\u0637\u0631 2 < > &", ((ListNode) readPart.getChildAt(0)).getDescription());
        assertEquals("Last", ((ListNode) tree.getChildAt(1)).getTitle());
        assertEquals("Book", read.getManifestProperty("name"));
        assertArrayEquals(new byte[] {1}, read.getIcon());
        assertArrayEquals(new byte[] {2}, read.getCover());
        assertArrayEquals(new byte[] {3, 4}, (byte[]) read.getImages().get("pic.png"));
    }

    @Test(expected = IOException.class)
    public void failureWritingTheArchiveEndReachesTheCaller() throws Exception {
        TreeArchive archive = new TreeArchive();
        archive.setTree(new ListNode("book", ""));
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        archive.writeArchive(whole);
        // Writing once to a buffer gives the full size. The failing stream then accepts all but
        // the last ten bytes, so the error happens while the end of the archive is being written.
        int limit = whole.size() - 10;
        archive.writeArchive(new OutputStream() {
            private int written;

            @Override
            public void write(int b) throws IOException {
                // Counts bytes one at a time and throws on byte limit + 1.
                if (++written > limit) {
                    throw new IOException("disk full");
                }
            }
        });
    }

    @Test(expected = InvalidArchiveException.class)
    public void archiveWithoutTreeIsRefused() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Try-with-resources closes the zip, so the archive holds only an image entry and is
        // complete before it is read.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("image/x.png"));
            zip.write("x".getBytes());
        }
        new TreeArchive().readArchive(new ByteArrayInputStream(out.toByteArray()));
    }
}
