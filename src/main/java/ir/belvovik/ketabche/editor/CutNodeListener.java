/*
 * Popup-menu action bound to one node when it is built: it asks the tree panel to cut that node,
 * then hides the menu.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class CutNodeListener implements ActionListener {
    final ListNode book;
    final JPopupMenu menu;
    final TreeEditorPanel owner;
    CutNodeListener(TreeEditorPanel owner, ListNode book, JPopupMenu menu) {
        this.owner = owner;
        this.book = book;
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.cutNode(book);
        // The menu is hidden only after cutNode returns, so an exception thrown there leaves it
        // showing.
        menu.setVisible(false);
    }
}
