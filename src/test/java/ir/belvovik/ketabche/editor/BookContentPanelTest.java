/*
 * Swing tests of the content panel with a plain text item and an HTML item in a shown MainFrame.
 * setUp adds both items and one image to the book and refreshes the tree. Each test selects nodes
 * through the tree, which swaps the editor shown in contentPanel, and changes components on the
 * event thread with invokeAndWait. Components are looked up by type with Dialogs.find, and toolbar
 * buttons are reached by index, so the tests depend on the order of the buttons in each toolbar.
 * tearDown disposes the frame after each test.
 */
package ir.belvovik.ketabche.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.TreeArchive;

import java.awt.ComponentOrientation;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pelviza.items.html.CustomEditor;
import pelviza.items.html.ImgEditor;
import pelviza.items.html.PEditor;
import pelviza.items.html.Tag;
import pelviza.items.html.TagListEditor;

/** Jobs 4 and 5: editing a text item and an HTML item in the content panel. */
public class BookContentPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainFrame frame;
    private JTree tree;
    private ListNode textItem;
    private ListNode htmlItem;

    @Before
    public void setUp() throws Exception {
        frame = Frames.showMainFrame();
        // Uses the tree of the TreeEditorPanel inside the frame, so a selection drives the same
        // path a user click does.
        tree = Dialogs.find(frame.getContentPane(), TreeEditorPanel.class, null).getTree();
        textItem = new ListNode("Text", "first text");
        htmlItem = new ListNode("Page", "<html><body><p>Sample text</p></body></html>");
        frame.book.getTree().add(textItem);
        frame.book.getTree().add(htmlItem);
        frame.book.getImages().put("pic.png", new byte[] {1, 2, 3});
        // Refreshes the tree on the event thread, after nodes were added straight to the book
        // tree.
        EventQueue.invokeAndWait(tree::updateUI);
    }

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(frame::dispose);
    }

    private void select(ListNode node) throws Exception {
        // Selecting a node is what loads its editor into the content panel, so editors are looked
        // up only after this call.
        EventQueue.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    @Test
    public void textItemEditsReachTheNode() throws Exception {
        select(textItem);
        EditorPanel editor = Dialogs.find(frame.contentPanel, EditorPanel.class, null);
        JTextField title = Dialogs.find(editor, JTextField.class, null);
        assertEquals("Text", title.getText());
        assertEquals("first text", editor.textArea.getText());
        EventQueue.invokeAndWait(() -> {
            title.setText("Renamed");
            editor.textArea.setText("second text");
            ((JButton) Dialogs.find(editor, JToolBar.class, null).getComponentAtIndex(4)).doClick();
        });
        assertEquals("Renamed", textItem.getTitle());
        assertEquals("second text", textItem.getDescription());

        // edits not applied reach the node when another item is selected
        EventQueue.invokeAndWait(() -> editor.textArea.setText("third text"));
        select(htmlItem);
        assertEquals("third text", textItem.getDescription());
    }

    @Test
    public void wrapIsRememberedDirectionTogglesAndLongTextWarns() throws Exception {
        // new char[10000] holds only zero chars, so replacing them gives 10000 'x' characters.
        textItem.setDescription(new String(new char[10000]).replace('\0', 'x'));
        // Resets the stored wrap setting to false, so the click below turns wrapping on.
        Preferences.userNodeForPackage(Main.class).putBoolean("warp", false);
        select(textItem);
        EditorPanel editor = Dialogs.find(frame.contentPanel, EditorPanel.class, null);
        EventQueue.invokeAndWait(() -> editor.wrapButton.doClick());
        assertTrue(editor.textArea.getLineWrap());
        assertTrue(Preferences.userNodeForPackage(Main.class).getBoolean("warp", false));
        // A new EditorPanel reads the stored "warp" key, so it starts with wrapping on and the
        // button selected.
        EditorPanel next = new EditorPanel();
        assertTrue(next.wrapButton.isSelected() && next.textArea.getLineWrap());

        // the direction button not selected switches the text area to its direction
        boolean rtl = editor.rtlButton.isSelected();
        // Clicks whichever direction button is not selected. This must flip both button states and
        // the text area's orientation.
        EventQueue.invokeAndWait(() -> (rtl ? editor.ltrButton : editor.rtlButton).doClick());
        assertEquals(!rtl, editor.rtlButton.isSelected());
        assertEquals(rtl, editor.ltrButton.isSelected());
        assertEquals(rtl ? ComponentOrientation.LEFT_TO_RIGHT : ComponentOrientation.RIGHT_TO_LEFT,
                editor.textArea.getComponentOrientation());

        // a typed key is counted once it is in the text
        EventQueue.invokeAndWait(() -> {
            editor.textArea.setCaretPosition(0);
            // Sends the pressed, typed and released events. Only KEY_TYPED carries the character
            // with VK_UNDEFINED, so exactly one 'x' is inserted at position 0.
            for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
                editor.textArea.dispatchEvent(new KeyEvent(editor.textArea, id, System.currentTimeMillis(), 0,
                        id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.VK_X, 'x'));
            }
        });
        // Finds the length label by its "/10000" limit. At 10001 characters over the limit of
        // 10000, the label must include the out-of-size message.
        String length = Dialogs.findAll(editor, JLabel.class).stream().map(JLabel::getText)
                .filter(t -> t.contains("/10000")).findFirst().get();
        assertTrue(length, length.contains("10001/10000") && length.contains(Localizer.getInstance().getString("editor.textsizeout")));
    }

    @Test
    public void htmlItemTagsAreEditedAndWrittenBackWhenLeft() throws Exception {
        select(htmlItem);
        TagListEditor tags = Dialogs.find(frame.contentPanel, TagListEditor.class, null);
        javax.swing.JList list = Dialogs.find(tags, javax.swing.JList.class, null);
        DefaultListModel model = (DefaultListModel) list.getModel();
        // The single p element parses into one tag that holds its text.
        assertEquals(1, model.size());
        assertEquals("Sample text", ((Tag) model.get(0)).text);

        EventQueue.invokeAndWait(() -> list.setSelectedIndex(0));
        PEditor p = Dialogs.find(tags, PEditor.class, null);
        // The text includes < and &, so the check of the written-back HTML further down also
        // covers escaping.
        EventQueue.invokeAndWait(() -> Dialogs.find(p, JTextArea.class, null).setText("Edited <text> & more"));

        JToolBar buttons = Dialogs.find(tags, JToolBar.class, null);
        // Button 1 inserts an img tag and button 2 inserts a custom tag (hr). Button 3 copies the
        // selected tag and button 5 removes it, matching the order in which TagListEditor adds
        // them.
        EventQueue.invokeAndWait(() -> ((JButton) buttons.getComponentAtIndex(1)).doClick());
        ImgEditor img = Dialogs.find(tags, ImgEditor.class, null);
        JComboBox images = Dialogs.find(img, JComboBox.class, null);
        // The img editor lists the book's images, here only the pic.png added in setUp.
        assertEquals("pic.png", images.getItemAt(0));
        EventQueue.invokeAndWait(() -> images.setSelectedItem("pic.png"));

        EventQueue.invokeAndWait(() -> ((JButton) buttons.getComponentAtIndex(2)).doClick());
        CustomEditor custom = Dialogs.find(tags, CustomEditor.class, null);
        EventQueue.invokeAndWait(() -> Dialogs.find(custom, JTextField.class, null).setText("hr"));
        // The original p tag plus the inserted img and custom tags make 3.
        assertEquals(3, model.size());

        // copy the custom tag, then remove the copy
        EventQueue.invokeAndWait(() -> ((JButton) buttons.getComponentAtIndex(3)).doClick());
        assertEquals(4, model.size());
        EventQueue.invokeAndWait(() -> ((JButton) buttons.getComponentAtIndex(5)).doClick());
        assertEquals(3, model.size());

        // Leaving the item writes the tags back into its description. A book image is referenced
        // with an /image/ prefix.
        select(textItem);
        String html = htmlItem.getDescription();
        assertTrue(html, html.contains(">Edited &lt;text&gt; &amp; more</p>"));
        assertTrue(html, html.contains("<img src=\"/image/pic.png\""));
        assertTrue(html, html.contains("<hr"));
        assertEquals("Page", htmlItem.getTitle());

        // Saves the book to a temporary file and loads it into a new archive. The second child,
        // the HTML item, must keep exactly the same description.
        File file = folder.newFile("book.ketabche");
        frame.book.saveFile(file);
        TreeArchive reopened = new TreeArchive();
        reopened.loadFile(file);
        assertEquals(html, ((ListNode) reopened.getTree().getChildAt(1)).getDescription());

        // Selecting the item again parses the saved HTML back into three tags.
        select(htmlItem);
        assertEquals(3, ((DefaultListModel) Dialogs.find(Dialogs.find(frame.contentPanel, TagListEditor.class, null),
                javax.swing.JList.class, null).getModel()).size());

        // HTML that cannot be read is shown as text and kept whole when left
        String typed = "<html><body><p>a <b>bold</b> word</p></body></html>";
        select(textItem);
        htmlItem.setDescription(typed);
        select(htmlItem);
        assertEquals(typed, Dialogs.find(frame.contentPanel, EditorPanel.class, null).textArea.getText());
        select(textItem);
        assertEquals(typed, htmlItem.getDescription());

        // an img whose source is not a book image, or that has none, keeps it
        htmlItem.setDescription("<html><body><img src=\"http://site.example/a.png\"/><img/></body></html>");
        select(htmlItem);
        javax.swing.JList shown = Dialogs.find(Dialogs.find(frame.contentPanel, TagListEditor.class, null), javax.swing.JList.class, null);
        EventQueue.invokeAndWait(() -> shown.setSelectedIndex(0));
        EventQueue.invokeAndWait(() -> shown.setSelectedIndex(1));
        select(textItem);
        String kept = htmlItem.getDescription();
        assertTrue(kept, kept.contains("src=\"http://site.example/a.png\"") && !kept.contains("pic.png"));
    }
}
