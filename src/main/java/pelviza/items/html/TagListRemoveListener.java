/*
 * Forwards an action event to the owner's removeTag method, passing the event along unchanged.
 */
package pelviza.items.html;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TagListRemoveListener implements ActionListener {

	final TagListEditor owner;

	TagListRemoveListener(TagListEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.removeTag(e);
	}
}
