/*
 * Builds the links tree from an array of content entries: a root with empty text gets one child
 * per entry, in array order. Under each child go a node for the previous link and then one for the
 * next link, each only when present.
 */
package org.ralbevik.gui.content.links;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.gui.util.tree.TreeModel;

public class LinksManagerTreeModel extends TreeModel
{
	private static final long serialVersionUID = -4843884551033673238L;
	private static final String rootNode = "";
	private SlideShowContentInfo[] contentInfos;

	public LinksManagerTreeModel(SlideShowContentInfo[] contentInfos)  {
		super(new DefaultMutableTreeNode(rootNode));
		this.contentInfos = contentInfos;
		// A null array leaves the root without children.
		if(contentInfos!=null)
			init();
	}

	protected void init() {
		DefaultMutableTreeNode theRoot = (DefaultMutableTreeNode)getRoot();

		for(int i=0;i<contentInfos.length;i++){
			theRoot.add(createNode(contentInfos[i]));
		}
	}

	/**
	 * The transfer handler also calls this to rebuild a moved entry's node together with its link
	 * children.
	 */
	DefaultMutableTreeNode createNode(SlideShowContentInfo contentInfo) {
			return addChildren(new DefaultMutableTreeNode(contentInfo),contentInfo);
	}

	DefaultMutableTreeNode addChildren(DefaultMutableTreeNode node, SlideShowContentInfo contentInfo){
		if(contentInfo.hasPreviousLink()) {
			node.add(new DefaultMutableTreeNode(contentInfo.getPrevious()));
		}
		if(contentInfo.hasNextLink()) {
			node.add(new DefaultMutableTreeNode(contentInfo.getNext()));
		}
		return node;
	}
}
