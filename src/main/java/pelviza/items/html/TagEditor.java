package pelviza.items.html;

import pelviza.PageSource;

/**
 * Editor panel for one kind of tag, working on the tag bound by setTag.
 */
public interface TagEditor{
	/**Returns the type of the tag editor, the type must match type of supported tags**/
	String getTypeName();
	
	/**Determines whether or not the specified tag is supported**/
	boolean supportsTag(Tag tag);
	
	/**
	 * Binds the tag that later fireChange calls update in place.
	 */
	void setTag(Tag tag);
	
	/**Generates tag attributes from user defined values**/
	void fireChange();

	/**Sets the content source for internal/external resources**/
	void setContentSource(PageSource source);
}
