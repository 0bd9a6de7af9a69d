/*
 * Popup menu action that calls redo. isEnabled defers to canRedo, so the item is disabled when
 * there is nothing to redo.
 */
package ir.belvovik.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction extends AbstractAction {
	Undoable redoable;
	final PopupEventQueue queue;

	public RedoAction(PopupEventQueue queue, Undoable redoable) {
		super("Redo");

		this.queue = queue;
		this.redoable = redoable;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		redoable.redo();
	}

	@Override
	public boolean isEnabled() {
		return redoable.canRedo();
	}
}
