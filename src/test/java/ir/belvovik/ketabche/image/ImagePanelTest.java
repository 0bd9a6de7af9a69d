/*
 * Checks that ImagePanel adds, refuses, warns about and removes images in a book's image map, and
 * that an ImgEditor then sees the same images. The PageSource lambda ignores its page and returns
 * the book's images, so the panel and the editor share one map. Dialogs.run calls addImages with
 * the chosen files and answers each dialog it raises, in order.
 */
package ir.belvovik.ketabche.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.belvovik.ketabche.TreeArchive;
import ir.belvovik.ketabche.editor.Dialogs;
import ir.belvovik.ketabche.editor.Frames;
import ir.belvovik.ketabche.editor.Localizer;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pelviza.PageSource;
import pelviza.items.html.ImgEditor;
import pelviza.items.html.Tag;

/** Job 6: the image manager adds, refuses, warns about and removes the book's images. */
public class ImagePanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a file of zero bytes with the given length into the temporary folder; only the name
     * and the length matter to the checks.
     */
    private File file(String name, int size) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void addsImagesWithTheirChecksAndRemovesSelected() throws Exception {
        TreeArchive book = new TreeArchive();
        PageSource source = page -> book.getImages();
        ImagePanel panel = Frames.onEdt(() -> {
            ImagePanel p = new ImagePanel();
            p.setImageStore(source);
            return p;
        });
        String persian = "\u062a\u0635\u0648\u06cc\u0631.png";
        // big.png is 300 × 1024 + 1 = 307201 bytes, one byte over 300 KiB, and is expected to
        // raise the size warning. Every other file is 10 bytes.
        File[] chosen = {file("big.png", 300 * 1024 + 1), file("ARM.png", 10), file(persian, 10), file("ok.png", 10), file("pic.png", 10)};
        Localizer strings = Localizer.getInstance();

        // Answers "No" to the size warning, so big.png is not added, and "OK" to the two refusals
        // that follow. Entry 0 of the seen texts is not checked.
        List<String> seen = Dialogs.run(panel::addImages, chosen, "No", "OK", "OK");
        assertEquals(strings.getString("file_size_warning").replace("@@FILE@@", "big.png"), seen.get(1));
        assertEquals(strings.getString("illegal_image_name"), seen.get(2));
        assertEquals(strings.getString("file_name_invalid").replace("@@FILE@@", persian), seen.get(3));
        // Only the two files that passed every check reach the book.
        assertEquals(new HashSet<>(Arrays.asList("ok.png", "pic.png")), book.getImages().keySet());

        JList list = Dialogs.find(panel, JList.class, null);
        EventQueue.invokeAndWait(() -> {
            list.setSelectedValue("ok.png", false);
            // The remove button is found by its localized tooltip and acts on the selected list
            // entry.
            Dialogs.findAll(panel, JButton.class).stream()
                    .filter(b -> strings.getString("remove_hint").equals(b.getToolTipText())).findFirst().get().doClick();
        });
        assertEquals(new HashSet<>(Arrays.asList("pic.png")), book.getImages().keySet());

        // the img tag editor lists what the manager left
        JComboBox images = Frames.onEdt(() -> {
            ImgEditor editor = new ImgEditor();
            editor.setContentSource(source);
            Tag tag = new Tag();
            tag.name = "img";
            editor.setTag(tag);
            return Dialogs.find(editor, JComboBox.class, null);
        });
        assertEquals(1, images.getItemCount());
        assertTrue("pic.png".equals(images.getItemAt(0)));
    }
}
