/*
 * Action for one language button: stores its language code in the dialog, then saves and applies
 * it through saveLanguage before hiding the dialog.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageButtonListener implements ActionListener {
    final String language;
    final LanguageDialog frame;

    LanguageButtonListener(LanguageDialog frame, String language) {
        this.frame = frame;
        this.language = language;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.language = language;
        frame.saveLanguage();
        frame.setVisible(false);
    }
}
