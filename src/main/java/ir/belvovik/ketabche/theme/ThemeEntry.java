/*
 * Wraps one theme folder as a list item; toString supplies the name the theme list shows, which is
 * the folder's name, or an empty string when no folder is set.
 */
package ir.belvovik.ketabche.theme;

import java.io.File;

class ThemeEntry {

    /**
     * Theme directory
     */
    File file;

    final ThemeDialog dialog;

    public ThemeEntry(ThemeDialog dialog, File file) {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public String toString() {
        if (file != null) {
            try {
                return file.getName();
            } catch (Exception ex) {
                dialog.log.error(null, ex);
            }
        }
        return "";
    }

}
