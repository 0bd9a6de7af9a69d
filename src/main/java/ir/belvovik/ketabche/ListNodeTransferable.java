package ir.belvovik.ketabche;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Transferable implementation to transfer content of one branch to another.
 */
public class ListNodeTransferable implements Transferable {

    /** Content of transferred trees. */
    private ListNode l_node;

    /**
     * Creates a transferable for a list node.
     * @param p_node content of the transferable
     */
    public ListNodeTransferable(ListNode p_node) {
        l_node = p_node;
    }

    /**
     * Returns flavors of supported DataFlavor types.
     * @return array of DataFlavor
     * @see Transferable#getTransferDataFlavors
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A fresh flavor is built on every call, with ListNode as representation class and the
        // serialized-object MIME type.
        return new DataFlavor[]{new DataFlavor(ListNode.class, "List node")};
    }

    /**
     * Tells whether or not this Transferable provides data in any of supported DataFlavors.
     * @param p_flavor A flavor of the transferred data.
     * @return True
     * @see Transferable#isDataFlavorSupported
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor p_flavor) {
        // Every flavor is accepted; getTransferData returns the same node whichever one is asked
        // for.
        return true;
    }

    /**
     * Returns a transfer data in the requested data flavor.
     * @param p_flavor A flavor of the requested data.
     * @return Object
     * @see Transferable#getTransferData
     */
    @Override
    public Object getTransferData(DataFlavor p_flavor) {
        // The stored node itself is returned, so the receiver works on the same object the source
        // tree holds.
        return l_node;
    }

    /**
     * Retrieves content of this transferable.
     * @return list node
     */
    public ListNode getNode() {
        return l_node;
    }
}
