/*
 * Holds a live list of items and a Class, first taken from a sample item's runtime class and
 * replaceable through setItemClass.
 */
package pelviza;

import java.util.ArrayList;
import java.util.List;

import pelviza.items.Item;

public class ItemCollection {
    private List items = new ArrayList();
    private Class itemClass;

    public ItemCollection(Item item) {
        this.itemClass = item.getClass();
    }

    public void setItemClass(Class itemClass) {
        this.itemClass = itemClass;
    }

    public List getItems() {
        return items;
    }
}
