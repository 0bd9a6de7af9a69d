/*
 * Forwards an action event to the owner's editTag method, passing the event unchanged.
 */
package pelviza.items.html;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TagListEditListener implements ActionListener {

	final TagListEditor owner;

	TagListEditListener(TagListEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.editTag(e);
	}
}
