package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forward event to the outer class
 */
class ChooseCoverListener implements ActionListener {
    final BookDetailsDialog dialog;

    ChooseCoverListener(BookDetailsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Passes every action event unchanged to the dialog's chooseCover handler.
     */
    public void actionPerformed(ActionEvent evt) {
        dialog.chooseCover(evt);
    }
}
