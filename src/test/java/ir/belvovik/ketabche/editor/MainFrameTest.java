package ir.belvovik.ketabche.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ir.belvovik.ketabche.ListNode;

import java.awt.EventQueue;

import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import org.junit.Test;

public class MainFrameTest {

    @Test
    public void mainWindowHoldsTreeToolbarAndContentPanel() throws Exception {
        MainFrame[] frame = new MainFrame[1];
        EventQueue.invokeAndWait(() -> frame[0] = new MainFrame());
        JToolBar toolBar = Dialogs.find(frame[0].getContentPane(), JToolBar.class, null);
        assertNotNull(toolBar);
        assertTrue(toolBar.getComponentCount() >= 11);
        JSplitPane split = Dialogs.find(frame[0].getContentPane(), JSplitPane.class, null);
        assertTrue(split.getLeftComponent() instanceof TreeEditorPanel || split.getRightComponent() instanceof TreeEditorPanel);
        assertTrue(split.getLeftComponent() == frame[0].contentPanel || split.getRightComponent() == frame[0].contentPanel);
        ListNode root = frame[0].book.getTree();
        assertEquals("book", root.getTitle());
        assertNotNull(frame[0].book.getIcon());
        EventQueue.invokeAndWait(frame[0]::dispose);
    }
}
