package ir.belvovik.ketabche.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the tree popup for the row under a right click. The trigger comes on press or on release,
 * depending on the platform, so both are checked.
 */
class TreeMouseListener extends MouseAdapter {
    final TreeEditorPanel owner;

    TreeMouseListener(TreeEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            owner.showPopupMenu(owner.getTree().getPathForLocation(e.getX(), e.getY()));
        }
    }
}
