package pelviza.items.html;

import java.util.HashMap;

/**
 * One tag of an Html item: its name, its text and its attributes.
 */
public class Tag {
	public String name;
	public String text;
	public HashMap attributes = new HashMap();

	/**
	 * A new tag with the same name, text and attributes.
	 */
	public Tag copy() {
		Tag tag = new Tag();
		tag.name = name;
		tag.text = text;
		tag.attributes = new HashMap(attributes);
		return tag;
	}

	/**
	 * What the tag list shows: the name, then the text when there is one.
	 */
	@Override
	public String toString() {
		return (text == null || text.length() == 0) ? name : name + ": " + text;
	}
}
