/*
 * Resource reader bound to one tree node: every request, whatever its path, returns the node's
 * description as UTF-8 bytes, or null if that fails.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;

class NodeContentProvider implements pelviza.ResourceReader {
    final ListNode node;
    final BookContentPanel book;

    NodeContentProvider(BookContentPanel book, ListNode node) {
        this.book = book;
        this.node = node;
    }

    @Override
    public byte[] loadBytes(String relPath) {
        try {
            return node.getDescription().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
