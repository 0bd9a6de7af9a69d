/*
 * Modal dialog that edits a TreeArchive's manifest properties (name, version, vendor, site,
 * language) and its icon and cover images. The constructor builds the tabbed form through
 * initComponents, then fills the fields and the two byte arrays from the archive. The change and
 * remove buttons only replace iconBytes or coverBytes and their previews. The archive is written
 * only by save, which checks every field first and then stores the text values and both images
 * together.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.TreeArchive;
import ir.belvovik.ui.SpringGridUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class BookDetailsDialog extends JDialog {

    /**
     * Used by chooseCover to record read failures; chooseIcon prints its failures instead.
     */
    private static final Logger log = Logger.getLogger(BookDetailsDialog.class.getName());
    /**
     * Icon bytes that save writes back. This starts as the archive's icon, is replaced by
     * chooseIcon and is set to null by clearIcon, which removes the icon on save.
     */
    private byte[] iconBytes;
    /**
     * Package-private, like coverLabel, so other classes in this package can reach it. save stores
     * it as the cover; null means no cover.
     */
    byte[] coverBytes;
    /**
     * The archive being edited. Only save writes to it.
     */
    private TreeArchive bookInfo;
    private JTextField nameField;
    private JTextField versionField;
    private JTextField siteField;
    private JTextField vendorField;
    private JComboBox languageBox;
    /**
     * Shared by chooseCover and chooseIcon, so both pick from the same PNG-only filter.
     */
    private JFileChooser fileChooser;
    private JLabel bookNameLabel;
    private JLabel versionLabel;
    private JButton changeIconButton;
    private JLabel iconLabel;
    private JButton removeIconButton;
    private JButton removeCoverButton;
    private JButton changeCoverButton;
    private JLabel vendorLabel;
    private JLabel siteLabel;
    JLabel coverLabel;
    private JPanel coverPanel;
    private JPanel iconPanel;
    /**
     * Created empty in initComponents; the constructor adds the three tabs after the text fields
     * exist.
     */
    private JTabbedPane tabs;

    /** Creates new form BookDetailsDialog */
    public BookDetailsDialog(TreeArchive book, MainFrame parent) {
        // Modal, so a caller's setVisible(true) blocks until save or a close listener hides the
        // dialog.
        super(parent, true);
        Localizer localizer = Localizer.getInstance();
        bookInfo = book;
        // Must run before the lines below, because it creates iconLabel, coverLabel and tabs,
        // which they use.
        initComponents(localizer);
        // The preview and iconBytes both start from the archive, so a save with no changes writes
        // the same icon back.
        if (bookInfo.getIcon() != null) {
            iconLabel.setIcon(new ImageIcon(bookInfo.getIcon()));
            iconBytes = bookInfo.getIcon();
        }
        if (bookInfo.getCover() != null) {
            coverLabel.setIcon(new ImageIcon(bookInfo.getCover()));
            coverBytes = bookInfo.getCover();
        }
        fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("PNG icon", "png"));
        // With the accept-all filter turned off, the chooser lists only .png files.
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setApproveButtonToolTipText("Select icon file.");
        // The text fields are created here rather than in initComponents. Each one is loaded from
        // the manifest property of the same name.
        nameField = new JTextField();
        nameField.setText(bookInfo.getManifestProperty("name"));
        versionField = new JTextField();
        versionField.setText(bookInfo.getManifestProperty("version"));
        vendorField = new JTextField();
        vendorField.setText(bookInfo.getManifestProperty("vendor"));
        siteField = new JTextField();
        siteField.setText(bookInfo.getManifestProperty("site"));
        languageBox = new JComboBox(new String[]{"fa", "en", "ar"});
        String language = bookInfo.getManifestProperty("language");
        // With no stored language, the first item, "fa", stays selected. A code outside the three
        // listed leaves the selection unchanged in this non-editable box.
        if (language != null) {
            languageBox.setSelectedItem(language);
        }
        JPanel detailsPanel = new JPanel();
        // The SpringLayout grid fills row by row in add order, so each label and its field must be
        // added next to each other.
        detailsPanel.setLayout(new SpringLayout());

        // In right-to-left mode the field is added before its label, so the field takes the left
        // column and the label sits to its right.
        if ("rtl".equals(Localizer.getInstance().getString("page_direction"))) {

            detailsPanel.add(nameField);
            detailsPanel.add(new JLabel(localizer.getString("Name") + ":"));

            detailsPanel.add(versionField);
            detailsPanel.add(new JLabel(localizer.getString("Version") + ":"));

            detailsPanel.add(vendorField);
            detailsPanel.add(new JLabel(localizer.getString("Vendor") + ":"));

            detailsPanel.add(siteField);
            detailsPanel.add(new JLabel(localizer.getString("Site") + ":"));

            detailsPanel.add(languageBox);
            detailsPanel.add(new JLabel(localizer.getString("Language") + ":"));

        } else {

            detailsPanel.add(new JLabel(localizer.getString("Name") + ":"));
            detailsPanel.add(nameField);

            detailsPanel.add(new JLabel(localizer.getString("Version") + ":"));
            detailsPanel.add(versionField);

            detailsPanel.add(new JLabel(localizer.getString("Vendor") + ":"));
            detailsPanel.add(vendorField);

            detailsPanel.add(new JLabel(localizer.getString("Site") + ":"));
            detailsPanel.add(siteField);

            detailsPanel.add(new JLabel(localizer.getString("Language") + ":"));
            detailsPanel.add(languageBox);
        }

        // 5 rows by 2 columns must match the 10 components added above; adding a field means
        // raising the row count.
        SpringGridUtilities.makeCompactGrid(detailsPanel, 5, 2, 0, 0, 0, 0);

        JPanel bookDetailsPanel = new JPanel(new BorderLayout());

        // PAGE_START keeps the grid at its preferred height at the top instead of stretching it
        // over the tab.
        bookDetailsPanel.add(detailsPanel, BorderLayout.PAGE_START);
        
        tabs.addTab(localizer.getString("Book details"), bookDetailsPanel);
        tabs.addTab(localizer.getString("cover"), coverPanel);
        tabs.addTab(localizer.getString("icon"), iconPanel);
        
        Main.applyDefaultStyle(this);

        // The four text fields are forced left-to-right whatever the page direction; the language
        // box keeps the dialog's orientation.
        nameField.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        versionField.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        vendorField.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        siteField.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        
        // Centers the dialog on its parent; >> 1 halves the spare space. Example: parent x=100,
        // width 800, dialog width 488 gives x = 100 + (312 >> 1) = 256.
        this.setLocation(parent.getX() + ((parent.getWidth() - this.getWidth()) >> 1), parent.getY() + ((parent.getHeight() - this.getHeight()) >> 1));
    }

    /**
     * Creates the tabs, the icon and cover panels with their buttons, and the OK and Cancel row,
     * all laid out with GroupLayout. Both OK and Cancel get listener objects that hold this
     * dialog.
     */
    private void initComponents(Localizer localizer) {

        tabs = new JTabbedPane();
        bookNameLabel = new JLabel();
        versionLabel = new JLabel();
        vendorLabel = new JLabel();
        siteLabel = new JLabel();
        iconPanel = new JPanel();
        iconLabel = new JLabel();
        changeIconButton = new JButton();
        removeIconButton = new JButton();
        coverPanel = new JPanel();
        coverLabel = new JLabel();
        changeCoverButton = new JButton();
        removeCoverButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(localizer.getString("bookdetail"));
        // Fixed size: at least 488x515 and not resizable, so the layout sizes below only need to
        // fit this frame.
        setMinimumSize(new java.awt.Dimension(488, 515));
        setResizable(false);



        JButton okBtn = new JButton(localizer.getString("ok"), localizer.loadIcon(null, "ok"));
        // OK reaches save through SaveDetailsListener; the text fields do not exist yet, but they
        // are created before any click can arrive.
        okBtn.addActionListener(new SaveDetailsListener(this));
        JButton cancelButton = new JButton(localizer.getString("cancel"), localizer.loadIcon(null, "cancel"));
        cancelButton.addActionListener(new CloseDialogListener(this));

        bookNameLabel.setText(localizer.getString("bookname"));

        versionLabel.setText(localizer.getString("version"));

        vendorLabel.setText(localizer.getString("vendor"));

        siteLabel.setText(localizer.getString("site") + ":");

        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setBorder(BorderFactory.createEtchedBorder());

        changeIconButton.setText(localizer.getString("change"));
        // Both image buttons go through listener objects that call back into this dialog, such as
        // chooseIcon and clearIcon.
        changeIconButton.addActionListener(new ChooseIconListener(this));
                

        removeIconButton.setText(localizer.getString("remove"));
        removeIconButton.addActionListener(new ClearIconListener(this));

        GroupLayout iconPanelLayout = new GroupLayout(iconPanel);
        iconPanel.setLayout(iconPanelLayout);
        // The icon preview is at least 208 wide and is followed by a fixed 201-pixel gap; the
        // change and remove buttons sit on their own row above.
        iconPanelLayout.setHorizontalGroup(
                iconPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(iconPanelLayout.createSequentialGroup().addContainerGap().addGroup(iconPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(iconPanelLayout.createSequentialGroup().addComponent(changeIconButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removeIconButton).addContainerGap()).addGroup(iconPanelLayout.createSequentialGroup().addComponent(iconLabel, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE).addGap(201, 201, 201)))));
        // Gives both icon buttons the width of the wider one.
        iconPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{changeIconButton, removeIconButton});

        // The icon preview has a fixed height of 117 pixels, with the buttons below it on a shared
        // baseline.
        iconPanelLayout.setVerticalGroup(
                iconPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(iconPanelLayout.createSequentialGroup().addContainerGap().addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(iconPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(changeIconButton).addComponent(removeIconButton)).addContainerGap(165, Short.MAX_VALUE)));

        coverLabel.setHorizontalAlignment(SwingConstants.CENTER);
        coverLabel.setBorder(BorderFactory.createEtchedBorder());
        // The cover preview keeps at least 176x210 and asks for 240x320. In the horizontal group
        // below, its width is fixed at 232.
        coverLabel.setMinimumSize(new java.awt.Dimension(176, 210));
        coverLabel.setPreferredSize(new java.awt.Dimension(240, 320));

        changeCoverButton.setText(localizer.getString("change"));
        changeCoverButton.addActionListener(new ChooseCoverListener(this));


        removeCoverButton.setText(localizer.getString("remove"));

        removeCoverButton.addActionListener(new ClearCoverListener(this));

        GroupLayout coverPanelLayout = new GroupLayout(coverPanel);
        coverPanel.setLayout(coverPanelLayout);
        coverPanelLayout.setHorizontalGroup(
                coverPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(coverPanelLayout.createSequentialGroup().addContainerGap().addGroup(coverPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(coverLabel, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE).addGroup(coverPanelLayout.createSequentialGroup().addComponent(changeCoverButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removeCoverButton))).addContainerGap(177, Short.MAX_VALUE)));
        // Links the cover buttons to one width, so the 71-pixel preferred width of the change
        // button can grow to match the remove button.
        coverPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{removeCoverButton, changeCoverButton});

        coverPanelLayout.setVerticalGroup(
                coverPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, coverPanelLayout.createSequentialGroup().addContainerGap().addComponent(coverLabel, GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(coverPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(changeCoverButton).addComponent(removeCoverButton)).addContainerGap()));
        // Content pane: the tabs fill the top, and Cancel and OK are aligned to the trailing edge
        // below them, with the same width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okBtn)))
                .addContainerGap()));
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{cancelButton, okBtn});
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabs, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(okBtn)
                .addComponent(cancelButton))
                .addContainerGap()));

        // Packs before the constructor adds the tabs, so the size used for centering comes from
        // this layout and the minimum size.
        pack();
    }

    /**
     * Reads the chosen file, then stores it in coverBytes and previews it. A size warning answered
     * with No returns before either changes.
     */
    void chooseCover(ActionEvent event) {
        // A cancelled chooser leaves the bytes and the preview as they are.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();

            try {
                FileInputStream fin = new FileInputStream(file);

                // The buffer is sized from available() and filled by one read call before the
                // stream is closed.
                byte[] bytes = new byte[fin.available()];
                fin.read(bytes);
                fin.close();
                ImageIcon img = new ImageIcon(bytes);
                // Covers up to 120x160 pass silently. For example, a 240x320 image brings up the
                // warning.
                if (img.getIconWidth() > 120 || img.getIconHeight() > 160) {
                    if (JOptionPane.showConfirmDialog(this, "The size of image is bigger than normal java MIDP applications!"
                            + " Whould you like to continou? ", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                coverBytes = bytes;
                coverLabel.setIcon(img);

            } catch (Exception ex) {
                log.log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Checks name, vendor, version and site in that order. The first failure shows its localized
     * message and returns, leaving the archive untouched and the dialog open. Only when all four
     * pass are the five properties and both images written.
     */
    final void save() {
        Localizer localizer = Localizer.getInstance();
        // Accepted characters: ASCII letters, digits, space and - _ . / \ ( ). For example, "My
        // Book 1.0" passes, while a name with Persian letters or "&" is rejected.
        String allAcceptedCharacters = "aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ0123456789 -_./\\()";
        String name = nameField.getText() == null ? null : nameField.getText().trim();
        if (name == null) {
            JOptionPane.showMessageDialog(this, localizer.getString("error_message_name"));
            return;
        } else {
            char[] chars = name.toCharArray();
            // Each character is looked up in the accepted set; the first one not found stops the
            // save.
            for (char c : chars) {
                if (allAcceptedCharacters.indexOf(c) == -1) {
                    JOptionPane.showMessageDialog(this, localizer.getString("error_message_name"));
                    return;
                }
            }
        }
        String vendor = vendorField.getText() == null ? null : vendorField.getText().trim();
        if (vendor == null) {
            JOptionPane.showMessageDialog(this, localizer.getString("error_message_vendor"));
            return;
        } else {
            // The vendor is checked against the same character set as the name.
            char[] chars = vendor.toCharArray();
            for (char c : chars) {
                if (allAcceptedCharacters.indexOf(c) == -1) {
                    JOptionPane.showMessageDialog(this, localizer.getString("error_message_vendor"));
                    return;
                }
            }
        }

        String version = versionField.getText() == null ? null : versionField.getText().trim();
        if (version == null) {
            JOptionPane.showMessageDialog(this, localizer.getString("error_message_version"));
            return;
        }
        try {
            // The version needs a dot and must parse as a float. "1.0" passes, "1" fails the dot
            // check and "1.0.2" fails parseFloat. The thrown Exception shares the catch branch, so
            // both failures show the same message.
            if (version.indexOf('.') == -1) {
                throw new Exception();
            }
            Float.parseFloat(version);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, localizer.getString("error_message_version"));
            return;
        }

        String site = siteField.getText() == null ? null : siteField.getText().trim();
        if (site == null) {
            JOptionPane.showMessageDialog(this, localizer.getString("error_message_site"));
            return;
        } else if (!site.startsWith("http")) {
            JOptionPane.showMessageDialog(this, localizer.getString("error_message_site"));
            return;
        }

        // Never null here, since the box is not editable and always has one of its three codes
        // selected.
        String language = (String)languageBox.getSelectedItem();
        bookInfo.setManifestProperty("name", name);
        bookInfo.setManifestProperty("version", version);
        bookInfo.setManifestProperty("vendor", vendor);
        bookInfo.setManifestProperty("site", site);
        bookInfo.setManifestProperty("language", language);
        // A null iconBytes or coverBytes is passed on as is, which is how a removed image reaches
        // the archive.
        bookInfo.setIcon(iconBytes);
        bookInfo.setCover(coverBytes);
        // Hides the dialog rather than disposing it, which ends the modal setVisible call in the
        // caller.
        this.setVisible(false);
    }

    /**
     * A new icon needs confirmation if it is over 50x50 and again if it is not square. Answering
     * No to either stops before the icon or its preview changes.
     */
    final void chooseIcon(ActionEvent event) {
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            try {
                FileInputStream fin = new FileInputStream(file);

                // Read the same way as in chooseCover: one read into a buffer sized by
                // available().
                byte[] bytes = new byte[fin.available()];
                fin.read(bytes);
                fin.close();
                ImageIcon img = new ImageIcon(bytes);
                // The size warning fires when either side is over 50. A 64x48 image gets this
                // warning and then the non-square warning.
                if (img.getIconWidth() > 50 || img.getIconHeight() > 50) {
                    if (JOptionPane.showConfirmDialog(this, "The size of image is bigger than normal java MIDP applications!"
                            + " Whould you like to continou? ", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                if (img.getIconWidth() != img.getIconHeight()) {
                    if (JOptionPane.showConfirmDialog(this, "Icon should be rectangular in normal java MIDP applications!"
                            + " Whould you like to continou? ", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                iconBytes = bytes;
                iconLabel.setIcon(img);

            } catch (Exception ex) {
                // On a read or decode failure the icon and its preview stay as they were.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clears only the pending bytes and the preview; the archive loses its icon when save writes
     * the null.
     */
    final void clearIcon(ActionEvent event) {
        iconBytes = null;
        iconLabel.setIcon(null);
    }
}
