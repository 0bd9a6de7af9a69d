/*
 * Sends each action event from the make button to ThemeDialog.makeTheme, which packages the
 * application for the selected theme.
 */
package ir.belvovik.ketabche.theme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MakeButtonListener implements ActionListener {

    final ThemeDialog dialog;

    MakeButtonListener(ThemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.makeTheme();
    }
}
