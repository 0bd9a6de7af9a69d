/*
 * Export requires the project to have a file. With currentFile set, the ExportDialog opens at
 * once. Without one, the user is asked to save first. Only a yes answer followed by a save() that
 * returns true opens the dialog, which receives currentFile as it stands after saving. A no answer
 * or a failed save ends quietly.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Opens the upload dialog, asking to save an unsaved project first
 */
class UploadListener implements ActionListener {

    final MainFrame owner;
    final Localizer translator;

    UploadListener(MainFrame owner, Localizer translator) {
        this.owner = owner;
        this.translator = translator;
    }

    public void actionPerformed(ActionEvent evt) {
        String title = translator.getString("warning");
        // Joins two localized strings with "." between them and "?" at the end.
        String question = translator.getString("Save before upload") + "." + translator.getString("Do you want to save project") + "?";

        if (owner.currentFile == null) {
            int response = JOptionPane.showConfirmDialog(owner, question, title, JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                if (owner.save()) {
                    new ExportDialog(owner, owner.currentFile).setVisible(true);
                }
            }
        } else {
            new ExportDialog(owner, owner.currentFile).setVisible(true);
        }
    }
}
