/*
 * Builds and shows a new HelpDialog for the frame on each action, so no dialog is reused between
 * clicks. A failure is logged through MainFrame.logger and reported to the user.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class HelpOpenListener implements ActionListener {
    final MainFrame owner;
    HelpOpenListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // A failure while building or showing the help dialog is logged and shown.
        try {
            new HelpDialog(owner).setVisible(true);
        } catch (Exception e) {
            MainFrame.logger.error("Error in opening help", e);
            JOptionPane.showMessageDialog(owner, "Error in opening help.", "error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
