package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to the owner's open() method.
 */
class ClickHandler implements ActionListener{
    final MainFrame owner;

    ClickHandler(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.openDialog();
    }
}
