/*
 * Accepts action events and does nothing with them; the owner is stored but never read.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpListener implements ActionListener {

    final MainFrame owner;

    NoOpListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
    }
}
