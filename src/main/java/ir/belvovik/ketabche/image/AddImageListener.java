/*
 * Sends each action event from the add button to ImagePanel.addImages, which picks image files and
 * stores them.
 */
package ir.belvovik.ketabche.image;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddImageListener implements ActionListener {

    final ImagePanel panel;

    AddImageListener(ImagePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.addImages();
    }
}
