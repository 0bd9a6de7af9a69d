/*
 * Applies the wrap button's state to the text area and stores it under the "warp" preference. The
 * flush writes it to the backing store so the next EditorPanel starts with it. Failures are logged
 * through EditorPanel.LOGGER.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

class WrapToggleListener implements ActionListener {
    final EditorPanel editor;

    WrapToggleListener(EditorPanel editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            editor.textArea.setLineWrap(editor.wrapButton.isSelected());
            editor.prefs.putBoolean("warp", editor.wrapButton.isSelected());
            editor.prefs.flush();
        } catch (Exception e) {
            EditorPanel.LOGGER.log(Level.SEVERE, null, e);
        }
    }
}
