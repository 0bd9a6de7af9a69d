package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpOpenListener implements ActionListener {
    final MainFrame owner;
    HelpOpenListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // Any failure while building or showing the help dialog is silently dropped.
        try {
            new HelpDialog(owner).setVisible(true);
        } catch (Exception e) {
        }
    }
}
