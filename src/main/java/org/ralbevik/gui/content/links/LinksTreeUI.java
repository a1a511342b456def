/*
 * Styles a links tree with the pale UI color and the horizontal line style client property.
 */
package org.ralbevik.gui.content.links;

import java.awt.Color;

import javax.swing.JTree;

import org.ralbevik.gui.RalbeVikUI;

public class LinksTreeUI {

private static Color backgroundColor = RalbeVikUI.paleColor;
	
	static void UI(JTree tree) {
		//Make the background pale
		tree.setBackground(backgroundColor);
        tree.putClientProperty("JTree.lineStyle", "Horizontal");
	}
	

}
