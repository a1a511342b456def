/*
 * Moves section and image elements within the content tree, keeping the tree nodes and the
 * underlying content lists in step. A move starts in createTransferable, which remembers the
 * source tree and the selected nodes and hands out copies. importData inserts those copies at the
 * target tree's selected node, both as node children and into the matching section or content
 * list. When the transfer ends as a MOVE, exportDone removes the remembered originals from both
 * tree and data. The shared originNodes field links the two halves: a refused import clears it, so
 * exportDone leaves the originals in place.
 */
package org.ralbevik.gui.content;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.ralbevik.data.content.ContentInfoIdentifiable;
import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.SectionInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.gui.util.tree.TreeNodeTransferable;

/**
 * This is the implementation of the transfer handler used by content editor
 * for move (cut/paste and drag/drop) operations.
 * 
 * This handler masters the action of transferring content elements (sections,
 * images...) from one element to another in the content editor.
 */
public class ListContentElementTransferHandler extends TransferHandler {
    
    private static final long serialVersionUID = 7471292477005882456L;
    
    /**
     * Only this flavor, carrying a list of tree nodes, is accepted.
     */
    DataFlavor nodesFlavor = TreeNodeTransferable.dataFlavor;
    ContentEditor editor;
    /**
     * Tree the current transfer came from; importData compares it with the target tree.
     */
    JTree source = null;
    /**
     * Original selected nodes, kept for removal in exportDone and cleared after removal or after a
     * failed import.
     */
    ArrayList originNodes = null;
    int addIndex = -1;
    int addCount = 0;
    
    public ListContentElementTransferHandler(ContentEditor editor) {
        this.editor = editor;
    }
    
    public boolean importData(JComponent c, Transferable t) {
        JTree target = null;
        ArrayList from = null;
        
        // Rejects transfers lacking the node flavor before any cast is attempted.
        if (!canImport(c, t.getTransferDataFlavors())) {
            return false;
        }
        
        try {
            target = (JTree)c;
            if (!hasNodeFlavor(t.getTransferDataFlavors())) {
                return false;
            }
            // The transfer data is the list of copied nodes built by createTransferable.
            from = (ArrayList)t.getTransferData(nodesFlavor);
        }
        catch (UnsupportedFlavorException ufe) {
            System.out.println("importData: unsupported data flavor");
            return false;
        }
        catch (IOException e) {
            System.out.println("importData: I/O error during transfert");
            return false;
        }
        
        // The drop target is whichever node is selected in the target tree.
        DefaultMutableTreeNode to = TreeHelper.getSelectedNode(target);
        boolean result = false;
        // Inside the same tree, dropping onto one of the moved elements, matched by identifier, is
        // refused.
        if (source.equals(target) && isDroppingToItself(to, from)) {
            result = false;
        }
        else if (ContentEditorHelper.isImageInfoElements(from)) {
            result = doImportImages(target, from, to);
        }
        else if (ContentEditorHelper.isSectionElements(from)) {
            result = doImportSections(target, from, to);
        }
        else {
            result = false;
        }
        // Clearing originNodes here stops exportDone from deleting originals that were never
        // reinserted.
        if (!result) {
            originNodes = null;
        }
        return result;
    }    
    
    private boolean isDroppingToItself(DefaultMutableTreeNode to, ArrayList from) {
        boolean result = false;
        // A target whose user object has no identifier can never match a moved element.
        if (!(to.getUserObject() instanceof ContentInfoIdentifiable)) {
            return false;
        }
        Iterator it = from.iterator();
        while (it.hasNext() && !result) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)it.next();
            // Identifiers are compared because the dropped nodes are copies, so node identity with
            // the target cannot match.
            if (((ContentInfoIdentifiable)node.getUserObject()).getIdentifier().equals(
                    ((ContentInfoIdentifiable)to.getUserObject()).getIdentifier())) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Perform the image importation in content description i.e. transfer the image
     * info elements from one section to the target section element.
     * 
     * @return <code>true</code> if the import has been performed, <code>false</code>
     * otherwise.
     */
    private boolean doImportImages(JTree tree, ArrayList from, DefaultMutableTreeNode to) {
        boolean importDone = false;
        // Dropped onto a section, the images become its first children.
        if (ContentEditorHelper.isSectionElement(to)) {
            insertImages(to, from, 0);
            ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(to);
            importDone = true;
        }
        else if (ContentEditorHelper.isImageInfoElement(to)) {
            // Dropped onto an image, they follow it in its section: two images dropped on the
            // image at index 2 land at indexes 3 and 4.
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)to.getParent();
            insertImages(parent, from, parent.getIndex(to) + 1);
            ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(parent);
            importDone = true;
        }
        return importDone;
    }
    
    /**
     * Perform the section importation to the content description i.e. insert the
     * section elements as children of the slide show info element root.
     * 
     * @return <code>true</code> if the import has been performed, <code>false</code>
     * otherwise.
     */
    private boolean doImportSections(JTree tree, ArrayList from, DefaultMutableTreeNode to) {
        boolean importDone = false;
        // Dropped onto the root, the sections become the first sections.
        if (ContentEditorHelper.isRootElement(to)) {
            insertSections(to, from, 0);
            importDone = true;
        }
        else if (ContentEditorHelper.isSectionElement(to)) {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)to.getParent();
            SlideShowContentInfo slideShowInfo = (SlideShowContentInfo)parent.getUserObject();
            // Converts the target's tree index to a position in the sections list. With an offset
            // of 2 and the target at tree index 3, the new sections start at list index 2, which
            // insertSections places at tree index 4.
            insertSections(parent, from, parent.getIndex(to) + 1 - ContentEditorHelper.sectionsOffset(slideShowInfo));
            importDone = true;
        }
        return importDone;
    }
    
    /**
     * Insert image info elements as children of a section element starting at index.
     */
    private void insertImages(DefaultMutableTreeNode secNode, ArrayList imgNodes, int index) {
        SectionInfo section = (SectionInfo)secNode.getUserObject();
        int i = index;
        Iterator it = imgNodes.iterator();
        while (it.hasNext()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)it.next();
            // Node and data are inserted at the same index, so the section's children and its
            // image list stay aligned one to one.
            secNode.insert(node, i);
            section.getImages().add(i, node.getUserObject());
            i++;
        }
    }
    
    /**
     * Insert section elements as children of root element starting at index.
     */
    private void insertSections(DefaultMutableTreeNode rootNode, ArrayList secNodes, int index) {
        SlideShowContentInfo contentInfo = (SlideShowContentInfo)rootNode.getUserObject();
        int offset = ContentEditorHelper.sectionsOffset(contentInfo);
        int i = index;
        Iterator it = secNodes.iterator();
        while (it.hasNext()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)it.next();
            // Tree children that come before the sections, as counted by sectionsOffset, shift the
            // tree index; the content list index is not shifted.
            rootNode.insert(node, i + offset);
            contentInfo.getSections().add(i, node.getUserObject());
            i++;
        }
    }
    
    /**
     * Remove the origin nodes on move action.
     */
    protected void exportDone(JComponent c, Transferable data, int action) {
        // Runs only for a move whose import succeeded, since originNodes is null otherwise.
        if ((action == MOVE) && (originNodes != null)) {
            JTree tree = (JTree)c;   
            if (ContentEditorHelper.isImageInfoElements(originNodes)) {
                Iterator it = originNodes.iterator();
                while (it.hasNext()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)it.next();
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
                    SectionInfo section = (SectionInfo)parent.getUserObject();
                    // Each original is removed from its section's image list by equality and from
                    // the tree, then its section is refreshed.
                    section.getImages().remove(node.getUserObject());
                    parent.remove(node);
                    ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(parent);
                }
                // Image numbering is reset after the move, and the editor is then notified through
                // modified(false).
                editor.getContentInfo().resetImageNumber();
                originNodes = null;
                editor.modified(false);
            }
            else if (ContentEditorHelper.isSectionElements(originNodes)) {
                Iterator it = originNodes.iterator();
                while (it.hasNext()) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)it.next();
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
                    SlideShowContentInfo contentInfo = (SlideShowContentInfo)parent.getUserObject();
                    // Each original section is removed from the content's section list by equality
                    // and from the root node.
                    contentInfo.getSections().remove(node.getUserObject());
                    parent.remove(node);
                    ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(parent);
                }
                editor.getContentInfo().resetImageNumber();
                originNodes = null;
                editor.modified(false);
            }
            // expand all the elements of the tree
            TreeHelper.expandAll(tree);
        }
    }
    
    private boolean hasNodeFlavor(DataFlavor[] flavors) {
        // With no flavor configured, nothing counts as importable.
        if (nodesFlavor == null) {
            return false;
        }
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(nodesFlavor)) {
                return true;
            }
        }
        return false;
    }
    
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        return hasNodeFlavor(flavors);
    }
    
    protected Transferable createTransferable(JComponent c) {
        Transferable transf = null;
        // Remembers the source tree and the originals for importData and exportDone.
        source = (JTree)c;
        originNodes = TreeHelper.getSelectedNodes(source);
        // making a deep copy of the selected nodes
        if (originNodes != null) {          
            ArrayList nodes = new ArrayList(originNodes.size());
            Iterator it = originNodes.iterator();
            while (it.hasNext()) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                DefaultMutableTreeNode oNode = (DefaultMutableTreeNode)it.next();
                
                if (ContentEditorHelper.isImageInfoElement(oNode)) {
                    // Image elements are copied by cloning their info.
                    node.setUserObject(((ImageInfo)oNode.getUserObject()).clone());
                    nodes.add(node);
                }
                else if (ContentEditorHelper.isSectionElement(oNode)) {
                    // A section copy gets child nodes built from the cloned section's image list,
                    // so the copy has the same layout as the tree.
                    SectionInfo section = (SectionInfo)((SectionInfo)oNode.getUserObject()).clone();
                    node.setUserObject(section);
                    Iterator j = section.getImages().iterator();
                    while (j.hasNext()) {
                        DefaultMutableTreeNode n = new DefaultMutableTreeNode();
                        n.setUserObject(j.next());
                        node.add(n);
                    }
                    nodes.add(node);
                }
            }
            // If no selected node is an image or a section, null is returned and there is nothing
            // to transfer.
            if (!nodes.isEmpty()) {
                transf = new TreeNodeTransferable(nodes);
            }
        }
        return transf; 
    }
    
    public int getSourceActions(JComponent c) {
        // Only moves are offered.
        return MOVE;
    }
    
}
