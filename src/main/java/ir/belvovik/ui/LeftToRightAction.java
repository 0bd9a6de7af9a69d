/*
 * Popup menu action that sets the text component's orientation to left-to-right. It is enabled for
 * any enabled component holding at least one character, editable or not.
 */
package ir.belvovik.ui;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class LeftToRightAction extends AbstractAction {
	JTextComponent textComponent;
	final PopupEventQueue queue;

	public LeftToRightAction(PopupEventQueue queue, JTextComponent textComponent) {
		super("Left to Right");

		this.queue = queue;
		this.textComponent = textComponent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only this component is set. Its children are not visited, unlike in
		// ComponentUtilities.applyOrientation.
		textComponent
				.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	}

	@Override
	public boolean isEnabled() {
		return textComponent.isEnabled() && textComponent.getText().length() > 0;
	}
}
