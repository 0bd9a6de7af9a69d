/*
 * Runs the frame's Save As flow on each action, and ignores whether the save succeeded.
 */
package ir.belvovik.ketabche.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAsListener implements ActionListener {

		final MainFrame frame;

		SaveAsListener(MainFrame frame) {
			this.frame = frame;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			frame.saveAs();
		}
}
