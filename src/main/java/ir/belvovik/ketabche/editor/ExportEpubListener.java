/*
 * Action handler that exports the open book as an ePub file. It first saves the content panel,
 * then refuses with an error when the book tree has no children, and otherwise asks for a target
 * file and runs EpubWriter on it.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.epub.EpubWriter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class ExportEpubListener implements ActionListener {
    final Localizer localizer;
    final MainFrame owner;

    ExportEpubListener(MainFrame owner, Localizer localizer) {
        this.owner = owner;
        this.localizer = localizer;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Saves the content panel first, so pending edits reach the book before the tree is
        // checked and written.
        owner.contentPanel.saveContent();
        if (owner.book.getTree().getChildCount() > 0) {

            JFileChooser chooser = Main.createFileChooser(new String[]{"epub"}, "ePub book file", false);
            if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
                String fileName = chooser.getSelectedFile().getPath();
                // The check ignores case. "Book" becomes "Book.epub", while "Book.EPUB" is kept as
                // typed.
                if (!fileName.toLowerCase().endsWith(".epub")) {
                    fileName += ".epub";
                }
                try {
                    // The "epub" directory is resolved against the working directory. Failures are
                    // logged and shown to the user.
                    new EpubWriter().writeEpub(new File(fileName), new File("epub"), owner.book);
                } catch (Exception ex) {
                    MainFrame.logger.error("Error in save epub format", ex);
                    JOptionPane.showMessageDialog(owner, "Error in saving ePub file.", localizer.getString("error"), JOptionPane.ERROR_MESSAGE);
                }
            }

        } else {
            // Shown when the tree has no children; no file chooser opens in this case.
            JOptionPane.showMessageDialog(owner, localizer.getString("one_not_first"), localizer.getString("error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
