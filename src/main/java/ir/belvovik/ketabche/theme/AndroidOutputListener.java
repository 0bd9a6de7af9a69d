/*
 * Stops the Android output box from staying checked when no build script is available, offering
 * instead to open a help page in the browser.
 */
package ir.belvovik.ketabche.theme;

import ir.belvovik.ketabche.AntBuildRunner;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.editor.Localizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

class AndroidOutputListener implements ItemListener {

    final ThemeDialog dialog;
    final Localizer strings;

    AndroidOutputListener(ThemeDialog dialog, Localizer strings) {
        this.dialog = dialog;
        this.strings = strings;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only the checking of the box is handled; the unchecking done below fires a deselect
        // event that this test ignores.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (!AntBuildRunner.hasBuildScript()) {
                String[] str = new String[]{strings.getString("cancel"), strings.getString("open_link")};
                // Option 1 is the open-link button; cancel, closing the dialog or a failure to
                // open the browser all lead to the box being unchecked.
                if (JOptionPane.showOptionDialog(null,
                        strings.getString("how_active_android"),
                        strings.getString("warning"),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE, null, str, str[0])==1){
                    try {
                        Main.openInBrowser("http://theme-portal.example/wiki/android");
                    } catch (Exception ex) {
                        dialog.log.error("Error to open pagfe", ex);
                    }
                }
                ((JCheckBox) e.getItem()).setSelected(false);
            }
        }
    }
}
