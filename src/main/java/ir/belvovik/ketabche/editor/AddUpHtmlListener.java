/*
 * Popup-menu button action that inserts a new node holding a minimal HTML sample page directly
 * before the chosen node, under the same parent, then hides the menu; the root gets nothing beside
 * it.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class AddUpHtmlListener implements ActionListener {
    final ListNode node;
    final JPopupMenu menu;
    final TreeEditorPanel owner;

    AddUpHtmlListener(TreeEditorPanel owner, ListNode node, JPopupMenu menu) {
        this.owner = owner;
        this.node = node;
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.addSiblingBefore(node, "<html><body><p>Sample text</p></body></html>");
        menu.setVisible(false);
    }
}
