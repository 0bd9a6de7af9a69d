/*
 * Makes the phone application for a one-chapter book through ThemeDialog and checks the files it
 * writes. The dialog is created on the event thread with a shown main frame as its owner.
 * Dialogs.run calls makeTheme with a target base file and answers the resulting message with "OK".
 * The first run has a bad market code and must write nothing; the second has a good code and the
 * second check box ticked, and must also produce an apk. A last check requires AntBuildRunner to
 * report a failed conversion as an IOException.
 */
package ir.belvovik.ketabche.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ir.belvovik.ketabche.AntBuildRunner;
import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.editor.Dialogs;
import ir.belvovik.ketabche.editor.Frames;
import ir.belvovik.ketabche.editor.Localizer;
import ir.belvovik.ketabche.editor.MainFrame;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 11: the theme dialog makes the phone application and, on request, the Android output. */
public class ThemeDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsThemesChecksMarketCodeAndMakesJarJadAndApk() throws Exception {
        MainFrame frame = Frames.showMainFrame();
        ThemeDialog dialog = Frames.onEdt(() -> {
            ListNode root = new ListNode("book", "");
            root.add(new ListNode("Chapter", "some chapter text"));
            ir.belvovik.ketabche.TreeArchive book = new ir.belvovik.ketabche.TreeArchive();
            book.setTree(root);
            book.setManifestProperty("name", "My Book");
            return new ThemeDialog(frame, book);
        });
        JList themes = Dialogs.find(dialog, JList.class, null);
        // "basic" must be listed first. Selecting it is expected to show a label whose icon is 120
        // pixels wide.
        assertEquals("basic", themes.getModel().getElementAt(0).toString());
        EventQueue.invokeAndWait(() -> themes.setSelectedIndex(0));
        assertTrue(Dialogs.findAll(dialog, JLabel.class).stream().anyMatch(label -> label.getIcon() != null && label.getIcon().getIconWidth() == 120));

        Localizer strings = Localizer.getInstance();
        JTextField code = Dialogs.find(dialog, JTextField.class, null);
        // The target has no extension; book.jar, book.jad and book.apk are expected beside it in
        // the same folder.
        File target = new File(folder.getRoot(), "book");
        EventQueue.invokeAndWait(() -> code.setText("1a"));
        // The code "1a" must be refused with the "Illegal market code" text as entry 1, and no jar
        // may be written.
        assertEquals(strings.getString("Illegal market code"), Dialogs.run(dialog::makeTheme, target, "OK").get(1));
        assertFalse(new File(folder.getRoot(), "book.jar").exists());

        EventQueue.invokeAndWait(() -> {
            code.setText("AB12");
            // Ticking the second check box is what leads to the apk checked below.
            Dialogs.findAll(dialog, JCheckBox.class).get(1).doClick();
        });
        assertTrue(Dialogs.findAll(dialog, JCheckBox.class).get(1).isSelected());
        assertEquals(strings.getString("make_finished"), Dialogs.run(dialog::makeTheme, target, "OK").get(1));
        assertTrue(new File(folder.getRoot(), "book.jar").exists());
        assertTrue(new File(folder.getRoot(), "book.jad").exists());
        List<String> apk = new ArrayList<String>();
        // The apk is read as a zip, and its entry names are collected in stored order.
        try (ZipFile zip = new ZipFile(new File(folder.getRoot(), "book.apk"))) {
            zip.stream().forEach(e -> apk.add(e.getName()));
        }
        // The apk must hold exactly the jad followed by the jar.
        assertEquals(Arrays.asList("book.jad", "book.jar"), apk);
        try {
            // none.jad was never written, so the run cannot succeed and must end in IOException,
            // not a normal return.
            AntBuildRunner.runBuildScript(new File(folder.getRoot(), "none.jad"), new File(folder.getRoot(), "none.apk"));
            fail("a failed converter run must not pass as built");
        } catch (IOException expected) {
        }
        EventQueue.invokeAndWait(() -> {
            dialog.dispose();
            frame.dispose();
        });
    }
}
