/*
 * Action handler that saves the editor content, then opens the theme dialog for the book, or shows
 * an error when the book tree has no children.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.theme.ThemeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class MakeForJavaListener implements ActionListener{
    final Localizer localizer;
    final MainFrame owner;

    MakeForJavaListener(MainFrame owner, Localizer localizer) {
        this.owner = owner;
        this.localizer = localizer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs before the child count check, so edits still pending in the content panel are
        // counted and passed to the theme dialog.
        owner.contentPanel.saveContent();
        if (owner.book.getTree().getChildCount() > 0) {
            //Show dialog
            new ThemeDialog(owner, owner.book).setVisible(true);
        } else {
            JOptionPane.showMessageDialog(owner, localizer.getString("one_not_first"), localizer.getString("error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
