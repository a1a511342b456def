package org.ralbevik.gui.properties;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.LabelCellRenderer;
import org.ralbevik.project.PropertyInfo;
import org.ralbevik.project.SlideShowPropInfo;
import org.ralbevik.project.SlideShowProperties;

/**
 * An implementation of a renderer for properties in a dialog
 */
public class PropertiesTreeCellRenderer extends LabelCellRenderer implements TreeCellRenderer {

    private static final long serialVersionUID = -4363109543884191806L;

    private static final String OPENED_ICON = "/images/properties/opened.gif"; //$NON-NLS-1$

    private static final String CLOSED_ICON = "/images/properties/closed.gif"; //$NON-NLS-1$

    private static final String PROPERTY_ICON = "/images/properties/property.gif"; //$NON-NLS-1$

    private PropertiesEditor editor;

    public PropertiesTreeCellRenderer(PropertiesEditor editor) {
        this.editor = editor;
    }

    /**
     * Sets the value of the current tree cell to <code>value</code>. If <code>sel</code> is true, the cell will be drawn as if selected.
     * If <code>expanded</code> is true the node is currently expanded and if <code>leaf</code> is true the node represets a leaf and if
     * <code>hasFocus</code> is true the node currently has focus.
     * <code>tree</code> is the JTree the receiver is being configured for.
     * Returns the Component that the renderer uses to draw the value.
     * 
     * @param tree
     *            JTree
     * @param value
     *            Object
     * @param sel
     *            boolean
     * @param expanded
     *            boolean
     * @param leaf
     *            boolean
     * @param row
     *            int
     * @param hasFocus
     *            boolean
     * @return Component
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Every node must carry a SlideShowPropInfo, as PropertiesTreeModel builds them. This one
        // component draws all cells, so icon, font and text are set again on every call.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        SlideShowPropInfo element = (SlideShowPropInfo) node.getUserObject();
        if (element.isCategoryInfo()) {
            if (expanded) {
                this.setIcon(RalbeVikUI.getIcon(PropertiesTreeCellRenderer.OPENED_ICON));
            }
            else {
                this.setIcon(RalbeVikUI.getIcon(PropertiesTreeCellRenderer.CLOSED_ICON));
            }
        }
        else {
            this.setIcon(RalbeVikUI.getIcon(PropertiesTreeCellRenderer.PROPERTY_ICON));
        }
        if (sel) {
            this.setBackground(selectedBackgroundColor);
        }
        // Bold marks a property with a pending edit, or a category that contains one at any depth.
        if (editor.isEdited(element)) {
            this.setFont(boldTextFont);
        }
        else {
            this.setFont(plainTextFont);
        }
        // The key is the fallback text.
        String stringValue = tree.convertValueToText(element.getKey(), sel, expanded, leaf, row, hasFocus);
        try {
            // Shows "label = value" for a property, with "?" for an empty value, and only the
            // label for a category. If either lookup throws, the key is kept.
            String theValue = SlideShowProperties.getPropertyLabel(element);
            if (element.isPropertyInfo()) {
                String currentValue = editor.getPropertyValue((PropertyInfo) element);
                theValue = theValue + " = " + currentValue; //$NON-NLS-1$
            }
            stringValue = tree.convertValueToText(theValue, sel, expanded, leaf, row, hasFocus);
        }
        catch (Exception ex) {
            // keep the key as the displayed text
        }

        this.setText(stringValue);
        this.cellSelected = sel;
        return this;
    }

}
