/*
 * Popup-menu button action that pastes a copy of the clipboard node as the last child of the node
 * the menu was opened on, then hides the menu.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class PasteChildListener implements ActionListener {
    final ListNode node;
    final JPopupMenu menu;
    final TreeEditorPanel owner;

    PasteChildListener(TreeEditorPanel owner, ListNode node, JPopupMenu menu) {
        this.owner = owner;
        this.node = node;
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.pasteAsChild(node);
        menu.setVisible(false);
    }
}
