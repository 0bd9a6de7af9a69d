/*
 * Accepts every file or folder except those named exactly res, so a listing filtered by it skips
 * them.
 */
package ir.belvovik.ketabche;

import java.io.File;
import java.io.FileFilter;

class ResFolderFilter implements FileFilter {
    final MidletPackager owner;

    ResFolderFilter(MidletPackager owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File pathname) {
        return !pathname.getName().equals("res");
    }
}
