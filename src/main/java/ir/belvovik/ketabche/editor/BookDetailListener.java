/*
 * Forwards each action event it receives to the frame's showBookDetail, which opens the book
 * details dialog.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookDetailListener implements ActionListener {

		final MainFrame frame;

		BookDetailListener(MainFrame frame) {
			this.frame = frame;
		}

		@Override
		public void actionPerformed(ActionEvent event) {

			frame.showBookDetail(event);

		}
}
