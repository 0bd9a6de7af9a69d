/*
 * Drives the real start-up windows to check the language choice, the start-up note and the text
 * field's context menu, including a Ctrl+F11 undo. All three tests share user preferences and
 * whatever frames are open. tearDown therefore clears the saved language, reloads the bundles and
 * disposes every frame before the next test starts. The main window opens some time after the
 * language dialog is answered, not inside the call that answers it, so awaitMainFrame polls for
 * it. Swing work runs on the event dispatch thread through EventQueue.invokeAndWait or
 * Frames.onEdt.
 */
package ir.belvovik.ketabche.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ir.belvovik.ketabche.Main;
import ir.belvovik.ui.PopupEventQueue;
import ir.belvovik.ui.Undoable;

import java.awt.ComponentOrientation;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Test;

/** Jobs 1, 2 and 16: the language window, the start-up note and the text context menu. */
public class StartTest {

    /**
     * Its "language" key is what the asserts expect the language dialog to have written; tearDown
     * removes it after each test.
     */
    private final Preferences mainPrefs = Preferences.userNodeForPackage(Main.class);
    /**
     * Holds the "require" flag that each window test sets before opening anything.
     */
    private final Preferences notePrefs = Preferences.userNodeForPackage(NoteDialog.class);

    @After
    public void tearDown() throws Exception {
        mainPrefs.remove("language");
        // Reloading after the saved language is removed keeps a language chosen in one test from
        // carrying into the next.
        Localizer.getInstance().loadBundles(null);
        EventQueue.invokeAndWait(() -> {
            // Every frame is disposed, shown or not, including main windows that the dialogs
            // opened on their own.
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        });
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, and returns the first
     * showing MainFrame. The search runs through Frames.onEdt while the sleep stays on the test
     * thread, so the event thread stays free to open the window. An AssertionError is thrown on
     * timeout.
     */
    private static MainFrame awaitMainFrame() throws Exception {
        for (int i = 0; i < 200; i++) {
            MainFrame shown = Frames.onEdt(() -> {
                for (Frame frame : Frame.getFrames()) {
                    if (frame instanceof MainFrame && frame.isShowing()) {
                        return (MainFrame) frame;
                    }
                }
                return null;
            });
            if (shown != null) {
                return shown;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("main window did not open");
    }

    @Test
    public void flagChoiceIsSavedAndOpensMainWindowInThatLanguage() throws Exception {
        // Turns the start-up note off, because this test answers no note and only waits for the
        // main window.
        notePrefs.putBoolean("require", false);
        LanguageDialog dialog = Frames.onEdt(() -> new LanguageDialog(new Main()));
        EventQueue.invokeAndWait(() -> {
            dialog.setVisible(true);
            // Showing and clicking run in one event-thread task. The first button in the content
            // pane is the choice that the asserts below tie to "fa" and right-to-left.
            Dialogs.findAll(dialog.getContentPane(), JButton.class).get(0).doClick();
        });
        MainFrame frame = awaitMainFrame();
        assertEquals("fa", mainPrefs.get("language", null));
        assertEquals("rtl", Localizer.getInstance().getString("page_direction"));
        assertEquals(ComponentOrientation.RIGHT_TO_LEFT, frame.getComponentOrientation());
        assertEquals(Localizer.getInstance().getString("app_title"), frame.getTitle());
        assertFalse(dialog.isVisible());
        // awaitMainFrame returns the first showing MainFrame it finds, so this window is disposed
        // first and the next wait can only find the window opened by the closed dialog.
        EventQueue.invokeAndWait(frame::dispose);

        // closing the window chooses English
        LanguageDialog closed = Frames.onEdt(() -> new LanguageDialog(new Main()));
        // Dispatching WINDOW_CLOSING on the event thread runs the dialog's own close handling
        // without any button being pressed.
        EventQueue.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        assertEquals(ComponentOrientation.LEFT_TO_RIGHT, awaitMainFrame().getComponentOrientation());
        assertEquals("en", mainPrefs.get("language", null));
    }

    @Test
    public void startupNoteOkHidesItAndDoNotShowAgainIsRemembered() throws Exception {
        notePrefs.putBoolean("require", true);
        MainFrame frame = Frames.onEdt(MainFrame::new);
        // Ticks the first check box in the note, then presses the button labelled with the
        // localized "ok" string.
        Consumer<JDialog> tickAndOk = note -> {
            Dialogs.find(note, JCheckBox.class, null).doClick();
            Dialogs.find(note, JButton.class, Localizer.getInstance().getString("ok")).doClick();
        };
        // Dialogs.run shows the frame and answers the note with the handler. The first text it
        // reports must be the localized note, and the ticked box must leave NoteDialog.isRequired
        // false.
        assertEquals(Localizer.getInstance().getString("note"), Dialogs.run(() -> frame.setVisible(true), tickAndOk).get(0));
        assertFalse(NoteDialog.isRequired());
        assertTrue(frame.isShowing());
    }

    @Test
    public void textContextMenuEditsAndTurnsTheField() throws Exception {
        // PopupEventQueue goes onto the system queue first, so the mouse events posted below pass
        // through it.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new PopupEventQueue());
        MainFrame frame = Frames.showMainFrame();
        // Selecting the first tree row gives the content panel the text field that the menu is
        // tried on.
        EventQueue.invokeAndWait(() -> Dialogs.find(frame.getContentPane(), TreeEditorPanel.class, null).getTree().setSelectionRow(0));
        JTextField field = Dialogs.find(frame.contentPanel, JTextField.class, null);
        EventQueue.invokeAndWait(() -> field.setText("hello"));
        // The order matters. Select All must come before Copy so that "hello" reaches the
        // clipboard, and Delete empties the field before Paste puts "hello" back. The final text
        // check therefore passes only if both Copy and Paste worked.
        for (String action : new String[] {"Select All", "Copy", "Delete", "Paste", "Right to Left"}) {
            EventQueue.invokeAndWait(() -> {
                Rectangle bounds = field.getBounds();
                // The event is posted rather than dispatched so that it goes through the pushed
                // queue. It is a BUTTON3 press with popupTrigger true at the field's centre, in
                // the field's own coordinates.
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), 0, bounds.width / 2, bounds.height / 2, 1, true, MouseEvent.BUTTON3));
            });
            // An empty task queues behind the posted press, so waiting for it means the press has
            // been handled.
            EventQueue.invokeAndWait(() -> { });
            JPopupMenu menu = Frames.openPopup();
            assertEquals(9, menu.getComponentCount());
            EventQueue.invokeAndWait(() -> {
                Dialogs.findAll(menu, JMenuItem.class).stream().filter(i -> i.getText().equals(action)).findFirst().get().doClick();
                // Clearing the selected path closes the popup, so each right-click opens a fresh
                // one.
                MenuSelectionManager.defaultManager().clearSelectedPath();
            });
            if (action.equals("Select All")) {
                assertEquals("hello", field.getSelectedText());
            } else if (action.equals("Delete")) {
                assertEquals("", field.getText());
            }
        }
        assertEquals("hello", field.getText());
        assertEquals(ComponentOrientation.RIGHT_TO_LEFT, field.getComponentOrientation());

        // one Ctrl+F11 keystroke is one undo step
        int[] undone = new int[1];
        // A one-element array is used because a local class may change its contents while the
        // variable itself must stay effectively final. canUndo returns true so the keystroke has
        // something to undo.
        class UndoableField extends JTextField implements Undoable {
            public boolean canUndo() {
                return true;
            }

            public boolean canRedo() {
                return false;
            }

            public void undo() {
                undone[0]++;
            }

            public void redo() {
            }
        }
        UndoableField undoable = Frames.onEdt(UndoableField::new);
        EventQueue.invokeAndWait(() -> {
            frame.getContentPane().add(undoable, java.awt.BorderLayout.PAGE_END);
            frame.validate();
            undoable.requestFocusInWindow();
        });
        // Waits up to 100 × 20 ms, 2 seconds, because requestFocusInWindow only asks for focus;
        // the loop does not fail if focus never comes.
        for (int i = 0; i < 100 && !undoable.isFocusOwner(); i++) {
            Thread.sleep(20);
        }
        // Both the press and the release are posted. An undo count of exactly 1 shows that only
        // one of the two triggers undo.
        for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(undoable, id,
                    System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
        }
        // Flushes both posted key events before the count is read.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(1, undone[0]);
    }
}
