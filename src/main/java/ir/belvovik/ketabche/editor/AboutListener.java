/*
 * Shows the localized "About message" text in a message dialog placed relative to the main frame;
 * the event itself is not read.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AboutListener implements ActionListener {
    final Localizer translator;
    final  MainFrame owner;
    AboutListener(MainFrame owner, Localizer translator) {
        this.owner = owner;
        this.translator = translator;
    }

    public void actionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(owner, translator.getString("About message"));
    }
}
