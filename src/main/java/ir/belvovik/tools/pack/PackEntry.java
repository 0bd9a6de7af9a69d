/*
 * Places one item in the packed output: name is its page number as a string, offset is its start
 * in that page, and data is its ItemStore array.
 */
package ir.belvovik.tools.pack;

class PackEntry {
    String name;
    int offset;
    Object[] data;
    final PackWriter owner;

    public PackEntry(PackWriter owner, String name, int offset, Object[] data) {
        this.owner = owner;
        this.name = name;
        this.offset = offset;
        this.data = data;
    }

    public int getSize() {
        byte[] bytes = (byte[]) data[1];
        return bytes.length;
    }
}
