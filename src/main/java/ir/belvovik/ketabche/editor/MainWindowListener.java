/*
 * Passes the main window's close request to confirmExit, and on first opening shows the note
 * dialog while its preference still asks for it.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter{
    final MainFrame owner;

    MainWindowListener(MainFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.confirmExit(e);
    }

    @Override
    public void windowOpened(WindowEvent e) {
        if (NoteDialog.isRequired()) {
            new NoteDialog(owner).setVisible(true);
        }
    }
}
