/*
 * Opens the export dialog for the current project file. If the project has never been saved, it
 * first asks to save and continues only after a successful save.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveBeforeUploadListener implements ActionListener{
    final Localizer localizer;
    final MainFrame owner;

    SaveBeforeUploadListener(MainFrame owner, Localizer localizer) {
        this.owner = owner;
        this.localizer = localizer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String warningTitle = localizer.getString("warning");
        String message = localizer.getString("Save before upload") + "." + localizer.getString("Do you want to save project") + "?";
        // With no current file, the dialog opens only when the user answers Yes and save returns
        // true; No or a failed save ends here.
        if (owner.currentFile == null) {
            if (JOptionPane.showConfirmDialog(owner, message, warningTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                if (owner.save()) {
                    new ExportDialog(owner, owner.currentFile).setVisible(true);
                }
            }
        } else {
            new ExportDialog(owner, owner.currentFile).setVisible(true);
        }
    }
}
