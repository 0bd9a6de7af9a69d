/*
 * Forwards a button action to the owner's copyTag method, passing the event unchanged.
 */
package pelviza.items.html;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TagListCopyListener implements ActionListener {

	final TagListEditor owner;

	TagListCopyListener(TagListEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.copyTag(e);
	}
}
