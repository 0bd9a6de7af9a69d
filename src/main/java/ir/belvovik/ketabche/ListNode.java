package ir.belvovik.ketabche;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A single node containing header information about the list.
 */
public class ListNode extends DefaultMutableTreeNode {

    /** List title. */
    private String l_title = "";

    /** List description. */
    private String l_description = "";

    /**
     * Object level in the tree.
     */
    private int l_level;

    /**
     * Creates a new node with no title nor description.
     */
    public ListNode() {
        // Title and description stay "", so toString returns "" rather than null.
        super();
    }

    /**
     * Creates a new node with title and description.
     *
     * @param p_title Title of the node
     * @param p_description Description of the node
     */
    public ListNode(String p_title, String p_description) {
        super();
        l_title = p_title;
        // Arguments are stored as given; a null title makes toString return null.
        l_description = p_description;
    }

    /**
     * Retrieves the title of the list.
     *
     * @return title of the list
     */
    public String getTitle() {
        return l_title;
    }

    /**
     * Sets title of the list.
     * @param p_title title of the list
     */
    public void setTitle(String p_title) {
        l_title = p_title;
    }

    /**
     * Sets description of the list.
     * @param p_description description of the list
     */
    public void setDescription(String p_description) {
        l_description = p_description;
    }

    /**
     * Retrieves description of the list.
     * @return description of the list
     */
    public String getDescription() {
        return l_description;
    }

    /**
     * The title is the text a JTree shows for this node, since the tree takes labels from
     * toString.
     */
    @Override
    public String toString() {
        return l_title;
    }

    /**
     * Sets depth of the node in the tree.
     *
     * @param p_level depth of the node in the tree
     */
    public void setLevel(int p_level) {
        // Stored as given and kept apart from the inherited getLevel(), which counts ancestors on
        // its own.
        l_level = p_level;
    }
}
