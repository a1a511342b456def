/*
 * Draws each font tree node as a label showing the node's name string. Names that
 * CssFontHelper.fontExist finds among the installed fonts use the plain text font, and names it
 * does not find use the italic UI font.
 */
package org.ralbevik.gui.editor.font;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.LabelCellRenderer;

/**
 * Tree cell renderer for Fonts.
 */
public class FontTreeCellRenderer extends LabelCellRenderer implements TreeCellRenderer {

	private static final long serialVersionUID = 2350421805853213276L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		String fName = (String) ((DefaultMutableTreeNode)value).getUserObject();
			
		setText(tree.convertValueToText(fName, cellSelected, expanded, leaf, row, hasFocus));
			
		// The check scans every installed font on each render, after turning "sans-serif" into
		// "sansserif" and "monospace" into "monospaced".
		if (CssFontHelper.fontExist(fName))
			setFont(plainTextFont);
		else
			setFont(RalbeVikUI.italicFont);
		cellSelected = sel;
		
		return this;
	}

}
