package ir.belvovik.ketabche;

import ir.belvovik.ketabche.editor.Localizer;
import ir.belvovik.ui.ComponentUtilities;
import ir.belvovik.ui.PopupEventQueue;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.prefs.Preferences;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Main application class, implementing run of application and some utility
 * methods.
 */
public class Main {

    /** Current working directory. */
    static File l_curDir = new File(System.getProperty("user.dir"));

    /** Defines a keystroke for ESC key. */
    private static final KeyStroke l_escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    /**
     * Runs application passing arguments to main method.
     * @param p_args command line arguments
     */
    public static void main(String[] p_args) {
        // Any failure while looking up or installing Nimbus is swallowed, so the application
        // continues with the default look and feel and without the table tweaks below.
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if (info.getName().equals("Nimbus")) {
                    UIManager.setLookAndFeel(info.getClassName());
                    UIDefaults defaults = UIManager.getLookAndFeelDefaults();
                    // These go into the defaults of the look and feel just installed, so they must
                    // come after setLookAndFeel; set earlier they would be lost when Nimbus
                    // replaces its defaults.
                    defaults.put("Table.gridColor", new Color(214, 217, 223));
                    defaults.put("Table.disabled", false);
                    defaults.put("Table.showGrid", true);
                    defaults.put("Table.intercellSpacing", new Dimension(1, 1));
                    break;
                }
            }
        } catch (Exception e) {
        }
        // init strings for option pane buttons
        Localizer strings = Localizer.getInstance();
        // Button texts must be in UIManager before the first option pane is built, since panes
        // read them when created.
        UIManager.put("OptionPane.yesButtonText", strings.getString("yes"));
        UIManager.put("OptionPane.okButtonText", strings.getString("ok"));
        UIManager.put("OptionPane.noButtonText", strings.getString("no"));
        UIManager.put("OptionPane.cancelButtonText", strings.getString("cancel"));

        // A missing preference and an empty one both mean no language has been chosen yet, so the
        // selection dialog is shown.
        String lang = Preferences.userNodeForPackage(Main.class).get("language", null);
        Main main = new Main();
        if (lang == null || lang.length() == 0) {
            main.showLanguageSelection();
        } else {
            main.applyLanguage(lang);
        }
    }

    /**
     * Show language selection dialog.
     */
    private void showLanguageSelection() {
        // show language selection dialog
        EventQueue.invokeLater(new LanguageDialogLauncher(this));
    }

    /**
     * Apply selected language and show main window.
     * @param p_language selected language
     */
    public void applyLanguage(String p_language) {
        // add menu event rerouter
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new PopupEventQueue());

        // set basic GUI font
        try {
            // os.name may be absent; "unknown" matches neither branch below, so the look and feel
            // fonts stay unchanged.
            String osName = System.getProperty("os.name");
            if (osName != null) {
                osName = osName.toLowerCase();
            } else {
                osName = "unknown";
            }
            FontUIResource font = null;
            // Only Linux and Windows get a replacement font; every other system keeps the look and
            // feel fonts.
            if (osName.indexOf("linux") > -1) {
                font = new FontUIResource("DejaVu Sans Condensed", Font.PLAIN, 12);
            } else if (osName.indexOf("windows") > -1) {
                font = new FontUIResource("tahoma", Font.PLAIN, 10);
            }
            if (font != null) {
                // Only FontUIResource values are replaced, which marks them as look and feel
                // defaults; a plain Font put into UIManager is left alone.
                Enumeration keys = UIManager.getDefaults().keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    if (UIManager.get(key) instanceof FontUIResource) {
                        UIManager.put(key, font);
                    }
                }
            }
        } catch (Exception err) {
            // A font failure is only printed; the main window is still shown.
            err.printStackTrace();
        }

        // show main window
        EventQueue.invokeLater(new MainWindowLauncher(this));
    }

    /**
     * Constructs configured FileChooser.
     *
     * @param p_filters An array of filters - if null, configures chooser to work as
     *        a directory chooser
     * @param p_description A filter description for a filter which consists of all
     *        set filters
     * @param p_multiSelection Flag, indicating whether multi-selection should be
     *        activated
     * @return configured FileChooser object
     */
    public static JFileChooser createFileChooser(String[] p_filters, String p_description, boolean p_multiSelection) {
        JFileChooser chooser = new JFileChooser();
        // The accept-all filter is removed so the extension filter below is the only choice
        // offered.
        chooser.setAcceptAllFileFilterUsed(false);

        // restore to current path
        chooser.setCurrentDirectory(l_curDir);

        // customize approve button
        Localizer loc = Localizer.getInstance();
        chooser.setApproveButtonText(loc.getString("select"));

        // Null filters turn this into a directory chooser, and then p_multiSelection has no
        // effect.
        if (p_filters != null) {
            chooser.setMultiSelectionEnabled(p_multiSelection);
            chooser.addChoosableFileFilter(new ExtensionFileFilter(p_description, p_filters));
        } else {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        // add listener to refresh l_curDir
        chooser.addActionListener(new CurrentDirectoryUpdater(chooser));
        return chooser;
    }

    /**
     * Applies a default style to the passed component.
     *
     * @param p_component A component
     */
    public static void applyDefaultStyle(Component p_component) {
        ComponentUtilities.applyFont(p_component, new Font("Tahoma", Font.PLAIN, 12));
        ComponentUtilities.applyOrientation(p_component, ("rtl".equals(Localizer.getInstance().getString("page_direction"))) ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT);
    }

    /**
     * Determines if application is in RTL or LTR mode.
     *
     * @return True if RTL, false if LTR
     */
    public static boolean isRightToLeft() {
        return "rtl".equals(Localizer.getInstance().getString("page_direction"));
    }

    /**
     * Opens passed URL in browser.
     *
     * @param p_url A URL to be opened in browser
     */
    public static void openInBrowser(String p_url) {
        try {
            String osName = System.getProperty("os.name");
            // FileManager is reached by reflection, so this class loads on systems without the
            // Apple classes.
            if (osName.startsWith("Mac OS")) {
                Class fileMgr = Class.forName("com.apple.eio.FileManager");
                Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[]{String.class});
                openURL.invoke(null, new Object[]{p_url});
            } else if (osName.startsWith("Windows")) {
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + p_url);
            } else { // assume Unix or Linux
                String[] browsers = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};
                String browser = null;
                // The first name for which `which` exits with 0 is used, so the array order sets
                // the preference.
                for (int count = 0; count < browsers.length && browser == null; count++) {
                    if (Runtime.getRuntime().exec(new String[]{"which", browsers[count]}).waitFor() == 0) {
                        browser = browsers[count];
                    }
                }
                if (browser == null) {
                    throw new Exception("Could not find web browser");
                } else {
                    Runtime.getRuntime().exec(new String[]{browser, p_url});
                }
            }
        } catch (Throwable x) {
            // Checked exceptions such as the one above reach the caller unwrapped, even though
            // this method declares none.
            throw sneakyRethrow(x);
        }
    }

    /**
     * Binds ESC key to close provided dialog.
     * @param p_dialog dialog to bind
     */
    public static void bindEscapeToClose(JDialog p_dialog) {
        DialogCloseAction action = new DialogCloseAction(p_dialog);
        JRootPane rootPane = p_dialog.getRootPane();
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The string only serves as a key; the input map and the action map must use exactly the
        // same one.
        inputMap.put(l_escapeKeyStroke, "com.spodding.tackline.dispatch:WINDOW_CLOSING");
        ActionMap actionMap = rootPane.getActionMap();
        actionMap.put("com.spodding.tackline.dispatch:WINDOW_CLOSING", action);
    }

    /**
     * Rethrows any throwable without wrapping it, bypassing checked exception rules.
     * @param p_thrown throwable to rethrow
     * @return never returns normally
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable p_thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged; the return type only
        // lets callers write "throw sneakyRethrow(x)".
        throw (T) p_thrown;
    }
}
