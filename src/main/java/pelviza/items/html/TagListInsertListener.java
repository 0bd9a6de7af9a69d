package pelviza.items.html;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * Inserts its fixed tag just after the selected one, or at the end when nothing is selected.
 */
class TagListInsertListener implements ActionListener {

	final Tag tag;
	final TagListEditor owner;

	TagListInsertListener(TagListEditor owner, Tag tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		DefaultListModel model = (DefaultListModel) owner.tagList.getModel();
		Tag inserted = tag.copy();
		if (owner.tagList.getSelectedIndex() > -1) {
			model.insertElementAt(inserted, owner.tagList.getSelectedIndex() + 1);
		} else {
			model.addElement(inserted);
		}
		// Selects the inserted tag and scrolls to it. Each action inserts a new copy of the tag.
		owner.tagList.setSelectedValue(inserted, true);
	}
}
