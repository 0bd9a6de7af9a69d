/*
 * OK handler that passes its event to the language settings dialog's saveLanguage.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsOkListener implements ActionListener {
    final LanguageSettingsDialog owner;

    SettingsOkListener(LanguageSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.saveLanguage(e);
    }
}
