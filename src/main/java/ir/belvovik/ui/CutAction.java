/*
 * Popup menu action that moves the selection to the clipboard. Because this changes the document,
 * it is enabled only when the component is editable and enabled and has a selection.
 */
package ir.belvovik.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class CutAction extends AbstractAction {
	JTextComponent textComponent;
	final PopupEventQueue queue;

	public CutAction(PopupEventQueue queue, JTextComponent textComponent) {
		super("Cut");

		this.queue = queue;
		this.textComponent = textComponent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		textComponent.cut();
	}

	@Override
	public boolean isEnabled() {
		return textComponent.isEditable() && textComponent.isEnabled()
				&& textComponent.getSelectedText() != null;
	}
}
