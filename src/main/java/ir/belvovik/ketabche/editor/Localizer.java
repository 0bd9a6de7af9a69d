package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.Main;
import ir.belvovik.tools.StringResourceBundle;

import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class provide resources for the application.
 * It is used to load internal resources like strings and icons and control the localization of the application.
 * 
 * There are 2 main concepts in this class, one is managing strings and other one is loading icons.
 */
public class Localizer {

    private static final Logger log = LoggerFactory.getLogger(Localizer.class);
    private ResourceBundle defaultBundle;
    //the prefered locale
    private ResourceBundle languageBundle;
    /*
     * uses singleton pattern, only one instance is shared
     */
    private static Localizer instance;

    private Localizer() {
    }

    /**
     * Created on the first call. The language stored in user preferences, null if never set,
     * chooses which bundle is loaded.
     */
    public static Localizer getInstance() {
        if (instance == null) {
            instance = new Localizer();
            String language = Preferences.userNodeForPackage(Main.class).get("language", null);
            instance.loadBundles(language);
        }
        return instance;
    }

    /**
     * Loads /strings.xml, then /strings_<language>.xml, and each failure is only logged; a missing
     * language file leaves the default strings alone in use. A null
     * language produces the name strings_null.xml.
     */
    public void loadBundles(String language) {
        try {
            defaultBundle = new StringResourceBundle(getClass().getResource("/strings.xml"));
        } catch (Exception e) {
            log.error("Error to load default resource");
        }
        try {
            languageBundle = new StringResourceBundle(getClass().getResource("/strings_" + language + ".xml"));
        } catch (Exception e) {
            log.error("Error to load resource for: " + language);
            languageBundle = null;

        }
    }

    /**
     * Builds the path /res/ + directory + "/" + name + ".png". For example, ("a", "b") gives
     * /res/a/b.png, and a null or empty directory gives /res/b.png. A missing resource returns
     * null.
     */
    public ImageIcon loadIcon(String directory, String name) {
        if (directory == null) {
            directory = "";
        } else if (directory.length() > 0) {
            directory += "/";
        }
        InputStream inputStream = Main.class.getResourceAsStream("/res/" + directory + name + ".png");
        byte[] data = null;
        if (inputStream != null) {
            try {
                data = inputStream.readAllBytes();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return data == null ? null : new ImageIcon(data);
    }

    /**
     * Spaces become underscores and the key is lowercased, so "Book details" looks up
     * "book_details". The chosen language's bundle is asked first, then the default one. If no
     * bundle has the entry, the raw key is returned rather than an error.
     */
    public String getString(String key) {
        try {
            String bundleKey = key.replace(' ', '_');
            return languageBundle.getString(bundleKey.toLowerCase());
        } catch (Exception e) {
            try {
                String bundleKey = key.replace(' ', '_');
                return defaultBundle.getString(bundleKey.toLowerCase());
            } catch (Exception e1) {
                return key;
            }

        }

    }
}
