/*
 * Calls the save method of the BookDetailsDialog given at construction on every action. The event
 * itself is ignored.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveDetailsListener implements ActionListener {

		final BookDetailsDialog dialog;

		SaveDetailsListener(BookDetailsDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dialog.save();
		}
}
