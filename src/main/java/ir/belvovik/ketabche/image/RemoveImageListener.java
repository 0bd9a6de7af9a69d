/*
 * Sends each action event from the remove button to ImagePanel.removeSelected, which deletes the
 * selected images from the store.
 */
package ir.belvovik.ketabche.image;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveImageListener implements ActionListener {

    final ImagePanel panel;

    RemoveImageListener(ImagePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.removeSelected(e);
    }
}
