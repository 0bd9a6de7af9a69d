/*
 * Popup menu action that sets the text component's orientation to right-to-left. It is enabled for
 * any enabled component holding at least one character, editable or not.
 */
package ir.belvovik.ui;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class RightToLeftAction extends AbstractAction {
	JTextComponent textComponent;
	final PopupEventQueue queue;

	public RightToLeftAction(PopupEventQueue queue, JTextComponent textComponent) {
		super("Right to Left");

		this.queue = queue;
		this.textComponent = textComponent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only this component is set. Its children are not visited, unlike in
		// ComponentUtilities.applyOrientation.
		textComponent
				.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	}

	@Override
	public boolean isEnabled() {
		return textComponent.isEnabled() && textComponent.getText().length() > 0;
	}
}
