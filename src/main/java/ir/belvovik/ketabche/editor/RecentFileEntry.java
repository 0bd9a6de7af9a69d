/*
 * Holds a display name and file pair for the owning frame; it has no behaviour.
 */
package ir.belvovik.ketabche.editor;

import java.io.File;

class RecentFileEntry {
    String name;
    File file;
    final MainFrame owner;
    RecentFileEntry(MainFrame owner) {
        this.owner = owner;
    }
}
