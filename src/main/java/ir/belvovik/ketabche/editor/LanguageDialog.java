/*
 * Startup window offering one icon button per language, each icon read from /res/<code>.png for
 * the codes fa and en. Clicking a button or closing the window both end in saveLanguage, which
 * stores the choice in user preferences, reloads the Localizer bundles and asks Main to apply it;
 * closing without a click saves the default en.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LanguageDialog extends JFrame implements WindowListener {
    private static final Logger logger = Logger.getLogger(LanguageDialog.class.getName());
    private final Main app;
    /**
     * Starts as en, so closing the window without choosing still saves and applies a code.
     */
    String language = "en";

    public LanguageDialog(Main app) {
        setLayout(new BorderLayout(5, 6));
        add(new JLabel("Select language: "), BorderLayout.NORTH);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        for (String language : new String[]{"fa", "en"}) {
            JButton button = new JButton(new ImageIcon(getClass().getResource("/res/" + language + ".png")));
            button.addActionListener(new LanguageButtonListener(this, language));
            buttonPanel.add(button);
        }
        add(buttonPanel, BorderLayout.CENTER);
        this.app = app;
        addWindowListener(this);
        pack();
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the screen: a 1920-pixel-wide screen and a 200-pixel-wide frame give x = 860.
        setLocation((int) (size.getWidth() - getWidth()) / 2, (int) (size.getHeight() - getHeight()) / 2);
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        saveLanguage();
    }

    /**
     * The preference lives under key language in the node for Main's package. Failures while
     * storing it are only logged; the bundles are reloaded and the language applied either way.
     */
    final void saveLanguage() {
        try {
            Preferences prefs = Preferences.userNodeForPackage(Main.class);
            prefs.put("language", language);
            prefs.flush();
        } catch (Exception e) {
            logger.log(Level.SEVERE, null, e);
        }
        Localizer.getInstance().loadBundles(language);
        app.applyLanguage(language);
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
