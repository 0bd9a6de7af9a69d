/*
 * Forwards the apply button's action to the editor's handleApply, which saves the panel's fields
 * into its node.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    final EditorPanel editor;

    ApplyListener(EditorPanel editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent evt) {
        editor.handleApply(evt);
    }
}
