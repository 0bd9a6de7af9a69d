/*
 * Ends the JVM with status 0 on any action, with no save or prompt; the owner is not used.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {
    final NoteDialog owner;
    ExitListener(NoteDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        System.exit(0);
    }
}
