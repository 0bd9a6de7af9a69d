/*
 * Hides the given details dialog on any action event; the dialog object stays intact and can be
 * shown again later.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {

		final BookDetailsDialog dialog;

		CloseDialogListener(BookDetailsDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dialog.setVisible(false);
		}
}
