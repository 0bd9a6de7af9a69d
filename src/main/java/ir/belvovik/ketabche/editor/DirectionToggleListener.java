/*
 * Keeps the two text-direction toggles opposite each other and applies the chosen direction to the
 * editor's text area. Whichever button fired, the other is set to the opposite state, and the
 * orientation then follows rtlButton. Any exception is logged through EditorPanel.LOGGER.
 */
package ir.belvovik.ketabche.editor;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

class DirectionToggleListener implements ActionListener {
    final EditorPanel editor;

    DirectionToggleListener(EditorPanel editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // Example: rtlButton is clicked and becomes selected, so ltrButton is deselected and
            // the text area turns RIGHT_TO_LEFT.
            if (editor.rtlButton.equals(evt.getSource())) {
                editor.ltrButton.setSelected(!editor.rtlButton.isSelected());
            } else {
                editor.rtlButton.setSelected(!editor.ltrButton.isSelected());
            }
            editor.textArea.setComponentOrientation(editor.rtlButton.isSelected() ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT);
            // updateUI makes the text area lay itself out again under the new orientation.
            editor.textArea.updateUI();
            editor.prefs.flush();
        } catch (Exception e) {
            EditorPanel.LOGGER.log(Level.SEVERE, null, e);
        }
    }
}
