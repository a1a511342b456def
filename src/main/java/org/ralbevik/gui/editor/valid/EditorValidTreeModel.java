/*
 * Builds a two-level tree under a hidden empty root. Each EditorValidHandler becomes a node, and
 * each EditorValidInfo in its list becomes a leaf under it, in list order. A null list yields only
 * the root, which is how EditorErrorComponent starts before any results exist.
 */
package org.ralbevik.gui.editor.valid;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class EditorValidTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = -8739571568717934482L;

    /**
     * Constructor
     *  
     */
    public EditorValidTreeModel(List handlers) {
        super(new DefaultMutableTreeNode(""));
        if (handlers != null) init((DefaultMutableTreeNode) getRoot(), handlers);
    }

    private void init(DefaultMutableTreeNode root, List handlers) {
        Iterator i = handlers.iterator();
        while (i.hasNext()) {
            EditorValidHandler handler = (EditorValidHandler) i.next();
            root.add(createNode(handler));
        }
    }

    private MutableTreeNode createNode(EditorValidHandler handler) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(handler);
        // getValidInfos is declared to return Object, so it is cast to List here; a handler with
        // no problems gives a node with no children.
        Iterator i = ((List) handler.getValidInfos()).iterator();
        while (i.hasNext()) {
            node.add(new DefaultMutableTreeNode(i.next()));
        }
        return node;
    }
}//EditorValidTreeModel
