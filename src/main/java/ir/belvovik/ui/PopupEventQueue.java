/*
 * An event queue that adds a text-editing context menu and undo/redo keys. Each event is
 * dispatched normally first. Then a popup-trigger mouse event over a JTextComponent builds a new
 * menu from this package's actions and shows it at the pointer. A Ctrl key press on an Undoable
 * source runs undo or redo.
 */
package ir.belvovik.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class PopupEventQueue extends EventQueue {
	@Override
	protected void dispatchEvent(AWTEvent event) {
		// Normal dispatch runs first, so the component's own handlers see the event before the
		// menu or shortcut acts.
		super.dispatchEvent(event);

		if (event instanceof MouseEvent) {
			MouseEvent mouseEvent = (MouseEvent) event;

			if (!mouseEvent.isPopupTrigger())
				return;

			// The event's component may be a container, so the deepest component under the point
			// is looked up to reach the text field itself.
			Component component = SwingUtilities.getDeepestComponentAt(
					mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent
							.getY());

			if (!(component instanceof JTextComponent))
				return;
			// If a menu is already open, no second popup is shown.
			if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0)
				return;

			JTextComponent textComponent = (JTextComponent) component;
			JPopupMenu popup = new JPopupMenu();
			// Undo and Redo, then a separator, appear only for text components that implement
			// Undoable.
			if (textComponent instanceof Undoable) {
				popup.add(new UndoAction(this, (Undoable) textComponent));
				popup.add(new RedoAction(this, (Undoable) textComponent));
				popup.addSeparator();
			}
			popup.add(new CutAction(this, textComponent));
			popup.add(new CopyAction(this, textComponent));
			popup.add(new PasteAction(this, textComponent));
			popup.add(new DeleteAction(this, textComponent));
			popup.addSeparator();
			popup.add(new SelectAllAction(this, textComponent));
			popup.addSeparator();
			popup.add(new LeftToRightAction(this, textComponent));
			popup.add(new RightToLeftAction(this, textComponent));

			// The point is converted from the event's component to the text component, so the
			// popup opens under the pointer.
			Point point = SwingUtilities.convertPoint(mouseEvent
					.getComponent(), mouseEvent.getPoint(), textComponent);

			popup.show(textComponent, point.x, point.y);

		} else if (event instanceof KeyEvent) {
			KeyEvent keyEvent = (KeyEvent) event;
			Object source = event.getSource();

			if (source instanceof Undoable) {
				Undoable undoable = (Undoable) source;
				// Only the key press acts, so one keystroke is one step.
				if (keyEvent.isControlDown() && keyEvent.getID() == KeyEvent.KEY_PRESSED) {
					// Ctrl+F11 undoes and Ctrl+F10 redoes. Other keys get normal dispatch only.
					if (keyEvent.getKeyCode() == KeyEvent.VK_F11) {
						undoable.undo();
					} else if (keyEvent.getKeyCode() == KeyEvent.VK_F10) {
						undoable.redo();
					}
				}
			}
		}
	}
}
