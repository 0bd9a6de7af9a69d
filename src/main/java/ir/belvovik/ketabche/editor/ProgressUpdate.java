package ir.belvovik.ketabche.editor;

/**
 * Carries one progress value and one label. run() writes both to the upload dialog's progress bar.
 */
class ProgressUpdate implements Runnable{
    final int value;
    final String text;
    final UploadTask owner;

    ProgressUpdate(UploadTask owner1, int value1, String text1) {
        owner = owner1;
        value = value1;
        text = text1;
    }

    @Override
    public void run() {
        owner.uploadDialog.progressBar.setValue(value);
        owner.uploadDialog.progressBar.setString(text);

    }
}
