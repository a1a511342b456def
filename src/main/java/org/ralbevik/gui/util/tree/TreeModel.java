/*
 * Tree model that finds nodes by equals on their user objects and keeps child lists ordered by
 * fileNodeComparator. Every child of a parent that receives nodes through it must therefore hold a
 * java.io.File. Lookups walk the whole tree depth first from the root. Inserts detach all children
 * of the parent, sort them together with the new nodes and reattach them. Removal either uses
 * removeNodeFromParent or detaches the node directly and then calls nodeStructureChanged on the
 * parent.
 */
package org.ralbevik.gui.util.tree;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.ralbevik.file.FileHelper;

public abstract class TreeModel extends DefaultTreeModel {


    private static final long serialVersionUID = 1735685144140639762L;


    public TreeModel(DefaultMutableTreeNode root) {
        super(root);
    }


    /**
     * Returns the first match in depth-first order, where children come before their parents, so
     * with duplicate user objects a deeper node wins. Because equals is called on each node's user
     * object, every node visited needs a non-null one.
     */
    public DefaultMutableTreeNode getNodeFromUserObject(Object input) {
        DefaultMutableTreeNode noeudRes = null;
        Enumeration noeuds = ((DefaultMutableTreeNode) this.getRoot()).depthFirstEnumeration();
        while (noeuds.hasMoreElements() && noeudRes == null) {
            DefaultMutableTreeNode noeudCourant = (DefaultMutableTreeNode) noeuds.nextElement();
            if (noeudCourant.getUserObject().equals(input)) {
                noeudRes = noeudCourant;
            }
        }
        return noeudRes;
    }

    /**
     * Checks only the direct children of node, and returns null when none matches.
     */
    public DefaultMutableTreeNode getChildNodeFromUserObject(DefaultMutableTreeNode node, Object input) {
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.getUserObject().equals(input)) {
                return n;
            }
        }
        return null;
    }

    public DefaultMutableTreeNode addNodeForUserObject(DefaultMutableTreeNode father, Object obj) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
        addNodeToParent(father, node);
        return node;
    }

    /**
     * The array holds the existing children in its first childCount slots and the new nodes after
     * them. Children are removed from the last index down so that the remaining indices stay
     * valid. The combined array is then sorted and appended in order. For example, two existing
     * children plus three objects fill five slots, and all five are reattached in sorted order.
     */
    public void addNodeForUserObject(DefaultMutableTreeNode father, Object[] objs) {
        int childCount = father.getChildCount();
        DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[childCount + objs.length];
        for (int i = 0; i < objs.length; i++) {
            nodes[i + childCount] = new DefaultMutableTreeNode(objs[i]);
        }
        for (int i = father.getChildCount() - 1; i >= 0; i--) {
            nodes[i] = (DefaultMutableTreeNode) father.getChildAt(i);
            father.remove(i);
        }
        Arrays.sort(nodes, fileNodeComparator);
        for (int i = 0; i < nodes.length; i++) {
            father.add(nodes[i]);
        }
    }

    /**
     * When obj is already anywhere in the tree, nothing is added and that node is returned.
     * Otherwise parent must already be in the tree, because its looked-up node is used directly as
     * the new node's parent.
     */
    public DefaultMutableTreeNode addNodeForUserObject(Object parent, Object obj) {
        DefaultMutableTreeNode node = getNodeFromUserObject(obj);
        if (node == null) {
            node = new DefaultMutableTreeNode(obj);
            addNodeToParent(getNodeFromUserObject(parent), node);
        }
        return node;
    }


    // Orders file nodes by extension first, then by file
    private static final Comparator fileNodeComparator = new Comparator() {

        public int compare(Object o1, Object o2) {
            File f1 = (File) ((DefaultMutableTreeNode) o1).getUserObject();
            File f2 = (File) ((DefaultMutableTreeNode) o2).getUserObject();
            String e1 = FileHelper.fileNameExtention(f1);
            String e2 = FileHelper.fileNameExtention(f2);
            // Extensions decide the order first; nodes with equal extensions fall back to
            // File.compareTo on their path names.
            return (e1.equals(e2) ? f1.compareTo(f2) : e1.compareTo(e2));
        }
    };

    /**
     * Rebuilds the child list in sorted order. With n existing children the array has n+1 slots,
     * and the new node goes in the last slot before sorting. Each add appends, so a child's index
     * ends up equal to its sorted position.
     */
    private void addNodeToParent(DefaultMutableTreeNode father, DefaultMutableTreeNode node) {
        int n = father.getChildCount();
        DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[n + 1];
        for (int i = 0; i < n; i++) {
            nodes[i] = (DefaultMutableTreeNode) father.getChildAt(i);
        }
        for (int i = 0; i < n; i++) {
            father.remove(nodes[i]);
        }
        nodes[n] = node;
        Arrays.sort(nodes, fileNodeComparator);
        for (int i = 0; i < n + 1; i++) {
            father.add(nodes[i]);
        }
    }

    public void removeNode(MutableTreeNode child) {
        super.removeNodeFromParent(child);
    }

    /**
     * When obj is not found, parent stays null and is still passed to nodeStructureChanged. Views
     * learn of the change through a structure change on the parent rather than through a removal
     * event.
     */
    public void removeNodeOfUserObject(Object obj) {
        DefaultMutableTreeNode node = getNodeFromUserObject(obj);
        DefaultMutableTreeNode parent = null;
        if (node != null) {
            parent = (DefaultMutableTreeNode) node.getParent();
            node.removeFromParent();
        }
        nodeStructureChanged(parent);
    }

}
