/*
 * Clears the dialog's cover on each action: coverBytes becomes null and the cover label's icon is
 * removed.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearCoverListener implements ActionListener {

		final BookDetailsDialog dialog;

		ClearCoverListener(BookDetailsDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dialog.coverBytes = null;
			dialog.coverLabel.setIcon(null);
		}
}
