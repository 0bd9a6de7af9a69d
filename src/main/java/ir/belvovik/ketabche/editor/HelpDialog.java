/*
 * Modal help dialog that reads a bundled text resource as UTF-8 and shows it in a read-only,
 * scrollable text area sized 500 by 400.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.tools.Base64Decoder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class HelpDialog extends JDialog {
    public HelpDialog(Frame parent) throws IOException {
        super(parent, true);
        setLayout(new BorderLayout());
        // The resource path is stored encoded and decoded at runtime; if no such resource exists
        // the whole program exits.
        URL url = getClass().getResource(Base64Decoder.decodeString("L2RhdGE="));
        if (url == null) {
            System.exit(0);
        }
        InputStream in = url.openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        // Copies the stream in 1 KB chunks until read returns -1 at end of stream.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        // Farsi yeh is shown as Arabic yeh
        String helpText = new String(out.toByteArray(), "UTF-8").replace('\u06cc', '\u064a');
        JTextArea textArea = new JTextArea();
        textArea.setWrapStyleWord(true);
        textArea.setText(helpText);
        textArea.setEditable(false);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        setPreferredSize(new Dimension(500, 400));
        pack();
    }
}
