package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to the owning dialog's saveLanguage handler.
 */
class DelegatingActionListener implements ActionListener {
    final LanguageDialog2 owner;

    DelegatingActionListener(LanguageDialog2 owner1) {
        owner = owner1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.saveLanguage(e);
    }
}
