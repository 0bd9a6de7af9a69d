/*
 * Editor panel for a ListNode hierarchy, shown as a JTree in a scroll pane. Key and mouse
 * listeners on the tree receive the panel, and showPopupMenu builds a button popup for one node
 * whose listeners call back into the package-level edit methods: add, paste, move, cut and remove.
 * These edit the nodes directly and, when they change the tree, call updateUI to redraw and set
 * the modified flag. Cut nodes wait in a private clipboard, and every paste inserts a deep copy
 * made by copyNode, so one cut can be pasted many times. actionPerformed moves the selected node
 * under a sibling named by a menu item.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.ListNodeTransferable;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ui.SpringGridUtilities;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SpringLayout;
import javax.swing.tree.TreePath;

public class TreeEditorPanel extends JPanel implements ActionListener {
    /**
     * Set by the edit methods when they change the tree and never cleared in this class; read
     * through isModified.
     */
    private boolean modified = false;
    private JTree tree;
    /**
     * A private clipboard, separate from the system one; only cutNode fills it, always with a
     * ListNodeTransferable, which is why the paste methods can cast its contents.
     */
    private Clipboard clipboard = new Clipboard("clipboard");

    public TreeEditorPanel(MainFrame mainFrame) {
        initTree();
    }

    /**
     * The key and mouse listeners receive this panel as their owner.
     */
    private void initTree() {
        tree = new JTree();
        tree.addKeyListener(new TreeKeyListener(this));
        tree.addMouseListener(new TreeMouseListener(this));
        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * A null path does nothing. Otherwise the clicked row is selected and a fresh popup of fifteen
     * grid cells, fourteen buttons and one blank panel, is built for its node; each button's
     * listener holds that node and the menu, calls the matching edit method and hides the menu.
     */
    protected void showPopupMenu(TreePath path) {
        Localizer localizer = Localizer.getInstance();
        if (path != null) {
            tree.setSelectionPath(path);
            final ListNode node = (ListNode) path.getLastPathComponent();
            Rectangle bounds = tree.getPathBounds(path);
            JPopupMenu menu = new JPopupMenu();
            menu.setFocusable(true);
            /**
             * "add child" button
             */
            final JButton addTextChildButton = new JButton(localizer.loadIcon(null, "add_child_text"));
            addTextChildButton.setToolTipText(localizer.getString("Add child to selected item"));
            addTextChildButton.addActionListener(new AddChildTextListener(this, node, menu));
            /**
             * "add up" button
             */
            final JButton addTextUpButton = new JButton(localizer.loadIcon(null, "add_up_text"));
            addTextUpButton.setToolTipText(localizer.getString("Add child to up of selected item"));
            addTextUpButton.addActionListener(new AddUpTextListener(this, node, menu));
            /**
             * "add down" button
             */
            final JButton addTextDownButton = new JButton(localizer.loadIcon(null, "add_down_text"));
            addTextDownButton.setToolTipText(localizer.getString("Add child to down of selected item"));
            addTextDownButton.addActionListener(new AddDownTextListener(this, node, menu));
            /**
             * "add html child" button
             */
            final JButton addHTMLChildButton = new JButton(localizer.loadIcon(null, "add_child_html"));
            addHTMLChildButton.setToolTipText(localizer.getString("Add child to selected item"));
            addHTMLChildButton.addActionListener(new AddChildHtmlListener(this, node, menu));
            /**
             * "add html up" button
             */
            final JButton addHTMLUpButton = new JButton(localizer.loadIcon(null, "add_up_html"));
            addHTMLUpButton.setToolTipText(localizer.getString("Add child to up of selected item"));
            addHTMLUpButton.addActionListener(new AddUpHtmlListener(this, node, menu));
            /**
             * "add html down" button
             */
            final JButton addHTMLDownButton = new JButton(localizer.loadIcon(null, "add_down_html"));
            addHTMLDownButton.setToolTipText(localizer.getString("Add child to down of selected item"));
            addHTMLDownButton.addActionListener(new AddDownHtmlListener(this, node, menu));
            /**
             * "paste as child" button
             */
            JButton pasteAsChildButton = new JButton(localizer.loadIcon(null, "paste_child"));
            pasteAsChildButton.setToolTipText(localizer.getString("Paste as child"));
            pasteAsChildButton.addActionListener(new PasteChildListener(this, node, menu));
            /**
             * "paste up" button
             */
            JButton pasteUpButton = new JButton(localizer.loadIcon(null, "paste_up"));
            pasteUpButton.setToolTipText(localizer.getString("Paste at up"));
            pasteUpButton.addActionListener(new PasteBeforeListener(this, node, menu));
            /**
             * "paste down" button
             */
            JButton pasteDownButton = new JButton(localizer.loadIcon(null, "paste_down"));
            pasteDownButton.setToolTipText(localizer.getString("Paste at down"));
            pasteDownButton.addActionListener(new PasteAfterListener(this, node, menu));

            /**
             * "move parent" button
             */
            JButton moveParentButton = new JButton(localizer.loadIcon(null, "move_parent_" + localizer.getString("page_direction")));
            // The icon just created is named move_parent_ plus the page_direction string, for
            // example move_parent_rtl, so it can differ by text direction.
            moveParentButton.setToolTipText(localizer.getString("Move parent"));
            moveParentButton.addActionListener(new MoveToParentListener(this, node, menu));
            /**
             * "move up" button
             */
            JButton moveUpButton = new JButton(localizer.loadIcon(null, "move_up"));
            moveUpButton.setToolTipText(localizer.getString("Move up"));
            moveUpButton.addActionListener(new MoveUpListener(this, node, menu));
            /**
             * "move down" button
             */
            JButton moveDownButton = new JButton(localizer.loadIcon(null, "move_down"));
            moveDownButton.setToolTipText(localizer.getString("Move down"));
            moveDownButton.addActionListener(new MoveDownListener(this, node, menu));
            /**
             * "cut" button
             */
            JButton cutButton = new JButton(localizer.loadIcon(null, "cut"));
            cutButton.setToolTipText(localizer.getString("Cut selected item"));
            cutButton.addActionListener(new CutNodeListener(this, node, menu));
            /**
             * "remove" button
             */
            JButton removeButton = new JButton(localizer.loadIcon(null, "delete"));
            removeButton.setToolTipText(localizer.getString("Remove selected item"));
            removeButton.addActionListener(new RemoveNodeListener(this, node, menu));
            /**
             * Button panel
             */
            final JPanel buttonsPanel = new JPanel();
            buttonsPanel.setLayout(new SpringLayout());
            // The right-to-left order mirrors each row of three, so the first row reads down, up,
            // child from left to right and the last row puts the blank cell on the left.
            if ("rtl".equals(localizer.getString("page_direction"))) {
                buttonsPanel.add(addTextDownButton);
                buttonsPanel.add(addTextUpButton);
                buttonsPanel.add(addTextChildButton);
                buttonsPanel.add(addHTMLDownButton);
                buttonsPanel.add(addHTMLUpButton);
                buttonsPanel.add(addHTMLChildButton);
                buttonsPanel.add(pasteDownButton);
                buttonsPanel.add(pasteUpButton);
                buttonsPanel.add(pasteAsChildButton);
                buttonsPanel.add(moveDownButton);
                buttonsPanel.add(moveUpButton);
                buttonsPanel.add(moveParentButton);
                buttonsPanel.add(new JPanel());
                buttonsPanel.add(cutButton);
                buttonsPanel.add(removeButton);
            } else {
                buttonsPanel.add(addTextChildButton);
                buttonsPanel.add(addTextUpButton);
                buttonsPanel.add(addTextDownButton);
                buttonsPanel.add(addHTMLChildButton);
                buttonsPanel.add(addHTMLUpButton);
                buttonsPanel.add(addHTMLDownButton);
                buttonsPanel.add(pasteAsChildButton);
                buttonsPanel.add(pasteUpButton);
                buttonsPanel.add(pasteDownButton);
                buttonsPanel.add(moveParentButton);
                buttonsPanel.add(moveUpButton);
                buttonsPanel.add(moveDownButton);
                buttonsPanel.add(removeButton);
                buttonsPanel.add(cutButton);
                buttonsPanel.add(new JPanel());
            }
            // Fifteen components fill five rows of three.
            SpringGridUtilities.makeCompactGrid(buttonsPanel, 5, 3, 0, 0, 0, 0);
            Main.applyDefaultStyle(buttonsPanel);
            menu.setLayout(new BorderLayout());
            menu.add(buttonsPanel, BorderLayout.CENTER);
            menu.pack();
            // The popup opens just below the clicked row, its y being the row's bottom edge. In
            // right-to-left trees it is aligned to the right edge, so a 400-wide tree and a
            // 150-wide menu give x = 250.
            if (tree.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
                menu.show(tree, (int) (tree.getWidth() - menu.getPreferredSize().getWidth()), (int) (bounds.getY() + bounds.getHeight()));
            } else {
                menu.show(tree, 0, (int) (bounds.getY() + bounds.getHeight()));
            }
            // Focus goes to the remove button once the menu is showing.
            removeButton.requestFocus();
        }
    }

    /**
     * Appends as last child with the localized New item title, refreshes the tree through updateUI
     * and selects the new node.
     */
    final void addChild(ListNode parent, String description) {
        String title = Localizer.getInstance().getString("New item");
        final ListNode newItem = new ListNode(title, description);
        parent.add(newItem);
        tree.updateUI();
        modified = true;
        tree.setSelectionPath(new TreePath(newItem.getPath()));
    }

    /**
     * The root has no parent and is left unchanged. Inserting at the selected node's index pushes
     * it down one: with the selected node at index 2, the new node takes 2 and the selected one
     * moves to 3.
     */
    final void addSiblingBefore(ListNode selected, String description) {
        ListNode parent = (ListNode) selected.getParent();
        if (parent == null) {
            return;
        }
        String title = Localizer.getInstance().getString("New item");
        final ListNode newItem = new ListNode(title, description);
        parent.insert(newItem, parent.getIndex(selected));
        tree.updateUI();
        modified = true;
        tree.setSelectionPath(new TreePath(newItem.getPath()));
    }

    /**
     * Inserting at index plus one places the new node right after the selected one; when the
     * selected node is last, say index 2 of 3 children, the index 3 equals the child count and the
     * new node goes to the end.
     */
    final void addSiblingAfter(ListNode selected, String description) {
        ListNode parent = (ListNode) selected.getParent();
        if (parent == null) {
            return;
        }
        String title = Localizer.getInstance().getString("New item");
        final ListNode newItem = new ListNode(title, description);
        parent.insert(newItem, parent.getIndex(selected) + 1);
        tree.updateUI();
        modified = true;
        tree.setSelectionPath(new TreePath(newItem.getPath()));
    }

    /**
     * The index is read before removal, because afterwards the node is no longer among the
     * parent's children. Selection then moves to the previous sibling, or to the parent if the
     * removed node was first: removing index 2 selects child 1, removing index 0 selects the
     * parent. With no parent the selection is left as it was, though the tree is still marked
     * modified.
     */
    final void removeNode(ListNode node) {
        ListNode parent = (ListNode) node.getParent();
        int childIndex = parent == null ? -1 : parent.getIndex(node);
        node.removeFromParent();
        if (parent != null) {
            if ((--childIndex) >= 0 && parent.getChildCount() > 0) {
                tree.setSelectionPath(new TreePath(((ListNode) parent.getChildAt(childIndex)).getPath()));
            } else {
                tree.setSelectionPath(new TreePath(parent.getPath()));
            }
        }
        tree.updateUI();
        modified = true;
    }

    /**
     * The node is detached first and then becomes the sole clipboard content, replacing anything
     * cut before; selection is not changed.
     */
    final void cutNode(ListNode node) {
        node.removeFromParent();
        clipboard.setContents(new ListNodeTransferable(node), null);
        tree.updateUI();
        modified = true;
    }

    /**
     * Needs a parent and clipboard content, otherwise nothing happens. A deep copy goes in at the
     * selected node's index, pushing the selected node down one, and the clipboard keeps its node
     * so the same cut can be pasted again.
     */
    final void pasteBefore(ListNode selected) {
        ListNode parent = (ListNode) selected.getParent();
        if (parent != null) {
            ListNodeTransferable transferable = (ListNodeTransferable) clipboard.getContents(null);
            if (transferable != null) {
                parent.insert(copyNode(transferable.getNode()), parent.getIndex(selected));
                tree.updateUI();
                modified = true;
            }
        }
    }

    /**
     * Same as pasteBefore but at index plus one, so the copy lands right after the selected node,
     * or at the end when it is last.
     */
    final void pasteAfter(ListNode selected) {
        ListNode parent = (ListNode) selected.getParent();
        if (parent != null) {
            ListNodeTransferable transferable = (ListNodeTransferable) clipboard.getContents(null);
            if (transferable != null) {
                parent.insert(copyNode(transferable.getNode()), parent.getIndex(selected) + 1);
                tree.updateUI();
                modified = true;
            }
        }
    }

    /**
     * Appends a deep copy as last child; unlike the sibling pastes it also works on the root.
     */
    final void pasteAsChild(ListNode selected) {
        ListNodeTransferable transferable = (ListNodeTransferable) clipboard.getContents(null);
        if (transferable != null) {
            selected.add(copyNode(transferable.getNode()));
            tree.updateUI();
            modified = true;
        }
    }

    /**
     * Only a node with a parent and an index above 0 moves. It is removed and reinserted one place
     * earlier: at index 3 it goes to 2, and the sibling that was at 2 shifts to 3. Selection stays
     * unchanged.
     */
    final void moveUp(ListNode selected) {
        ListNode parent = (ListNode) selected.getParent();
        if (parent != null) {
            int index = parent.getIndex(selected);
            if (index > 0) {
                parent.remove(selected);
                index--;
                parent.insert(selected, index);
                tree.updateUI();
                modified = true;
            }
        }
    }

    /**
     * Only a node that is not the last child moves. After removal the count drops by one, and
     * reinserting at index plus one places it after its former next sibling: with three children,
     * the node at 0 ends at 1.
     */
    final void moveDown(ListNode selected) {
        ListNode parent = (ListNode) selected.getParent();
        if (parent != null) {
            int index = parent.getIndex(selected);
            if (index < parent.getChildCount() - 1) {
                parent.remove(selected);
                index++;
                parent.insert(selected, index);
                tree.updateUI();
                modified = true;
            }
        }
    }

    /**
     * Needs both a parent and a grandparent, so children of the root stay put. The node becomes
     * the sibling right after its former parent: with the parent at index 1 under the grandparent,
     * the node goes to index 2. That index comes from the grandparent, so removing the node from
     * the parent does not shift it.
     */
    final void moveToParent(ListNode selected) {
        ListNode parent = (ListNode) selected.getParent();
        if (parent != null) {
            ListNode grandParent = (ListNode) parent.getParent();
            if (grandParent != null) {
                int index = grandParent.getIndex(parent);
                parent.remove(selected);
                index++;
                grandParent.insert(selected, index);
                tree.updateUI();
                modified = true;
            }
        }
    }

    public JTree getTree() {
        return tree;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * The clone's child list is emptied and rebuilt from recursive copies, so the result shares no
     * child nodes with the source; a leaf is returned as cloned.
     */
    private ListNode copyNode(ListNode node) {
        ListNode newNode = (ListNode) node.clone();
        int count = node.getChildCount();
        if (count > 0) {
            newNode.removeAllChildren();
            for (int i = 0; i < count; i++) {
                newNode.add(copyNode((ListNode) node.getChildAt(i)));
            }
        }
        return newNode;
    }

    /**
     * Moves the selected node under the sibling whose text matches the menu item's text. On
     * duplicate names the first match other than the node itself wins. With no match the tree is
     * unchanged. The root, having no parent, is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        //Retrieve the currently selected item
        JMenuItem menuItem = (JMenuItem) e.getSource();
        ListNode selectedItem = (ListNode) tree.
                getLastSelectedPathComponent();
        ListNode previousAncestor = (ListNode) selectedItem.getParent();
        if (previousAncestor == null) {
            return;
        }
        //Search for the new parent from the siblings
        for (int i = 0; i < previousAncestor.getChildCount(); i++) {
            ListNode item = (ListNode) previousAncestor.getChildAt(i);
            // Names are compared through toString with the menu item's text.
            if (item != selectedItem && item.toString().equals(menuItem.getText())) {
                previousAncestor.remove(selectedItem);
                item.add(selectedItem);
                modified = true;
                break;
            }
        }
        // Refreshes even when no sibling matched and nothing moved; modified is set only when a
        // move happens.
        tree.updateUI();
    }
}
