package ir.belvovik.ketabche.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Test helper: answers the modal dialogs that a job opens, one after another, so that a test never
 * stays blocked behind a dialog. An answer is a button text (null closes the dialog), a File or
 * File[] for a file chooser, or a Consumer that handles the dialog itself.
 */
public class Dialogs {

    private static final Set<Window> handled = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());

    /** The future gives, for each dialog in turn, its option pane message or its title. */
    public static Future<List<String>> expect(Object... answers) {
        CompletableFuture<List<String>> result = new CompletableFuture<List<String>>();
        Thread thread = new Thread(() -> {
            List<String> seen = new ArrayList<String>();
            try {
                for (Object answer : answers) {
                    JDialog dialog = next();
                    JOptionPane pane = find(dialog, JOptionPane.class, null);
                    seen.add(pane != null ? String.valueOf(pane.getMessage()) : dialog.getTitle());
                    EventQueue.invokeLater(() -> act(dialog, answer));
                }
                result.complete(seen);
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        return result;
    }

    /** Runs the job on the event thread and waits until its dialogs are answered and it is done. */
    public static List<String> run(Runnable job, Object... answers) throws Exception {
        Future<List<String>> seen = expect(answers);
        EventQueue.invokeLater(job);
        List<String> messages = seen.get(30, TimeUnit.SECONDS);
        EventQueue.invokeAndWait(() -> { });
        return messages;
    }

    private static JDialog next() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && handled.add(window)) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no dialog opened");
    }

    @SuppressWarnings("unchecked")
    private static void act(JDialog dialog, Object answer) {
        JFileChooser chooser = find(dialog, JFileChooser.class, null);
        if (answer instanceof Consumer) {
            ((Consumer<JDialog>) answer).accept(dialog);
        } else if (answer instanceof File[]) {
            chooser.setSelectedFiles((File[]) answer);
            chooser.approveSelection();
        } else if (answer instanceof File) {
            chooser.setSelectedFile((File) answer);
            chooser.approveSelection();
        } else {
            AbstractButton button = answer == null ? null : find(dialog, AbstractButton.class, (String) answer);
            if (button != null) {
                button.doClick();
            } else {
                dialog.dispose();
            }
        }
    }

    /** The first component of the type (with the text, for a button) under the container. */
    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        List<T> all = findAll(container, type);
        for (T component : all) {
            if (text == null || text.equals(((AbstractButton) component).getText().trim())) {
                return component;
            }
        }
        return null;
    }

    /** Every component of the type under the container, in depth-first order. */
    public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }
}
