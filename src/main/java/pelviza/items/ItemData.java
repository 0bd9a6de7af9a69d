/*
 * Holds an item's name, title and file extension, plus an attribute map the constructor creates
 * empty; only the title has both a setter and a getter.
 */
package pelviza.items;

import java.util.HashMap;

/**
 * Basic data of an item
 */
public class ItemData{
	
	private String name;
	private String title;
	private String extension;
	private HashMap attributes;
	
	public ItemData(){
		attributes=new HashMap();
	}

	public void setTitle(String title){
		this.title=title;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getName(){
		return name;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
}
