package pelviza.items.html;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owner's refreshEditor method.
 */
class TagListRefreshListener implements ActionListener {

	final TagListEditor owner;

	TagListRefreshListener(TagListEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		owner.refreshEditor(evt);
	}
}
