package ir.belvovik.ketabche.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Opens the tree popup for the selected row on the context-menu key.
 */
class TreeKeyListener extends KeyAdapter {
    final TreeEditorPanel owner;

    TreeKeyListener(TreeEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
            owner.showPopupMenu(owner.getTree().getSelectionPath());
        }
    }
}
