/*
 * Modal dialog that lets the user pick the interface language and stores the choice in the user
 * preferences node of the Main package. The constructor builds the layout, fills the combo box
 * with three entries, preselects one from the stored "language" key, and then centres itself over
 * the owner. The OK button reaches saveLanguage through SettingsOkListener, and the Cancel button
 * reaches hideDialog through SettingsCancelListener. buildLayout must run before the entries are
 * added, because it is what creates languageBox.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.Main;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class LanguageSettingsDialog extends JDialog {
    private static final Logger logger = Logger.getLogger(LanguageSettingsDialog.class.getName());

    private JButton cancelButton;
    private JComboBox languageBox;
    private JLabel languageLabel;
    private JButton okButton;

    /** Creates new form LanguageSettingsDialog */
    public LanguageSettingsDialog(Frame owner) {
        super(owner, true);

        // All visible texts, including the three entry titles, come from the shared Localizer
        // instance.
        Localizer loc = Localizer.getInstance();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(loc.getString("setting"));
        setLocationByPlatform(true);
        buildLayout(loc);

        // The order of these three entries fixes the indexes used below: 0 is the default entry
        // with an empty code, 1 is fa and 2 is en.
        languageBox.addItem(new LanguageEntry(this,loc.getString("default"),""));
        languageBox.addItem(new LanguageEntry(this,loc.getString("persian"),"fa"));
        languageBox.addItem(new LanguageEntry(this,loc.getString("english"),"en"));

        Preferences prefs = Preferences.userNodeForPackage(Main.class);
        // A missing key reads as fa, so index 1 is selected. A stored empty code (the default
        // entry) matches neither branch, so the combo box stays on its first item, index 0.
        String lang = prefs.get("language", "fa");
        if ("fa".equals(lang)) {
            languageBox.setSelectedIndex(1);
        } else if ("en".equals(lang)) {
            languageBox.setSelectedIndex(2);
        }

        // Centres the dialog on its owner by adding half of the size difference to the owner's
        // position. For example, an owner at x 100 with width 800 and a dialog of width 300 give x
        // = 100 + (500 >> 1) = 350. The dialog's size is already set here because buildLayout
        // called pack.
        setLocation(owner.getX() + ((owner.getWidth() - getWidth()) >> 1), owner.getY() + ((owner.getHeight() - getHeight()) >> 1));
        Main.applyDefaultStyle(this);
    }

    private void buildLayout(Localizer loc) {
        languageLabel = new JLabel();
        languageBox = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();

        languageLabel.setText(loc.getString("language") + ":");

        okButton.setText(loc.getString("ok"));
        okButton.addActionListener(new SettingsOkListener(this));

        cancelButton.setText(loc.getString("cancel"));
        cancelButton.addActionListener(new SettingsCancelListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(languageLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(languageBox, 0, 238, Short.MAX_VALUE)))
                .addContainerGap())
        );
        
        // Gives both buttons the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(languageBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(languageLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Sets the dialog's size, which the centring step in the constructor reads.
        pack();
    }

    /**
     * Only hides the dialog. No preference is written.
     */
    void hideDialog(ActionEvent evt) {
        this.setVisible(false);
    }

    final void saveLanguage(ActionEvent evt) {
        try {
            Preferences prefs = Preferences.userNodeForPackage(Main.class);
            // Stores the code of the selected entry, so the default entry stores an empty string.
            // The flush call writes the preference at once.
            prefs.put("language", ((LanguageEntry) languageBox.getSelectedItem()).code);
            prefs.flush();
            // The new language applies only after a restart. The dialog hides itself once the
            // message is closed.
            JOptionPane.showMessageDialog(this, "Please restart application to take effect");
            setVisible(false);
        } catch (Exception ex) {
            // Any failure, including one from flush, is only logged, and the dialog stays open.
            logger.log(Level.SEVERE, null, ex);
        }
    }


}
