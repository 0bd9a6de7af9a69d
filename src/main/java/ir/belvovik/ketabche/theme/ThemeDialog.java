/*
 * Lets the user pick a theme folder, set packaging options and build the application jar from the
 * current project archive. Theme folders are listed from a directory relative to the working
 * directory, and selecting one shows its thumbnail through the selection listener. The make button
 * runs makeTheme, which asks for a target and hands the theme, archive and options to
 * MidletPackager. It may then run the Android build script on the result and offer to launch an
 * emulator. The last target directory is kept in user preferences between runs.
 */
package ir.belvovik.ketabche.theme;

import ir.belvovik.ketabche.AntBuildRunner;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.MidletPackager;
import ir.belvovik.ketabche.TreeArchive;
import ir.belvovik.ketabche.editor.Localizer;
import ir.belvovik.ui.LinkLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Skin and theme selector dialog
 *
 */
public class ThemeDialog extends JDialog {

    /**
     * Logger
     */
    final Logger log = LoggerFactory.getLogger(ThemeDialog.class);
    /**
     * Theme directory
     */
    private static final String themeDir = "ketabche5" + File.separator + "theme";

    /**
     * Self sender check box
     */
    private JCheckBox selfSenderBox;
    /**
     * Android output check box
     */
    private JCheckBox androidBox;
    /**
     * Theme list
     */
    private JList themeList;
    /**
     * Preview label
     */
    private JLabel previewLabel;
    /**
     * Project archive
     */
    private TreeArchive archive;
    /**
     * Market code
     */
    private JTextField marketCodeField;

    /**
     * Constructs the theme dialog.
     */
    public ThemeDialog(Frame owner, TreeArchive archive) {
        // Modal, so the owner is blocked until the dialog closes.
        super(owner, true);
        this.archive = archive;
        Localizer strings = Localizer.getInstance();

        // One row with as many columns as children: the form panel on the left and the preview
        // panel on the right.
        getContentPane().setLayout(new GridLayout(1, 0, 0, 0));

        JPanel panel = new JPanel();
        getContentPane().add(panel);
        // One growing column; of the seven rows only the theme list's row grows in height.
        panel.setLayout(new MigLayout("", "[grow]", "[][grow][][][][][]"));
        /*
         * Title label
         */
        JLabel lblTemplateList = new JLabel(strings.getString("template_list"), strings.loadIcon(null, "theme"), SwingConstants.LEADING);
        panel.add(lblTemplateList, "cell 0 0");
        /*
         * Theme list
         */
        themeList = new JList();
        themeList.addListSelectionListener(new PreviewSelectionListener(this));
        panel.add(new JScrollPane(themeList), "cell 0 1,grow");
        // Must follow the creation of themeList, as it installs the list's model.
        loadThemes();
        /*
         * Label to show market code
         */
        panel.add(new JLabel(strings.getString("Market code") + ":"), "cell 0 2");

        marketCodeField = new JTextField();
        panel.add(marketCodeField, "cell 0 3,growx");
        marketCodeField.setColumns(10);
        /*
         * Check box for add self sender
         */
        selfSenderBox = new JCheckBox(strings.getString("Add selft sender"));
        panel.add(selfSenderBox, "cell 0 4");
        /*
         * Android output
         */
        androidBox = new JCheckBox(strings.getString("Android output"));
        androidBox.addItemListener(new AndroidOutputListener(this, strings));
        panel.add(androidBox, "cell 0 5");
        /*
         * Make button
         */
        JButton makeButton = new JButton(strings.getString("make"), strings.loadIcon(null, "make"));
        makeButton.addActionListener(new MakeButtonListener(this));
        panel.add(makeButton, "cell 0 6,growx");
        /*
         * Preview panel
         */
        JPanel previewPanel = new JPanel();
        getContentPane().add(previewPanel);
        previewPanel.setLayout(new BorderLayout(0, 0));
        /*
         * Label for preview theme
         */
        previewLabel = new JLabel("");
        // Asks for a 240 by 320 pixel preview area, which shapes the dialog's packed size.
        previewLabel.setPreferredSize(new Dimension(240, 320));
        previewPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("preview")));
        previewPanel.add(previewLabel, BorderLayout.CENTER);
        /*
         * Link label to web site
         */
        LinkLabel extraThemeLabel = new LinkLabel(strings.getString("extra_theme") + " http://theme-portal.example/theme");
        previewPanel.add(extraThemeLabel, BorderLayout.PAGE_END);

        // Packing before positioning gives the real width and height used to center the dialog.
        pack();

        // Subtraction binds before the shift, so this halves the size difference: an 800-wide
        // owner at x 100 and a 400-wide dialog give x 100 + 200 = 300.
        setLocation(owner.getX() + (owner.getWidth() - getWidth() >> 1),
                owner.getY() + (owner.getHeight() - getHeight() >> 1));
        Main.applyDefaultStyle(this);
        Main.bindEscapeToClose(this);
    }

    /**
     * Updates preview image.
     */
    void updatePreview(ListSelectionEvent e) {
        // Clearing first means a non-theme selection, no selection or a failed load never leaves
        // the previous thumbnail shown.
        previewLabel.setText("");
        previewLabel.setIcon(null);
        Object sel = ((JList) e.getSource()).getSelectedValue();
        if (sel == null || !(sel instanceof ThemeEntry)) {
            return;
        }
        ThemeEntry entry = (ThemeEntry) sel;
        try {
            // The thumbnail sits beside the theme folders and is named after the folder: a folder
            // named blue gives blue-thumb.png inside the theme directory.
            File thumb = new File(themeDir, entry.file.getName() + "-thumb.png");
            ImageIcon icon = new ImageIcon(thumb.toURI().toURL());
            previewLabel.setIcon(icon);
        } catch (Exception ex) {
            previewLabel.setText("No preview");
        }
    }

    /**
     * Builds the application jar from the selected theme.
     */
    final void makeTheme() {
        Localizer strings = Localizer.getInstance();
        // The packager needs a theme folder, so nothing happens beyond a message until one is
        // chosen.
        if (themeList.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(this, strings.getString("select_theme_first"));
            return;
        }
        Preferences pref = Preferences.userNodeForPackage(getClass());
        // Starts the save dialog in the last used directory, or in the user's home on first use.
        String currentDirPath = pref.get("current_dir", System.getProperty("user.home"));
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File(currentDirPath));
        int result = fc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File targetFile = fc.getSelectedFile();
            // Adds the extension unless it is already present in any case: app becomes app.jar,
            // while Game.JAR is kept. The Android step below relies on the name ending in these
            // four characters.
            if (!targetFile.getName().toLowerCase().endsWith(".jar")) {
                targetFile = new File(targetFile.getPath() + ".jar");
            }
            File homeDir = new File("ketabche5");
            File midletDir = ((ThemeEntry) themeList.getSelectedValue()).file;
            String language = archive.getManifestProperty("language");
            if (language == null) {
                // Projects whose manifest lacks a language are packaged as fa.
                language = "fa";
            }
            boolean addSelfSender = selfSenderBox.isSelected();
            String code = marketCodeField.getText();
            if (code != null) {
                code = code.trim();
                int length = code.length();
                // Accepts only digits and capital A to F after trimming: 1A2B passes, while 1a2b
                // shrinks to 12, changes length and is refused. An empty field passes as an empty
                // code.
                code = code.replaceAll("[^0-9A-F]", "");
                if (code.length() != length) {
                    JOptionPane.showMessageDialog(this, strings.getString("Illegal market code"),
                            strings.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            try {
                MidletPackager mp = new MidletPackager(homeDir, midletDir, archive, language, addSelfSender, code);
                mp.writeFile(targetFile, true);
                if (androidBox.isSelected()) {
                    String baseName = targetFile.getAbsolutePath();
                    // Drops the four-character .jar ending so the jad and apk land beside the jar:
                    // /out/app.jar gives /out/app.jad and /out/app.apk.
                    baseName = baseName.substring(0, baseName.length() - 4);
                    AntBuildRunner.runBuildScript(new File(baseName + ".jad"), new File(baseName + ".apk"));
                }
                // The emulator is offered only when its jar exists under the working directory;
                // otherwise only a finished message is shown.
                if (new File("emulator" + File.separator + "microemulator.jar").exists()) {
                    if (JOptionPane.showConfirmDialog(this, strings.getString("make_finished") + "." + strings.getString("test_on_emulator") + "?",
                            strings.getString("information"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        runEmulator(targetFile);
                    }
                } else {
                    JOptionPane.showMessageDialog(this, strings.getString("make_finished"), strings.getString("information"), JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (Exception ex) {
                // Any failure in packaging, the Android build or the emulator run is logged and
                // reported with one generic error message.
                log.error("Error in make application", ex);
                JOptionPane.showMessageDialog(this, strings.getString("maker_error"),
                        strings.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }
            // Runs whether or not the build succeeded, in its own try so a preferences failure
            // cannot hide the build result.
            try {
                pref.put("current_dir", targetFile.getParentFile().getPath());
                pref.flush();
            } catch (Exception ex) {
                log.error("Error on save preferences", ex);
            }
        }
    }

    /**
     * Loads theme list widget
     */
    private void loadThemes() {
        // Resolved against the working directory, as are the other paths in this class.
        File themes = new File(themeDir);
        if (!themes.exists()) {
            log.error("Theme directory not found: {}", themeDir);
            // The list keeps its default empty model, so makeTheme will find nothing selected.
            return;
        }
        // Each subdirectory becomes one entry, in the order listFiles returns, which has no
        // guaranteed order.
        File[] items = themes.listFiles(new DirectoryFilter(this));
        DefaultListModel dlm = new DefaultListModel();
        for (File item : items) {
            dlm.addElement(new ThemeEntry(this, item));
        }
        themeList.setModel(dlm);
        themeList.setDragEnabled(true);
    }

    /**
     * Starts the emulator jar from inside the emulator folder, with error output merged into
     * standard output, and copies each line to this program's console. The call returns only when
     * the process closes its output.
     */
    private void runEmulator(File target) throws IOException {
        String[] command = new String[]{"java", "-jar", "microemulator.jar", target.getAbsolutePath()};
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.directory(new File("emulator"));
        pb.redirectErrorStream(true);
        Process process = pb.start();
        InputStream is = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line;
        System.out.printf("Output of running %s is:", Arrays.toString(command));

        while ((line = br.readLine()) != null) {
            System.out.println(line);
        }
        br.close();
    }

}
