/*
 * Draws each node of the links tree as an icon and a label chosen by node kind. The root shows its
 * user object's text with a project icon. A content node shows its file's parent directory
 * relative to the current project's source directory. A link node shows its text and href with a
 * next or previous icon. The renderer returns itself for every cell.
 */
package org.ralbevik.gui.content.links;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.SlideShowRefInfo;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.LabelCellRenderer;

/**
 * Tree cell renderer for the links manager tree (contents and their previous/next links).
 */
public class LinksManagerTreeCellRenderer extends LabelCellRenderer implements TreeCellRenderer  {


	private static final long serialVersionUID = -3827623027914277298L;
	private static final String PROJECT_ROOT_ICON = "/images/file/project-directory.png";
	private static final String CONTENT_SLIDE_SOW_ICON = "/images/file/content.png";
	private static final String CONTENT_NEXT_ICON = "/images/content/next.png";
	private static final String CONTENT_PREVIOUS_ICON = "/images/content/previous.png";
	

	public LinksManagerTreeCellRenderer() {}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		cellSelected = sel;
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		Object userObject = node.getUserObject();
				
		if(node.isRoot()){
			setText(tree.convertValueToText(((node.getUserObject().toString())), sel, expanded, leaf, row, hasFocus));
			setIcon(RalbeVikUI.getIcon(PROJECT_ROOT_ICON));
		}else if(userObject instanceof SlideShowContentInfo){
			SlideShowContentInfo info = (SlideShowContentInfo)node.getUserObject();
			File dir = info.getFile().getParentFile();
			// Needs Main to hold a current project whenever the tree paints a content node.
			setText(tree.convertValueToText(FileHelper.relativeURL(Main.get().getCurrentProject().getSrcDirectory(), dir), sel, expanded, leaf, row, hasFocus));
			setIcon( RalbeVikUI.getIcon(CONTENT_SLIDE_SOW_ICON));
		}else if(node.getUserObject() instanceof SlideShowRefInfo){
			SlideShowRefInfo link = (SlideShowRefInfo)node.getUserObject();
			// The arrow follows the link's direction: a next link with text More and href b.html
			// shows "More" -> b.html, while a previous one shows b.html <- "More".
			String valText=link.isNextLink()?"\""+link.getText()+"\" -> "+link.getHref():
												link.getHref()+" <- \""+link.getText()+"\"";
			setText(tree.convertValueToText(valText, sel, expanded, leaf, row, hasFocus));
			setIcon(link.isNextLink()?RalbeVikUI.getIcon(CONTENT_NEXT_ICON):RalbeVikUI.getIcon(CONTENT_PREVIOUS_ICON));
		}
		
	  return this;
  }
	
	
	/**
	 * Gives the next or previous icon for a link object, and null for anything else, including
	 * content entries.
	 */
	public ImageIcon getContentElementIcon(Object contentElement){
		if(contentElement instanceof SlideShowRefInfo){
			SlideShowRefInfo link = (SlideShowRefInfo)contentElement;
			return	link.isNextLink()?RalbeVikUI.getIcon(CONTENT_NEXT_ICON):RalbeVikUI.getIcon(CONTENT_PREVIOUS_ICON);
		}
		return null;
	}
}
