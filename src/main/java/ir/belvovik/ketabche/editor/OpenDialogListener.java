package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to the owner's openDialog method.
 */
class OpenDialogListener implements ActionListener{
    final MainFrame owner;

    OpenDialogListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.openDialog();
    }
}
