/*
 * Static helpers that turn mouse positions and selections of a JTree into DefaultMutableTreeNode
 * objects. They expand or select nodes by building TreePaths from node.getPath. Every cast assumes
 * the tree model holds DefaultMutableTreeNode instances. Lookups return null instead of a node
 * when nothing lies under the point or nothing is selected.
 */
package org.ralbevik.gui.util.tree;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeHelper {

    public static DefaultMutableTreeNode getNode(JTree tree, MouseEvent evt) {
        return getNode(tree, evt.getX(), evt.getY());
    }

    /**
     * getRowForLocation returns -1 unless the point is inside a row's bounds. This filters out
     * clicks in empty space, which getClosestPathForLocation alone would map to the nearest row.
     */
    public static DefaultMutableTreeNode getNode(JTree tree, int x, int y) {
        DefaultMutableTreeNode node = null;
        int ligne = tree.getRowForLocation(x, y);
        if (ligne >= 0) {
            TreePath chemin = tree.getClosestPathForLocation(x, y);
            node = (DefaultMutableTreeNode) chemin.getLastPathComponent();
        }
        return node;
    }

    public static DefaultMutableTreeNode getSelectedNode(JTree tree) {
        TreePath p = tree.getSelectionPath();
        DefaultMutableTreeNode node = null;
        if (p != null) {
            node = (DefaultMutableTreeNode) p.getLastPathComponent();
        }
        return node;
    }

    /**
     * Returns null, not an empty list, when nothing is selected. Otherwise it holds one node per
     * selected path, in the order getSelectionPaths gives.
     */
    public static ArrayList getSelectedNodes(JTree tree) {
        TreePath[] p = tree.getSelectionPaths();
        ArrayList list = null;
        if (p != null) {
            list = new ArrayList();
            for (int i = 0; i < p.length; i++) {
                list.add(p[i].getLastPathComponent());
            }
        }
        return list;
    }

    public static Object getUserObject(JTree tree, MouseEvent evt) {
        return getUserObject(tree, evt.getX(), evt.getY());
    }

    public static Object getUserObject(JTree tree, int x, int y) {
        Object elt = null;
        DefaultMutableTreeNode node = getNode(tree, x, y);
        if (node != null) {
            elt = node.getUserObject();
        }
        return elt;
    }

    public static void expandRoot(JTree tree) {
        expandNode(tree, (DefaultMutableTreeNode) tree.getModel().getRoot());
    }

    public static void expandNode(JTree tree, DefaultMutableTreeNode node) {
        tree.expandPath(new TreePath(node.getPath()));
    }

    /**
     * Visits every node through depthFirstEnumeration, and expandPath also opens each path's
     * ancestors, so all branches end up expanded.
     */
    public static void expandAll(JTree tree) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
        Enumeration nodes = node.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode noeudCourant = (DefaultMutableTreeNode) nodes.nextElement();
            tree.expandPath(new TreePath(noeudCourant.getPath()));
        }
    }

    /**
     * Needs a non-null node; the three-argument form below ignores null.
     */
    public static void selectNode(JTree tree, DefaultMutableTreeNode node) {
        tree.setSelectionPath(new TreePath(node.getPath()));
    }

    public static void selectNode(JTree tree, DefaultMutableTreeNode node, boolean expand) {
        if (node != null) {
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            if (expand) {
                tree.expandPath(path);
            }
        }
    }

    /**
     * Instance method, unlike the others; a null path clears the selection.
     */
    public void unselect(JTree tree) {
        tree.setSelectionPath(null);
    }

}
