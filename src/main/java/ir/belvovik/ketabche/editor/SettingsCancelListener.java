/*
 * Cancel handler that passes its event to the language settings dialog's hideDialog.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsCancelListener implements ActionListener {
    final LanguageSettingsDialog owner;

    SettingsCancelListener(LanguageSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.hideDialog(e);
    }
}
