/*
 * Forwards every list selection change, including the ones still adjusting, to the owner's
 * tagSelected method.
 */
package pelviza.items.html;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TagListSelectionListener implements ListSelectionListener {

	final TagListEditor owner;

	TagListSelectionListener(TagListEditor owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent evt) {
		owner.tagSelected(evt);
	}
}
