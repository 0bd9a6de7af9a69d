/*
 * Renders each list entry with the default label and adds the icon that the owner's getImage
 * returns for that tag; every value in the list must be a Tag, because it is cast.
 */
package pelviza.items.html;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class TagListRenderer extends DefaultListCellRenderer {
	final TagListEditor owner;

	TagListRenderer(TagListEditor owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label=(JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Tag tag=(Tag)value;
		label.setIcon(owner.getImage(tag));
		return label;
	}

}
