package pelviza.items.html;

import pelviza.ItemCollection;
import pelviza.ResourceReader;

/**
 * Html content whose tags must all be links
 */
public class List  extends Html{

	@Override
	public void importFrom(ItemCollection items, ResourceReader reader) {
		super.importFrom(items, reader);
		// Throws on the first tag not named "a". By then the list already holds the imported tags.
		for(Tag t:(java.util.List<Tag>)tags){
			if(!"a".equals(t.name))
				throw new IllegalArgumentException();
		}
	}



}
