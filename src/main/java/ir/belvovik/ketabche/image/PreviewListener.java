/*
 * Passes every list selection change, including intermediate ones while the selection is still
 * adjusting, to ImagePanel.showPreview.
 */
package ir.belvovik.ketabche.image;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PreviewListener implements ListSelectionListener {

    final ImagePanel panel;

    PreviewListener(ImagePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        panel.showPreview(e);
    }
}
