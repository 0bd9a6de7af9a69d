package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogAcceptListener implements ActionListener {

		final BookDetailsDialog dialog;

		DialogAcceptListener(BookDetailsDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dialog.save();
		}
}
