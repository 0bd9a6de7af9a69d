/*
 * Marks the editor modified on every change to a document it watches; inserts and removals also
 * refresh the length label.
 */
package ir.belvovik.ketabche.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditorDocumentListener implements DocumentListener {
    final EditorPanel editor;

    EditorDocumentListener(EditorPanel editor) {
        this.editor = editor;
    }

    /**
     * Attribute changes leave the text length as it was, so only the flag is set.
     */
    public void changedUpdate(DocumentEvent evt) {
        editor.modified = true;
    }

    public void insertUpdate(DocumentEvent evt) {
        editor.modified = true;
        editor.updateLengthLabel();
    }

    public void removeUpdate(DocumentEvent evt) {
        editor.modified = true;
        editor.updateLengthLabel();
    }
}
