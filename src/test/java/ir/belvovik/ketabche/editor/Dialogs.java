package ir.belvovik.ketabche.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper: waits for the next modal dialog, reads its message and answers it, so that a test
 * never stays blocked behind a dialog it opened.
 */
public class Dialogs {

    /**
     * Waits for a showing dialog, then presses the button with the given text, or closes the
     * dialog when the text is null. The future gives the option pane message or the title.
     */
    public static Future<String> answer(String buttonText) {
        CompletableFuture<String> result = new CompletableFuture<String>();
        Thread thread = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JDialog dialog = (JDialog) window;
                        JOptionPane pane = find(dialog, JOptionPane.class, null);
                        result.complete(pane != null ? String.valueOf(pane.getMessage()) : dialog.getTitle());
                        EventQueue.invokeLater(() -> {
                            AbstractButton button = buttonText == null ? null : find(dialog, AbstractButton.class, buttonText);
                            if (button != null) {
                                button.doClick();
                            } else {
                                dialog.dispose();
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
            result.complete(null);
        });
        thread.setDaemon(true);
        thread.start();
        return result;
    }

    /** The first component of the type (with the text, for a button) under the container. */
    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText().trim()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
