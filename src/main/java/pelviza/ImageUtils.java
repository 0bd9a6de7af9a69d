/*
 * Helpers for images and files. scaleToFit shrinks an icon to the space inside a component, and
 * readFileBytes loads a whole file into an array.
 */
package pelviza;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImageUtils {

    /**
     * The area is the component's size, or its preferred size when either side is 0, less insets.
     * Icons that fit are returned unchanged and never enlarged. Larger ones shrink by the larger
     * ratio, keeping their shape. For example, an 800x600 icon in a 400x400 area gives ratios 2.0
     * and 1.5, so it becomes 400x300.
     */
    public static ImageIcon scaleToFit(JComponent target, ImageIcon icon) {
        int w = target.getWidth();
        int h = target.getHeight();
        if (w == 0 || h == 0) {
            Dimension dim = target.getPreferredSize();
            w = (int) dim.getWidth();
            h = (int) dim.getHeight();
        }
        w -= target.getInsets().left + target.getInsets().right;
        h -= target.getInsets().top + target.getInsets().bottom;
        double widthRatio = ((double) icon.getIconWidth()) / w;
        double heightRatio = ((double) icon.getIconHeight()) / h;
        if (widthRatio > 1.0 || heightRatio > 1.0) {
            double ratio = Math.max(widthRatio, heightRatio);
            w = (int) (icon.getIconWidth() / ratio);
            h = (int) (icon.getIconHeight() / ratio);
            if (ratio > 0) {
                // A side that rounds down to 0 keeps the icon's own size instead.
                icon = new ImageIcon(icon.getImage().getScaledInstance(w > 0 ? w : icon.getIconWidth(), h > 0 ? h : icon.getIconHeight(), Image.SCALE_SMOOTH));
            }
        }
        return icon;
    }

    /**
     * Errors are logged, not thrown, and if the file can't be opened the result is null. The array
     * is sized from available() before a single read.
     */
    public static byte[] readFileBytes(File file) {
        byte[] bytes = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            bytes = new byte[fis.available()];
            fis.read(bytes);
        } catch (Exception ex) {
            Logger.getLogger(ImageUtils.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
        }
        return bytes;
    }
}
