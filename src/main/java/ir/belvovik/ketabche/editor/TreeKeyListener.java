package ir.belvovik.ketabche.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.tree.TreePath;

/**
 * Opens the tree popup for the selected row on the context-menu key. A selection that is not a
 * shown row, such as a node just cut, opens nothing.
 */
class TreeKeyListener extends KeyAdapter {
    final TreeEditorPanel owner;

    TreeKeyListener(TreeEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        TreePath path = owner.getTree().getSelectionPath();
        if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU && owner.getTree().getRowForPath(path) != -1) {
            owner.showPopupMenu(path);
        }
    }
}
