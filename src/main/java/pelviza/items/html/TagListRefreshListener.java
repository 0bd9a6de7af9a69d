package pelviza.items.html;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owner's refreshEiitor method.
 */
class TagListRefreshListener implements ActionListener {

	final TagListEditor owner;

	TagListRefreshListener(TagListEditor ae) {
		owner = ae;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		owner.refreshEiitor(evt);
	}
}
