package org.ralbevik.gui.content;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.SectionInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.SlideShowRefInfo;
import org.ralbevik.gui.util.tree.TreeModel;

/**
 * This is the tree model for slide show content descriptions.
 * 
 * This class extends <code>TreeModel</code> to build a tree showing the info
 * element (title and description), the previous/next links, section elements
 * and image info elements under the root element holding the slide show
 * content info.
 */
public class ContentTreeModel extends TreeModel {
    
    private static final long serialVersionUID = 1901412009430828790L;

    private static final String NO_CONTENT = "NO CONTENT";
    
    public static final String INFO_ELEMENT = "INFO";
    
    private SlideShowContentInfo contentInfo;
    
    public ContentTreeModel() {
        // There is no content here, so init is not run: it reads contentInfo, which stays null.
        super(new DefaultMutableTreeNode(NO_CONTENT));
        contentInfo = null;
    }
    
    public ContentTreeModel(SlideShowContentInfo contentInfo) {
        // The nodes built below wrap the same title, description, link, section and image objects
        // that contentInfo holds. The transfer handler therefore edits both the tree and these
        // lists together.
        super(new DefaultMutableTreeNode(contentInfo));
        this.contentInfo = contentInfo;
        init();
    }
    
    /**
     * Initialize the model with information from the slide show content.
     */
    protected void init() {
        DefaultMutableTreeNode theRoot = (DefaultMutableTreeNode)getRoot();
        DefaultMutableTreeNode node, n;
        
        // Root children follow a fixed order: info node, previous link, next link, then sections.
        // The links are optional, so with both present the first section is root child 3, but with
        // neither it is child 1.
        node = new DefaultMutableTreeNode(INFO_ELEMENT);
        theRoot.add(node);
        
        n = new DefaultMutableTreeNode(contentInfo.getTitle());
        node.add(n);
        
        n = new DefaultMutableTreeNode(contentInfo.getDescription());
        node.add(n);
        
        SlideShowRefInfo link;
        link = contentInfo.getPrevious();
        if (link != null) {
            n = new DefaultMutableTreeNode(link);
            theRoot.add(n);
        }
        
        link = contentInfo.getNext();
        if (link != null) {
            n = new DefaultMutableTreeNode(link);
            theRoot.add(n);
        }
        
        Iterator i = contentInfo.getSections().iterator();
        while (i.hasNext()) {
            SectionInfo section = (SectionInfo)i.next();
            DefaultMutableTreeNode sNode = new DefaultMutableTreeNode(section);
            theRoot.add(sNode);
            Iterator j = section.getImages().iterator();
            while (j.hasNext()) {
                ImageInfo info = (ImageInfo)j.next();
                // A section node's children are only its images, and in the same order, so a child
                // index equals its index in getImages().
                sNode.add(new DefaultMutableTreeNode(info));
            }
        }
    }
}
