/*
 * Passes every selection change in the theme list to ThemeDialog.updatePreview, which reads the
 * selected entry from the event's source list.
 */
package ir.belvovik.ketabche.theme;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PreviewSelectionListener implements ListSelectionListener {

    final ThemeDialog dialog;

    PreviewSelectionListener(ThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        dialog.updatePreview(e);
    }
}
