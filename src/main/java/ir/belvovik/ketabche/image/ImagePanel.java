/*
 * Lets the user build up and prune a set of named images held in page 1 of a PageSource. A list of
 * names sits on the left, with a preview above add and remove buttons on the right. The add,
 * remove and selection listeners call back into this panel, which edits the store's map directly.
 * It then calls updateUI because the list model raises no change events. A store must be set with
 * setImageStore before images are added or previewed; until then the list is empty.
 */
package ir.belvovik.ketabche.image;

import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.editor.Localizer;
import ir.belvovik.text.StringReplacer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;

import pelviza.ImageUtils;
import pelviza.PageSource;

/**
 * Panel with buttons for add and remove images, and a big preview of selected
 * image.
 *
 */
public class ImagePanel extends JPanel {

    /**
     * logger
     */
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Image items store
     */
    PageSource imageStore;
    /**
     * Panel scroller for image list
     */
    private JScrollPane listScroll;
    /**
     * List of images
     */
    private JList imageList;
    /**
     * Preview image label
     */
    private JLabel previewLabel;

    /**
     * The layout must be built first, since it creates the list that receives the model.
     */
    public ImagePanel() {
        buildLayout();
        imageList.setModel(new ImageListModel(this));
        Main.applyDefaultStyle(this);
    }

    private void buildLayout() {
        Localizer strings = Localizer.getInstance();
        listScroll = new JScrollPane();
        imageList = new JList();
        previewLabel = new JLabel();
        // Every selection change, including those caused by selectName, redraws the preview.
        imageList.addListSelectionListener(new PreviewListener(this));

        listScroll.setViewportView(imageList);

        previewLabel.setBorder(BorderFactory.
                createTitledBorder(strings.getString("preview")));

        JButton addButton = new JButton(new ImageIcon(getClass().getResource("/res/add.png")));
        addButton.setToolTipText(strings.getString("add_hint"));
        addButton.addActionListener(new AddImageListener(this));

        JButton removeButton = new JButton(new ImageIcon(getClass().getResource("/res/delete.png")));
        removeButton.setToolTipText(strings.getString("remove_hint"));
        removeButton.addActionListener(new RemoveImageListener(this));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(listScroll, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(addButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(previewLabel, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE).addComponent(removeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Gives both buttons the same width, the larger of their preferred widths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{addButton, removeButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(previewLabel, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(addButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(listScroll, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)).addContainerGap()));
    }

    /**
     * Looks up the image bytes under the selected name, builds an icon from them and shrinks it to
     * fit the preview label; any failure is logged and the previous preview stays.
     */
    void showPreview(ListSelectionEvent e) {
        try {
            Object selItem = imageList.getSelectedValue();
            if (selItem == null) {
                // nothing selected
                return;
            }
            byte[] imgBytes = (byte[]) imageStore.getPage(1).get(selItem.toString());
            ImageIcon icon = new ImageIcon(imgBytes);
            previewLabel.setIcon(ImageUtils.scaleToFit(previewLabel, icon));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each chosen file passes a chain of checks that may skip it: a size prompt, a reserved name,
     * a character test, then an overwrite prompt. Files that pass are read whole and stored under
     * their bare file name.
     */
    final void addImages() {
        Localizer strings = Localizer.getInstance();
        JFileChooser fc = Main.createFileChooser(new String[]{"png", "jpg", "jpeg", "gif"}, "PNG JPG JPEG GIF images", true);
        int ret = fc.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
            files:
            for (File f : fc.getSelectedFiles()) {

                // 300 * 1024 is 307200 bytes; a 400 KB file asks for confirmation, and any answer
                // but yes skips it.
                if (f.length() > 300 * 1024) {
                    int opt = JOptionPane.showConfirmDialog(this,
                            StringReplacer.replace(strings.getString("file_size_warning"), "@@FILE@@", f.getName()),
                            strings.getString("warning"),
                            JOptionPane.YES_NO_OPTION);
                    if (opt != JOptionPane.YES_OPTION) {
                        continue;
                    }
                }
                // Checks for illegal image name
                String imageName = f.getName();

                // The reserved name is matched case-insensitively, so ARM.png is refused as well.
                if (imageName.toLowerCase().equals("arm.png")) {
                    JOptionPane.showMessageDialog(this,
                            strings.getString("illegal_image_name"));
                    continue;
                }
                for (char c : imageName.toCharArray()) {
                    // Flags any character above 0xFF, that is outside Latin-1, and the slash. 'a'
                    // (0x61) passes; 0x0627 does not. Such a name is refused with one warning.
                    if ((0xFF00 & c) > 0 || c == '/') {
                        JOptionPane.showMessageDialog(this,
                                StringReplacer.replace(strings.getString("file_name_invalid"), "@@FILE@@", f.getName()));
                        // The labelled continue leaves both loops, so the file is skipped without
                        // reaching the store.
                        continue files;
                    }
                }
                Map m = imageStore.getPage(1);
                // The match is exact and case-sensitive, so photo.png and Photo.png are stored as
                // two entries.
                if (m.containsKey(imageName)) {
                    int opt = JOptionPane.showConfirmDialog(this,
                            StringReplacer.replace(strings.getString("file_exit_warning"), "@@FILE@@", f.getName()),
                            strings.getString("warning"),
                            JOptionPane.YES_NO_OPTION);
                    if (opt != JOptionPane.YES_OPTION) {
                        continue;
                    }
                }

                // A confirmed duplicate overwrites the old bytes under the same key.
                m.put(imageName, ImageUtils.readFileBytes(f));
            }
            // Runs once after all files, so the list is refreshed even when every file was
            // skipped.
            imageList.updateUI();
        }
    }

    /**
     * Removes by the selected positions, then clears the preview because the shown image may be
     * gone.
     */
    void removeSelected(ActionEvent e) {
        ((ImageListModel) imageList.getModel()).removeIndices(imageList.getSelectedIndices());
        previewLabel.setIcon(null);
        imageList.updateUI();
    }

    /**
     * Replaces the whole store; the list is refreshed to show the new page 1 names.
     */
    public void setImageStore(PageSource imageStore) {
        this.imageStore = imageStore;
        imageList.updateUI();
    }

    public String getSelectedName() {
        // The cast holds for names added by addImages, which stores file-name strings; returns
        // null when nothing is selected.
        return (String) imageList.getSelectedValue();
    }

    public void selectName(String imageName) {
        // Selects the matching name and scrolls it into view; a name not in the list leaves the
        // selection unchanged.
        imageList.setSelectedValue(imageName, true);
    }
}
