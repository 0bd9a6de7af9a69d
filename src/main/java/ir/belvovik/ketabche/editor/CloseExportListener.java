/*
 * Forwards any action to the export dialog's close method; the event itself is ignored.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseExportListener implements ActionListener {
    final ExportDialog dialog;
    CloseExportListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        dialog.close();
    }
}
