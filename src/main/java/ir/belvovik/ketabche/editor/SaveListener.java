/*
 * Runs the frame's save on each action, which falls back to Save As for a new book.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {

		final MainFrame frame;

		SaveListener(MainFrame frame) {
			this.frame = frame;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			frame.save();
		}
}
