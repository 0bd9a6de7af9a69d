/*
 * Popup-menu button action that appends a new child holding the plain text Sample text to the node
 * the menu was opened on, then hides the menu.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class AddChildTextListener implements ActionListener {
    final ListNode node;
    final JPopupMenu menu;
    final TreeEditorPanel owner;

    AddChildTextListener(TreeEditorPanel owner, ListNode node, JPopupMenu menu) {
        this.owner = owner;
        this.node = node;
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.addChild(node, "Sample text");
        menu.setVisible(false);
    }
}
