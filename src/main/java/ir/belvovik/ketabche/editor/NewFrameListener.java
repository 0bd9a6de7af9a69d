package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewFrameListener implements ActionListener {
    final MainFrame owner;

    NewFrameListener(MainFrame owner) {
        this.owner = owner;
    }

    /**
     * Each action opens a new LanguageDialog2 owned by the frame.
     */
    public void actionPerformed(ActionEvent evt) {
        LanguageDialog2 splash = new LanguageDialog2(owner);
        splash.setVisible(true);
    }
}
