/*
 * Shows the popup menu directly under its button on each action, positioned in the button's own
 * coordinates.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

class ShowPopupListener implements ActionListener {
    final JPopupMenu menu;
    final JButton button;
    final MainFrame owner;

    ShowPopupListener(MainFrame owner, JPopupMenu menu, JButton button) {
        this.owner = owner;
        this.menu = menu;
        this.button = button;
    }

    public void actionPerformed(ActionEvent evt) {
        // x 0 aligns the menu with the button's left edge, and y equal to the button's height
        // places it just below the bottom edge.
        menu.show(button, 0, button.getHeight());
    }
}
