/*
 * Hides the note dialog without disposing of it, so the same dialog can be shown again.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideWindowListener implements ActionListener {
    final NoteDialog owner;
    HideWindowListener(NoteDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.setVisible(false);
    }
}
