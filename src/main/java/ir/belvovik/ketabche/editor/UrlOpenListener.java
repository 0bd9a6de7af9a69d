/*
 * Opens, in the system browser, the address decoded from a fixed Base64 string with Base64Decoder.
 * Any failure is logged through MainFrame.logger and not shown to the user.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.Main;
import ir.belvovik.tools.Base64Decoder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UrlOpenListener implements ActionListener {
    final MainFrame owner;

    UrlOpenListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            Main.openInBrowser(Base64Decoder.decodeString("aHR0cDovL21qZmFjZS5tb2JpbGU0dXNlLmNvbS9idWc="));
        } catch (Exception ex) {
            MainFrame.logger.error(null, ex);
        }
    }
}
