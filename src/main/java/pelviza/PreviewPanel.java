/*
 * Shows a preview image centred in a titled label and rescales it whenever the panel is resized.
 * The original icon is kept in a field, and each update scales from it rather than from the last
 * scaled copy. When no icon is set, or until the panel is wider and taller than 10 pixels, the
 * label shows the localized "not_available" text instead.
 */
package pelviza;

import ir.belvovik.ketabche.editor.Localizer;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PreviewPanel extends JPanel implements ComponentListener {
    private JLabel label;
    private ImageIcon icon;

    public PreviewPanel() {
        this(null);
    }

    public PreviewPanel(ImageIcon icon) {
        this.setLayout(new BorderLayout());
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createTitledBorder(Localizer.getInstance().getString("preview")));
        add(label, BorderLayout.CENTER);
        addComponentListener(this);
        setPreviewIcon(icon);
    }

    public void setPreviewIcon(ImageIcon icon) {
        this.icon = icon;
        updatePreview();
    }

    private void updatePreview() {
        ImageIcon icon = null;
        // At construction the panel has no size yet, so it shows the fallback text until the first
        // resize.
        if (this.icon != null && getWidth() > 10 && getHeight() > 10) {
            icon = ImageUtils.scaleToFit(label, this.icon);
        }
        label.setIcon(icon);
        label.setText(icon == null ? Localizer.getInstance().getString("not_available") : "");
    }

    public void componentResized(ComponentEvent e) {
        updatePreview();
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }
}
