/*
 * Exercises the tree editor's right-click popup in a real main window by clicking its buttons by
 * index and checking the resulting tree shape. setUp opens a fresh main frame and keeps its tree
 * component and the book's root node; tearDown disposes the frame. press right-clicks a node's
 * row, checks that the popup's first panel holds 15 buttons and clicks one of them. add builds on
 * press for the add buttons. dump renders the tree as text such as "book[D,A,C,B]", so each step
 * is checked in one comparison.
 */
package ir.belvovik.ketabche.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.html.HtmlDetector;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 3: the tree popup and its 15 buttons, opened as a user opens them. */
public class TreeEditorPanelTest {

    private MainFrame frame;
    private JTree tree;
    private ListNode root;

    @Before
    public void setUp() throws Exception {
        frame = Frames.showMainFrame();
        tree = Dialogs.find(frame.getContentPane(), TreeEditorPanel.class, null).getTree();
        root = frame.book.getTree();
    }

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(frame::dispose);
    }

    /** Right clicks the node's row and presses the popup button at the index (ltr order). */
    private void press(ListNode node, int index) throws Exception {
        // The node is made visible first, because getPathBounds gives no bounds for a row hidden
        // under a collapsed parent. The press lands 2 pixels inside the row's top-left corner.
        EventQueue.invokeAndWait(() -> {
            tree.makeVisible(new TreePath(node.getPath()));
            Rectangle row = tree.getPathBounds(new TreePath(node.getPath()));
            // dispatchEvent runs the tree's mouse handling at once, inside this event-thread task.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
        });
        JPopupMenu menu = Frames.openPopup();
        assertNotNull("popup for " + node, menu);
        // The buttons sit in a JPanel that is the popup's first component, indexed in
        // left-to-right order.
        JPanel buttons = (JPanel) menu.getComponent(0);
        assertEquals(15, buttons.getComponentCount());
        EventQueue.invokeAndWait(() -> ((JButton) buttons.getComponent(index)).doClick());
    }

    /** Adds through the popup and names the new item, which the add selects. */
    private ListNode add(ListNode node, int index, String title) throws Exception {
        press(node, index);
        // The new node has to be read from the selection before the next step moves the selection
        // to row 0.
        ListNode added = (ListNode) tree.getLastSelectedPathComponent();
        // Leaving an HTML item writes its editor back, title included, so it is named after that.
        EventQueue.invokeAndWait(() -> tree.setSelectionRow(0));
        added.setTitle(title);
        return added;
    }

    /**
     * Writes the title, then the children's dumps in brackets separated by commas, recursing into
     * each child. A leaf prints its title alone, so a root with children A and B, where B holds C,
     * gives "book[A,B[C]]".
     */
    private static String dump(ListNode node) {
        StringBuilder text = new StringBuilder(node.getTitle());
        if (node.getChildCount() > 0) {
            text.append('[');
            for (int i = 0; i < node.getChildCount(); i++) {
                text.append(i > 0 ? "," : "").append(dump((ListNode) node.getChildAt(i)));
            }
            text.append(']');
        }
        return text.toString();
    }

    @Test
    public void popupButtonsAddCutPasteMoveAndRemove() throws Exception {
        // Buttons 0 and 3 both add a child to the root. Button 3 makes an HTML item, since B's
        // description passes HtmlDetector; button 0 makes a plain one, since A's does not.
        ListNode a = add(root, 0, "A");
        ListNode b = add(root, 3, "B");
        assertTrue(HtmlDetector.isHtml(b.getDescription()));
        assertFalse(HtmlDetector.isHtml(a.getDescription()));
        // Against A, button 2 adds after it and button 1 adds before it, giving D,A,C,B. Against
        // B, buttons 4 and 5 add before and after.
        add(a, 2, "C");
        ListNode d = add(a, 1, "D");
        assertEquals("book[D,A,C,B]", dump(root));
        add(b, 4, "E");
        add(b, 5, "F");
        assertEquals("book[D,A,C,E,B,F]", dump(root));
        // Button 11 moves D down one place. Button 10 then moves C, now at index 2, up one place,
        // and button 13 cuts A out of the tree.
        press(d, 11);
        assertEquals("book[A,D,C,E,B,F]", dump(root));
        press((ListNode) root.getChildAt(2), 10);
        assertEquals("book[A,C,D,E,B,F]", dump(root));
        press(a, 13);
        assertEquals("book[C,D,E,B,F]", dump(root));
        // Button 6 pastes the cut A as B's child. Buttons 7 and 8 paste it again before and after
        // D, so one cut can be pasted more than once.
        press(b, 6);
        assertEquals("book[C,D,E,B[A],F]", dump(root));
        press(d, 7);
        press(d, 8);
        assertEquals("book[C,A,D,A,E,B[A],F]", dump(root));
        // Button 9 moves B's only child up to B's parent, just after B. Button 12 then removes D.
        press((ListNode) b.getChildAt(0), 9);
        assertEquals("book[C,A,D,A,E,B,A,F]", dump(root));
        press(d, 12);
        assertEquals("book[C,A,A,E,B,A,F]", dump(root));
        assertTrue(Dialogs.find(frame.getContentPane(), TreeEditorPanel.class, null).isModified());
    }

    @Test
    public void cutAndEachMoveMarkTheTreeChanged() throws Exception {
        // move to parent, move up, move down, cut
        for (int index : new int[] {9, 10, 11, 13}) {
            // tearDown and setUp are called by hand so each button starts from a fresh window,
            // unchanged by earlier moves.
            tearDown();
            setUp();
            ListNode part = new ListNode("Part", "");
            part.add(new ListNode("First", ""));
            part.add(new ListNode("Second", ""));
            root.add(part);
            // updateUI makes the tree show the Part subtree, which was added straight onto root
            // and not through the tree.
            EventQueue.invokeAndWait(tree::updateUI);
            // Move up (10) uses the second child, since the first has nothing above it inside
            // Part; the other buttons use the first child.
            press((ListNode) part.getChildAt(index == 10 ? 1 : 0), index);
            assertTrue("button " + index, Dialogs.find(frame.getContentPane(), TreeEditorPanel.class, null).isModified());
        }
    }

    private JPopupMenu contextMenuKey() throws Exception {
        // A context-menu key press sent straight to the tree. Frames.openPopup then reports the
        // popup, or null when none opened.
        EventQueue.invokeAndWait(() -> tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_CONTEXT_MENU, KeyEvent.CHAR_UNDEFINED)));
        return Frames.openPopup();
    }

    @Test
    public void contextMenuKeyOpensPopupOnlyForShownSelectedRow() throws Exception {
        EventQueue.invokeAndWait(() -> tree.setSelectionRow(0));
        JPopupMenu menu = contextMenuKey();
        assertNotNull(menu);
        // Button 0 in the key-opened popup adds a child to the selected root, and that child is A.
        EventQueue.invokeAndWait(() -> ((JButton) ((JPanel) menu.getComponent(0)).getComponent(0)).doClick());
        ListNode a = (ListNode) root.getChildAt(0);
        // Button 2 adds a sibling after A at root index 1; the next press removes it.
        press(a, 2);
        // remove selects the row above
        press((ListNode) root.getChildAt(1), 12);
        // Row 0 is the root, so row 1 is A, the row just above the removed node.
        assertEquals(1, tree.getRowForPath(tree.getSelectionPath()));
        assertNotNull(contextMenuKey());
        // Closes the key-opened popup before the cut.
        EventQueue.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        // cut leaves the selection on a node no longer in the tree
        press(a, 13);
        // The selected node was cut, so the key must open no popup.
        assertNull(contextMenuKey());
    }
}
