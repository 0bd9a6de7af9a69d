package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogConfirmListener implements ActionListener {

		final BookDetailsDialog dialog;

		DialogConfirmListener(BookDetailsDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dialog.chooseIcon(event);
		}
}
