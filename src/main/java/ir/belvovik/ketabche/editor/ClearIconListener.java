/*
 * Hands each action event it receives to the details dialog's clearIcon method, passing the event
 * along unchanged.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearIconListener implements ActionListener {

		final BookDetailsDialog dialog;

		ClearIconListener(BookDetailsDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dialog.clearIcon(event);
		}
}
