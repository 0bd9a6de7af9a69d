package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsListener implements ActionListener {
    final MainFrame owner;

    SettingsListener(MainFrame owner) {
        this.owner = owner;
    }

    /**
     * Each action opens a new LanguageSettingsDialog owned by the frame.
     */
    public void actionPerformed(ActionEvent evt) {
        LanguageSettingsDialog dialog = new LanguageSettingsDialog(owner);
        dialog.setVisible(true);
    }
}
