/*
 * Popup menu action that inserts clipboard text at the caret, or over the selection.
 */
package ir.belvovik.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class PasteAction extends AbstractAction {
	JTextComponent textComponent;
	final PopupEventQueue queue;

	public PasteAction(PopupEventQueue queue, JTextComponent textComponent) {
		super("Paste");

		this.queue = queue;
		this.textComponent = textComponent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		textComponent.paste();
	}

	@Override
	public boolean isEnabled() {
		if (textComponent.isEditable() && textComponent.isEnabled()) {
			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			Transferable data = clipboard.getContents(this);
			// The system clipboard is read on each check. The item is enabled only if the
			// clipboard has contents that can be delivered as a String, so non-text contents leave
			// Paste disabled.
			if (data != null && data.isDataFlavorSupported(DataFlavor.stringFlavor))
				return true;
		}

		// Read-only or disabled components end up here, as do clipboards without text.
		return false;
	}
}
