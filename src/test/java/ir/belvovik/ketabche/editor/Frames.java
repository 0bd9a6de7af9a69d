package ir.belvovik.ketabche.editor;

import java.awt.EventQueue;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * Test helper: builds the program's windows on the event thread as the program does.
 */
public class Frames {

    /** A shown main window, the start-up note already dismissed. */
    public static MainFrame showMainFrame() throws Exception {
        Preferences.userNodeForPackage(NoteDialog.class).putBoolean("require", false);
        return onEdt(() -> {
            MainFrame frame = new MainFrame();
            frame.setVisible(true);
            return frame;
        });
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** The popup menu that is open now, or null. */
    public static JPopupMenu openPopup() throws Exception {
        return onEdt(() -> {
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            return path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu) path[0] : null;
        });
    }
}
