/*
 * Presents the names in page 1 of the panel's image store as list items, reading the store afresh
 * on every call so it holds no copy of its own. Listener registration is ignored; the panel
 * repaints with updateUI after each change.
 */
package ir.belvovik.ketabche.image;

import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

class ImageListModel implements ListModel {

    final ImagePanel panel;

    ImageListModel(ImagePanel panel) {
        this.panel = panel;
    }

    @Override
    public int getSize() {
        return (panel.imageStore == null) ? 0 : panel.imageStore.getPage(1).size();
    }

    /**
     * Keys are snapshotted before any removal, so every index refers to the order shown before the
     * call.
     */
    public void removeIndices(int[] indexes) {
        Map m = panel.imageStore.getPage(1);
        Object[] keys = m.keySet().toArray();
        for (int index : indexes) {
            m.remove(keys[index].toString());
        }


    }

    @Override
    public Object getElementAt(int index) {
        Map m = panel.imageStore.getPage(1);
        return (panel.imageStore == null) ? null
                : m.keySet().toArray()[index];
    }

    @Override
    public void addListDataListener(ListDataListener l) {
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
    }
}
