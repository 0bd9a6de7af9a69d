package pelviza.items;

/**
 * Defines a collection item
 */
public interface Item{
	/**
	 * Implementations return the base data that holds their name, title and extension.
	 */
	ItemData getData();
	
}
