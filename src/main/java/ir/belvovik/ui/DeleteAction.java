/*
 * Popup menu action that removes the selected text without touching the clipboard.
 */
package ir.belvovik.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class DeleteAction extends AbstractAction {
	JTextComponent textComponent;
	final PopupEventQueue queue;

	public DeleteAction(PopupEventQueue queue, JTextComponent textComponent) {
		super("Delete");

		this.queue = queue;
		this.textComponent = textComponent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Replacing the selection with null deletes it. isEnabled limits this to editable, enabled
		// components that have a selection.
		textComponent.replaceSelection(null);
	}

	@Override
	public boolean isEnabled() {
		return textComponent.isEditable() && textComponent.isEnabled()
				&& textComponent.getSelectedText() != null;
	}
}
