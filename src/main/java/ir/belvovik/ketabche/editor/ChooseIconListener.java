/*
 * Forwards each action event, unchanged, to the chooseIcon handler of the BookDetailsDialog given
 * at construction.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChooseIconListener implements ActionListener {

		final BookDetailsDialog dialog;

		ChooseIconListener(BookDetailsDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			dialog.chooseIcon(event);
		}
}
