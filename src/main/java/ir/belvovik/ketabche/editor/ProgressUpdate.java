/*
 * Runnable that sets the upload dialog's progress bar value and text to the values captured when
 * it was built.
 */
package ir.belvovik.ketabche.editor;

class ProgressUpdate implements Runnable{
    final int value;
    final String text;
    final UploadTask owner;

    ProgressUpdate(UploadTask owner, int value, String text) {
        this.owner = owner;
        this.value = value;
        this.text = text;
    }

    @Override
    public void run() {
        owner.uploadDialog.progressBar.setValue(value);
        owner.uploadDialog.progressBar.setString(text);

    }
}
