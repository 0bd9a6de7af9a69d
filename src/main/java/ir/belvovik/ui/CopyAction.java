/*
 * Popup menu action that copies the selection to the clipboard. Unlike Cut, it is enabled on
 * read-only components too, as long as they are enabled and have a selection.
 */
package ir.belvovik.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class CopyAction extends AbstractAction {
	JTextComponent textComponent;
	final PopupEventQueue queue;

	public CopyAction(PopupEventQueue queue, JTextComponent textComponent) {
		super("Copy");

		this.queue = queue;
		this.textComponent = textComponent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		textComponent.copy();
	}

	@Override
	public boolean isEnabled() {
		return textComponent.isEnabled()
				&& textComponent.getSelectedText() != null;
	}
}
