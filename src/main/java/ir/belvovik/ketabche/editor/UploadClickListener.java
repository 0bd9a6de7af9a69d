/*
 * Forwards a click on the upload button to ExportDialog.upload, which checks the form fields
 * before starting the upload.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UploadClickListener implements ActionListener {
    final ExportDialog dialog;

    UploadClickListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.upload();
    }
}
