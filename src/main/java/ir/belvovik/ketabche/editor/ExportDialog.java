/*
 * Modal dialog that collects a username, password and book name for sending a book file to a
 * server. The upload button goes through UploadClickListener to upload(), which checks the three
 * fields and then hands the whole dialog to UploadTask; the cancel button goes to close(). The
 * input fields, progress bar and bookFile are package-visible fields of the dialog that UploadTask
 * receives. buildMultipartBody produces the text that precedes the file bytes in a
 * multipart/form-data request body.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.Main;
import ir.belvovik.tools.CompactGridLayout;

import java.awt.BorderLayout;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class ExportDialog extends JDialog {
    static final Logger logger = Logger.getLogger(ExportDialog.class.getName());

    JTextField usernameField;
    JPasswordField passwordField;
    JTextField bookNameField;
    JButton uploadButton;
    JProgressBar progressBar;
    File bookFile;

    public ExportDialog(JFrame parent, File file) {
        // The dialog is modal, so while it is shown it blocks input to the parent frame.
        super(parent, true);
        Localizer l10n = Localizer.getInstance();
        setTitle("export to server");
        bookFile = file;
        getContentPane().setLayout(new BorderLayout(5, 5));
        usernameField = new JTextField(20);
        passwordField = new JPasswordField(20);
        bookNameField = new JTextField(20);
        uploadButton = new JButton(l10n.getString("Upload"));
        uploadButton.addActionListener(new UploadClickListener(this));
        JButton cancelButton = new JButton(l10n.getString("Cancel"));
        cancelButton.addActionListener(new CloseExportListener(this));
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
        buttonsPanel.setAlignmentX(0.5f);
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(uploadButton);
        JPanel contentPanel = new JPanel(new SpringLayout());
        // For right-to-left languages each field is added before its label, so labels land in the
        // right-hand column and the empty JPanel sits on the other side of the buttons row.
        if (Main.isRightToLeft()) {
            contentPanel.add(usernameField);
            contentPanel.add(new JLabel(l10n.getString("Username") + ":"));
            contentPanel.add(passwordField);
            contentPanel.add(new JLabel(l10n.getString("Password") + ":"));
            contentPanel.add(bookNameField);
            contentPanel.add(new JLabel(l10n.getString("Book name") + ":"));
            contentPanel.add(buttonsPanel);
            contentPanel.add(new JPanel());
        } else {
            contentPanel.add(new JLabel(l10n.getString("Username") + ":"));
            contentPanel.add(usernameField);
            contentPanel.add(new JLabel(l10n.getString("Password") + ":"));
            contentPanel.add(passwordField);
            contentPanel.add(new JLabel(l10n.getString("Book name") + ":"));
            contentPanel.add(bookNameField);
            contentPanel.add(new JPanel());
            contentPanel.add(buttonsPanel);
        }
        // Each branch adds exactly eight components, matching the four rows by two columns
        // requested here.
        CompactGridLayout.makeCompactGrid(contentPanel, 4, 2, 0, 0, 5, 5);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        getContentPane().add(progressBar, BorderLayout.PAGE_END);
        pack();
        Main.applyDefaultStyle(this);
        // Centers the dialog on the parent; subtraction binds tighter than the shift, so a parent
        // 800 wide and a dialog 300 wide give an x offset of (800 - 300) >> 1 = 250.
        setLocation(parent.getX() + (parent.getWidth() - getWidth() >> 1), parent.getY() + (parent.getHeight() - getHeight() >> 1));
    }

    /**
     * Null becomes the empty string, so upload treats a null field like a blank one.
     */
    private String trimText(String text) {
        if (text != null) {
            return text.trim();
        }
        return "";
    }

    /**
     * Checks username, password and book name in that order after trimming; the first blank one
     * shows an error and stops, and the task starts only when all three are filled.
     */
    public void upload() {
        Localizer l10n = Localizer.getInstance();
        if (trimText(usernameField.getText()).length() == 0) {
            JOptionPane.showMessageDialog(this, l10n.getString("Please enter username"), l10n.getString("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The password characters become a String only for this emptiness check.
        if (trimText(new String(passwordField.getPassword())).length() == 0) {
            JOptionPane.showMessageDialog(this, l10n.getString("Please enter password"), l10n.getString("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (trimText(bookNameField.getText()).length() == 0) {
            JOptionPane.showMessageDialog(this, l10n.getString("Please enter book name"), l10n.getString("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        new UploadTask(this).start();
    }

    /**
     * Hides the dialog without disposing it.
     */
    public void close() {
        setVisible(false);
    }

    /**
     * Opens with the first boundary line; each extra entry becomes a form field part closed by
     * another boundary line, then the file part's headers follow, ending with the blank line after
     * which the file bytes belong, and no closing boundary is written here. Example: boundary B
     * and extras {k=v} give --B, the k field with value v, --B, then the file headers. HashMap
     * order decides field order, and every key and value must be a String or the casts throw.
     */
    final String buildMultipartBody(String boundary, HashMap extras, String fileInputName, String fileName, String contentType) {
        StringBuffer sb = new StringBuffer();
        sb.append("--");
        sb.append(boundary);
        sb.append("\r\n");
        Iterator i = extras.keySet().iterator();
        String key;
        String value;
        while (i.hasNext()) {
            key = (String) i.next();
            value = (String) extras.get(key);
            sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n")
                    .append("\r\n").append(value).append("\r\n")
                    .append("--").append(boundary).append("\r\n");
        }
        sb.append("Content-Disposition: form-data; name=\"").append(fileInputName).append("\"; filename=\"").append(fileName).append("\"\r\n")
                .append("Content-Type: ").append(contentType).append("\r\n\r\n");
        return sb.toString();
    }
}
