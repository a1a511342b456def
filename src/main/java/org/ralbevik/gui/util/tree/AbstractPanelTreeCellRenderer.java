/*
 * Base for tree renderers that draw each cell as a small panel holding an icon and a text label.
 * getTreeCellRendererComponent treats every value as a DefaultMutableTreeNode and asks subclasses
 * for its text and icon. It colors the panel background by selection state. One panel and label
 * are reused for all cells, so the returned component reflects only the most recent call.
 */
package org.ralbevik.gui.util.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.gui.RalbeVikUI;

public abstract class AbstractPanelTreeCellRenderer implements TreeCellRenderer {

    protected static final Color selectedBackgroundColor = RalbeVikUI.mediumColor;

    protected static final Color panelBackground = RalbeVikUI.backgroundColor;

    protected Font plainTextFont = RalbeVikUI.plainFont;

    protected Font boldTextFont = RalbeVikUI.boldFont;

    protected JPanel panel;

    protected JLabel label = new JLabel();

    /**
     * One-pixel gaps keep rows compact, and the left-aligned flow layout lets subclasses insert
     * further components beside the label.
     */
    protected AbstractPanelTreeCellRenderer() {
        label.setFont(plainTextFont);
        FlowLayout layout = new FlowLayout();
        layout.setHgap(1);
        layout.setVgap(1);
        layout.setAlignment(FlowLayout.LEFT);
        panel = new JPanel(layout);
        panel.add(label);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        // The subclass string is passed through the tree's convertValueToText before it is shown.
        String stringValue = tree.convertValueToText(getStringForNode(node), sel, expanded, leaf, row, hasFocus);
        label.setText(stringValue);
        label.setIcon(getIconFromNode(node));
        panel.setBackground(sel ? selectedBackgroundColor : panelBackground);
        return panel;
    }

    protected abstract String getStringForNode(DefaultMutableTreeNode node);

    protected abstract ImageIcon getIconFromNode(DefaultMutableTreeNode node);
}
