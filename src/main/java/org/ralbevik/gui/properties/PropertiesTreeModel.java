package org.ralbevik.gui.properties;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.gui.util.tree.TreeModel;
import org.ralbevik.project.CategoryInfo;
import org.ralbevik.project.SlideShowPropInfo;
import org.ralbevik.project.SlideShowProperties;

/**
 * This class builds the model of the properties dialog
 */
public class PropertiesTreeModel extends TreeModel {

    private static final long serialVersionUID = -7093407726875660236L;

    /**
     * Initialise le modèle sans contenu
     */
    public PropertiesTreeModel() {
        // Only the root node, holding the root category, with no children until filled.
        super(new DefaultMutableTreeNode(SlideShowProperties.getRootCategory()));
    }

    /**
     * Initialise avec les principales categories
     * 
     * @param properties
     *            propriétés
     */
    public PropertiesTreeModel(SlideShowProperties properties) {
        this();
        // The root is hidden in the tree, so its content forms the top level.
        this.init(SlideShowProperties.getRootCategory().getContent(), ((DefaultMutableTreeNode) getRoot()));
    }

    /**
     * The nodes hold the info objects, so a property or category key is looked up through its
     * info.
     */
    public DefaultMutableTreeNode getNodeFromUserObject(Object input) {
        if (input instanceof String) {
            input = SlideShowProperties.getPropertiesInfo().get(input);
        }
        return super.getNodeFromUserObject(input);
    }

    /**
     * Construit le model à partir des categories
     * 
     * @param elements
     *            liste des éléments à initialiser
     */
    protected void init(List elements, DefaultMutableTreeNode categoryNode) {
        // Adds one node per element in list order. Categories recurse so the nesting matches, and
        // properties get no children.
        Iterator i = elements.iterator();
        while (i.hasNext()) {
            SlideShowPropInfo e = (SlideShowPropInfo) i.next();
            DefaultMutableTreeNode n = new DefaultMutableTreeNode(e);
            categoryNode.add(n);
            if (e.isCategoryInfo()) {
                this.init(((CategoryInfo) e).getContent(), n);
            }
        }
    }

}
