/*
 * Shows the recent-files popup, freshly built by the owner, just under the button: x 0, y the
 * button's height.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class PopupButtonListener implements ActionListener{
    final JButton button;
    final MainFrame owner;

    PopupButtonListener(MainFrame owner, JButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.buildRecentMenu().show(button,
                0, button.getHeight());
    }
}
