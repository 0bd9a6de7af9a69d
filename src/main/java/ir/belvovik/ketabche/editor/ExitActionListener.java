package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener implements ActionListener {
    final MainFrame owner;
    ExitActionListener(MainFrame owner) {
        this.owner = owner;
    }

    /**
     * Passes the event unchanged to the frame's exitAction handler.
     */
    public void actionPerformed(ActionEvent evt) {
        owner.exitAction(evt);
    }
}
