/*
 * Keeps only directories when the theme folder is listed, so each entry found becomes one theme.
 */
package ir.belvovik.ketabche.theme;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {

    final ThemeDialog dialog;

    DirectoryFilter(ThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
