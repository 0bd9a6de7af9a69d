/*
 * On each click, copies the state of the "do not show again" checkbox into the note dialog's
 * dismissed setting.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionToggleListener implements ActionListener {
    final NoteDialog owner;
    OptionToggleListener(NoteDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.setDismissed(owner.doNotShowAgain.isSelected());
    }
}
