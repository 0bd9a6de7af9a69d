/*
 * Base for stores that collect named byte contents and turn them, in buildPackets, into a map of
 * output packets. Each item sits in items under its name as an Object array: name, content, type,
 * a slot left null, then any extra attribute strings.
 */
package ir.belvovik.tools.pack;

import java.io.IOException;
import java.util.HashMap;

import ir.belvovik.tools.encoding.WrappingOutputStream;

public abstract class ItemStore {
    protected HashMap items = new HashMap();
    private WrappingOutputStream streamFilter;
    private HashMap attributes = new HashMap();

    public ItemStore() {
    }

    public ItemStore(WrappingOutputStream streamFilter) {
        this.streamFilter = streamFilter;
    }

    public void addItem(String name, byte[] content) {
        addItem(name, content, null);
    }

    public void addItem(String name, byte[] content, String type) {
        addItem(name, content, type, null);
    }

    /**
     * A null name or content, or a name already present, raises IllegalArgumentException. For
     * example, addItem("a", b, "t", {"x"}) stores {"a", b, "t", null, "x"}.
     */
    public void addItem(String name, byte[] content, String type, String[] attrs) {
        if (name == null || content == null) {
            throw new IllegalArgumentException("null");
        }
        if (items.containsKey(name)) {
            throw new IllegalArgumentException("Douplicate item: " + name);
        }
        Object[] data = new Object[4 + (attrs == null ? 0 : attrs.length)];
        data[0] = name;
        data[1] = content;
        data[2] = type;
        data[3] = null;
        if (attrs != null) {
            System.arraycopy(attrs, 0, data, 4, attrs.length);
        }
        items.put(name, data);
    }

    public abstract HashMap buildPackets() throws IOException;

    public int size() {
        return items.size();
    }

    /**
     * The map itself is returned, so callers add attributes by putting into it.
     */
    public HashMap getAttributes() {
        return attributes;
    }
}
