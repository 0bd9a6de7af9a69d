/*
 * Popup-menu button action that inserts a new plain-text Sample text node directly after the
 * chosen node under the same parent, then hides the menu; nothing is added beside the root.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class AddDownTextListener implements ActionListener {
    final ListNode node;
    final JPopupMenu menu;
    final TreeEditorPanel owner;

    AddDownTextListener(TreeEditorPanel owner, ListNode node, JPopupMenu menu) {
        this.owner = owner;
        this.node = node;
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.addSiblingAfter(node, "Sample text");
        menu.setVisible(false);
    }
}
