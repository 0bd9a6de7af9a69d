/*
 * Bound to one file when it is built; each action asks the frame to open that same file.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener implements ActionListener {
    final File file;
    final MainFrame owner;

    OpenFileListener(MainFrame owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.openFile(file);
    }
}
