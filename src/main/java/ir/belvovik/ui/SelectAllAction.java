/*
 * Popup menu action that selects all the text. It is enabled for any enabled component with
 * non-empty text, editable or not, because selecting does not change the document.
 */
package ir.belvovik.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class SelectAllAction extends AbstractAction {
	JTextComponent textComponent;
	final PopupEventQueue queue;

	public SelectAllAction(PopupEventQueue queue, JTextComponent textComponent) {
		super("Select All");

		this.queue = queue;
		this.textComponent = textComponent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		textComponent.selectAll();
	}

	@Override
	public boolean isEnabled() {
		return textComponent.isEnabled()
				&& textComponent.getText().length() > 0;
	}
}
