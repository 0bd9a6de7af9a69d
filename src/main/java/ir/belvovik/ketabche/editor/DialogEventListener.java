package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogEventListener implements ActionListener {

		final BookDetailsDialog dialog;

		DialogEventListener(BookDetailsDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dialog.clearIcon(event);
		}
}
