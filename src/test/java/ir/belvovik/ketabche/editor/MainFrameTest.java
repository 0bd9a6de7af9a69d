/*
 * Tests the main window from Frames.showMainFrame by pressing its toolbar buttons by index and
 * answering the dialogs each job opens through Dialogs.run, with button texts, a File for a
 * chooser, or a Consumer that drives the dialog. The indices used are 0 open, 1 recent files, 2
 * save, 3 save as, 6 ePub export, 9 settings, 10 about, 11 web pages and 12 exit. Every test gets
 * a fresh shown frame in setUp and disposes it in tearDown. Written files go to a temporary folder
 * and are checked by reading their zip entries.
 */
package ir.belvovik.ketabche.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.epub.EpubWriter;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.prefs.Preferences;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window and the jobs of its toolbar: save, open, details, ePub, settings, about, exit. */
public class MainFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainFrame frame;
    private JToolBar toolBar;

    @Before
    public void setUp() throws Exception {
        frame = Frames.showMainFrame();
        toolBar = Dialogs.find(frame.getContentPane(), JToolBar.class, null);
    }

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(frame::dispose);
    }

    /**
     * The button is looked up only when the Runnable runs, so callers can hand it to Dialogs.run
     * or invokeAndWait and the click happens on the event thread.
     */
    private Runnable press(int index) {
        return () -> ((AbstractButton) toolBar.getComponentAtIndex(index)).doClick();
    }

    /**
     * Names come in the archive's own entry order, which the order checks below rely on, such as
     * mimetype first in an ePub.
     */
    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<String>();
        try (ZipFile file = new ZipFile(zip)) {
            file.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    /**
     * Writes a blank transparent PNG; only its width and height matter to the size questions of
     * the details dialog.
     */
    private File png(String name, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    @Test
    public void mainWindowHoldsTreeToolbarAndContentPanel() throws Exception {
        // 13 counts every toolbar component, including any separators, which the press indices
        // below also count.
        assertEquals(13, toolBar.getComponentCount());
        JSplitPane split = Dialogs.find(frame.getContentPane(), JSplitPane.class, null);
        assertTrue(split.getLeftComponent() instanceof TreeEditorPanel);
        assertTrue(split.getRightComponent() == frame.contentPanel);
        assertEquals("book", frame.book.getTree().getTitle());
        assertNotNull(frame.book.getIcon());
        assertNotNull(frame.book.getCover());
    }

    @Test
    public void saveAsWritesBookArchiveThenSaveRewritesIt() throws Exception {
        frame.book.getTree().add(new ListNode("Chapter", "text"));
        frame.book.getImages().put("pic.png", new byte[] {1, 2});
        // The chosen name has no extension; save as adds ".ketabche", so "mybook" becomes
        // "mybook.ketabche", the new current file, whose entries are tree.xml, icon.png,
        // cover.png, manifest.xml and then each image under image/.
        File chosen = new File(folder.getRoot(), "mybook");
        Dialogs.run(press(3), chosen);
        File saved = new File(folder.getRoot(), "mybook.ketabche");
        assertEquals(saved, frame.currentFile);
        assertEquals(Arrays.asList("tree.xml", "icon.png", "cover.png", "manifest.xml", "image/pic.png"), entries(saved));

        ListNode second = new ListNode("Second", "more");
        frame.book.getTree().add(second);
        JTree tree = Dialogs.find(frame.getContentPane(), TreeEditorPanel.class, null).getTree();
        // The tree was changed directly on the model, so updateUI refreshes the view before the
        // new node is selected, which shows that node in the content panel's editor.
        EventQueue.invokeAndWait(() -> {
            tree.updateUI();
            tree.setSelectionPath(new TreePath(second.getPath()));
        });
        // typed without Apply
        EventQueue.invokeAndWait(() -> Dialogs.find(frame.contentPanel, EditorPanel.class, null).textArea.setText("typed"));
        // With a current file, save opens no dialog, and the saved tree.xml shows the editor's
        // text was taken into the node without Apply being pressed.
        Dialogs.run(press(2));
        try (ZipFile zip = new ZipFile(saved)) {
            String xml = new String(zip.getInputStream(zip.getEntry("tree.xml")).readAllBytes(), "UTF-8");
            assertTrue(xml, xml.contains("<title>Second</title>") && xml.contains("<text>typed</text>"));
        }
    }

    @Test
    public void openLoadsBookListsItInRecentFilesAndReportsBrokenFile() throws Exception {
        frame.book.getTree().add(new ListNode("Saved chapter", "text"));
        File file = folder.newFile("saved.ketabche");
        frame.book.saveFile(file);
        // Emptying the tree and adding an image after saving lets the assertions show that opening
        // replaces both the tree and the image map.
        frame.book.getTree().removeAllChildren();
        frame.book.getImages().put("other book.png", new byte[] {1});

        Dialogs.run(press(0), file);
        assertTrue(frame.book.getImages().isEmpty());
        assertEquals("Saved chapter", ((ListNode) frame.book.getTree().getChildAt(0)).getTitle());

        frame.book.getTree().removeAllChildren();
        // The last item of the recent files popup is the file just opened, its path shortened to
        // 30 characters; clicking it reloads the book, bringing back the one child removed above.
        EventQueue.invokeAndWait(press(1));
        JPopupMenu recent = Frames.openPopup();
        JMenuItem item = (JMenuItem) recent.getComponent(recent.getComponentCount() - 1);
        assertEquals(ir.belvovik.text.StringReplacer.shorten(file.getAbsolutePath(), 30), item.getText());
        EventQueue.invokeAndWait(item::doClick);
        assertEquals(1, frame.book.getTree().getChildCount());

        File broken = folder.newFile("broken.ketabche");
        Files.write(broken.toPath(), "not a book".getBytes());
        // openFile is called directly; a file that is not a book archive is reported with this
        // literal message.
        assertEquals(Arrays.asList("File version not supported"), Dialogs.run(() -> frame.openFile(broken), "OK"));

        // the list keeps the ten newest files
        for (int i = 0; i < 11; i++) {
            // Together with the two files opened above this opens twelve distinct books, so a
            // popup of only ten items shows the oldest were dropped.
            File more = folder.newFile("more" + i + ".ketabche");
            frame.book.saveFile(more);
            EventQueue.invokeAndWait(() -> frame.openFile(more));
        }
        EventQueue.invokeAndWait(press(1));
        assertEquals(10, Frames.openPopup().getComponentCount());
        // Clearing the selected path closes the popup so it stays open for no later test.
        EventQueue.invokeAndWait(() -> javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath());
    }

    @Test
    public void bookDetailsChecksFieldsAndAsksAboutImageSizes() throws Exception {
        // The assertions take the dialog's text fields in depth-first order as name, version,
        // vendor and site.
        BookDetailsDialog dialog = Frames.onEdt(() -> new BookDetailsDialog(frame.book, frame));
        List<JTextField> fields = Dialogs.findAll(dialog, JTextField.class);
        JTextField name = fields.get(0), version = fields.get(1), vendor = fields.get(2), site = fields.get(3);
        Localizer strings = Localizer.getInstance();
        String[][] cases = {
            {"\u06a9\u062a\u0627\u0628", "1.0", "Vendor", "http://site.example", "error_message_name"},
            {"Book", "1.0", "\u0646\u0627\u0634\u0631", "http://site.example", "error_message_vendor"},
            {"Book", "10", "Vendor", "http://site.example", "error_message_version"},
            {"Book", "1.2", "Vendor", "www.site.example", "error_message_site"},
        };
        for (String[] c : cases) {
            EventQueue.invokeAndWait(() -> {
                name.setText(c[0]);
                version.setText(c[1]);
                vendor.setText(c[2]);
                site.setText(c[3]);
            });
            assertEquals(Arrays.asList(strings.getString(c[4])), Dialogs.run(dialog::save, "OK"));
            assertEquals("ketabche", frame.book.getManifestProperty("name"));
        }

        byte[] oldIcon = frame.book.getIcon();
        // The chooser takes a 64 by 32 image and two more dialogs follow, answered Yes then No,
        // giving three recorded messages; after the later save the icon still equals oldIcon.
        List<String> asked = Dialogs.run(() -> dialog.chooseIcon(null), png("wide.png", 64, 32), "Yes", "No");
        assertEquals(3, asked.size());
        // A 200 by 300 cover is accepted after one Yes, and coverBytes holds the file's exact
        // bytes.
        Dialogs.run(() -> dialog.chooseCover(null), png("cover.png", 200, 300), "Yes");
        byte[] cover = dialog.coverBytes;
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "cover.png").toPath()), cover);

        // The last case left name "Book", version "1.2" and vendor "Vendor", so fixing the site
        // alone lets save pass without any dialog.
        EventQueue.invokeAndWait(() -> site.setText("http://site.example"));
        Dialogs.run(dialog::save);
        assertEquals("Book", frame.book.getManifestProperty("name"));
        assertEquals("1.2", frame.book.getManifestProperty("version"));
        assertEquals("http://site.example", frame.book.getManifestProperty("site"));
        assertArrayEquals(cover, frame.book.getCover());
        assertArrayEquals(oldIcon, frame.book.getIcon());

        // The remove button clears the chosen cover, so the next save leaves the book with no
        // cover.
        EventQueue.invokeAndWait(() -> Dialogs.find(dialog, AbstractButton.class, strings.getString("remove")).doClick());
        Dialogs.run(dialog::save);
        assertNull(frame.book.getCover());
        EventQueue.invokeAndWait(dialog::dispose);
    }

    @Test
    public void epubExportWritesChaptersNcxOpfAndImages() throws Exception {
        // A book with no chapters is refused with this message before any file chooser opens.
        List<String> refused = Dialogs.run(press(6), "OK");
        assertEquals(Arrays.asList(Localizer.getInstance().getString("one_not_first")), refused);

        // The asserts expect Leaf in item3.xml and Page in item4.xml; Leaf's two lines become two
        // paragraphs, and the image path loses its leading slash.
        ListNode part = new ListNode("Part", "");
        part.add(new ListNode("Leaf", "line one\nline two"));
        frame.book.getTree().add(part);
        frame.book.getTree().add(new ListNode("Page", "<html><body><p>para</p><img src=\"/image/pic.png\"/></body></html>"));
        frame.book.getImages().put("pic.png", new byte[] {1, 2, 3});
        Dialogs.run(press(6), new File(folder.getRoot(), "book"));

        File epub = new File(folder.getRoot(), "book.epub");
        List<String> names = entries(epub);
        assertEquals("mimetype", names.get(0));
        assertTrue(names.toString(), names.containsAll(Arrays.asList("META-INF/container.xml", "OPS/item1.xml", "OPS/item2.xml",
                "OPS/item3.xml", "OPS/item4.xml", "OPS/epb.ncx", "OPS/epb.opf", "OPS/image/pic.png", "OPS/image/cover.png")));
        try (ZipFile zip = new ZipFile(epub)) {
            String leaf = new String(zip.getInputStream(zip.getEntry("OPS/item3.xml")).readAllBytes(), "UTF-8");
            assertTrue(leaf, leaf.contains("<p>line one</p><p>line two</p>"));
            String page = new String(zip.getInputStream(zip.getEntry("OPS/item4.xml")).readAllBytes(), "UTF-8");
            assertTrue(page, page.contains("<p>para</p>") && page.contains("<img src=\"image/pic.png\""));
            String ncx = new String(zip.getInputStream(zip.getEntry("OPS/epb.ncx")).readAllBytes(), "UTF-8");
            assertTrue(ncx, ncx.contains("<content src=\"item3.xml\" />") && ncx.contains("<text>Leaf</text>"));
            String opf = new String(zip.getInputStream(zip.getEntry("OPS/epb.opf")).readAllBytes(), "UTF-8");
            assertTrue(opf, opf.contains("idref=\"chapter-4\""));
        }
        // Export leaves the book's own image map as it was, so the cover is not added to it.
        assertEquals(Arrays.asList("pic.png"), new ArrayList<Object>(frame.book.getImages().keySet()));

        // a book with no cover is exported with all of its images and no cover, then saved
        frame.book.setCover(null);
        // Without a cover, no cover.png is written, but every image, pic.png and pic2.png, still
        // is.
        frame.book.getImages().put("pic2.png", new byte[] {4});
        Dialogs.run(press(6), new File(folder.getRoot(), "nocover"));
        names = entries(new File(folder.getRoot(), "nocover.epub"));
        assertTrue(names.toString(), names.containsAll(Arrays.asList("OPS/image/pic.png", "OPS/image/pic2.png")));
        assertFalse(names.toString(), names.contains("OPS/image/cover.png"));
        frame.book.saveFile(new File(folder.getRoot(), "nocover.ketabche"));

        // a file that cannot be written is reported
        List<String> failed = Dialogs.run(press(6), new File(folder.newFile("plain"), "book"), "OK");
        // The parent of the target is a regular file, so writing fails; entry 0 is the chooser's
        // title and entry 1 the error message.
        assertEquals("Error in saving ePub file.", failed.get(1));

        // a leaf with no text, and a folder of two files, each listed under its own id
        frame.book.getTree().add(new ListNode("Empty", null));
        // EpubWriter is called directly with a theme folder; its two files must each get their own
        // manifest id, theme-1 and theme-2, in the OPF.
        File theme = folder.newFolder("theme");
        Files.write(new File(theme, "a.png").toPath(), new byte[] {1});
        Files.write(new File(theme, "b.css").toPath(), new byte[] {1});
        File ids = new File(folder.getRoot(), "ids.epub");
        new EpubWriter().writeEpub(ids, theme, frame.book);
        try (ZipFile zip = new ZipFile(ids)) {
            String opf = new String(zip.getInputStream(zip.getEntry("OPS/epb.opf")).readAllBytes(), "UTF-8");
            assertTrue(opf, opf.contains("id=\"theme-1\"") && opf.contains("id=\"theme-2\""));
        }
    }

    @Test
    public void settingsSavesChosenLanguageAndAsksForRestart() throws Exception {
        // The finally block removes the language preference so this test changes no later run.
        Preferences prefs = Preferences.userNodeForPackage(Main.class);
        try {
            // The Consumer picks combo index 2 and clicks OK in the settings dialog; the assertion
            // shows that index stores "en", after which the restart message is answered OK.
            Consumer<JDialog> chooseEnglish = dialog -> {
                Dialogs.find(dialog, JComboBox.class, null).setSelectedIndex(2);
                Dialogs.find(dialog, AbstractButton.class, "OK").doClick();
            };
            List<String> seen = Dialogs.run(press(9), chooseEnglish, "OK");
            assertEquals("Please restart application to take effect", seen.get(1));
            assertEquals("en", prefs.get("language", null));
        } finally {
            prefs.remove("language");
        }
    }

    @Test
    public void aboutShowsMessageAndMenuListsWebPages() throws Exception {
        assertEquals(Arrays.asList(Localizer.getInstance().getString("About message")), Dialogs.run(press(10), "OK"));
        EventQueue.invokeAndWait(press(11));
        // The web pages button opens a popup menu of four items.
        assertEquals(4, Frames.openPopup().getComponentCount());
        EventQueue.invokeAndWait(() -> javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath());
    }

    @Test
    public void exitWithChangesAsksAndSavesOnYes() throws Exception {
        File file = folder.newFile("exit.ketabche");
        frame.currentFile = file;
        TreeEditorPanel tree = Dialogs.find(frame.getContentPane(), TreeEditorPanel.class, null);
        EventQueue.invokeAndWait(() -> tree.addChild(frame.book.getTree(), "before exit"));
        // The flag lives in an array because the lambda cannot assign a local variable.
        boolean[] exited = new boolean[1];
        SecurityManager old = System.getSecurityManager();
        // This manager allows every permission except exit, which it turns into a
        // SecurityException, so System.exit in the exit job is caught in the Runnable and the JVM
        // keeps running; the old manager comes back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        Runnable exit = () -> {
            try {
                press(12).run();
            } catch (SecurityException e) {
                exited[0] = true;
            }
        };
        try {
            // a save whose file choice is cancelled keeps the program open
            frame.currentFile = null;
            // With no current file, Yes to saving opens a file chooser; null disposes it, the save
            // is cancelled and the program does not exit.
            Dialogs.run(exit, "Yes", null);
            assertFalse(exited[0]);
            frame.currentFile = file;
            // With a current file, Yes saves straight to it, so only the question about changes is
            // asked before exit.
            List<String> asked = Dialogs.run(exit, "Yes");
            assertEquals(Arrays.asList(Localizer.getInstance().getString("firechange")), asked);
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(exited[0]);
        // The saved tree holds the child added just before exit.
        try (ZipFile zip = new ZipFile(file)) {
            String tree2 = new String(zip.getInputStream(zip.getEntry("tree.xml")).readAllBytes(), "UTF-8");
            assertTrue(tree2, tree2.contains("<text>before exit</text>"));
        }
    }
}
