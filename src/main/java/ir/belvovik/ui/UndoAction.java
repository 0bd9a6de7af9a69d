/*
 * Popup menu action that calls undo. isEnabled defers to canUndo, so the item is disabled when
 * there is nothing to undo.
 */
package ir.belvovik.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction {
	Undoable undoable;
	final PopupEventQueue queue;

	public UndoAction(PopupEventQueue queue, Undoable undoable) {
		super("Undo");

		this.queue = queue;
		this.undoable = undoable;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		undoable.undo();
	}

	@Override
	public boolean isEnabled() {
		return undoable.canUndo();
	}
}
