/*
 * Moves layout elements around the layout JTree by drag and drop. createTransferable records the
 * source tree, the selected node and its row, then wraps a new node built from a clone of the
 * dragged Arrangeable. importData detaches the original from its tree parent, its ArrangementInfo
 * component list and its graphic element, then inserts the clone either at the start of a
 * dropped-on arrangement or just after a dropped-on element. exportDone refreshes and expands the
 * tree only after a MOVE whose import succeeded. createTransferable must run before importData,
 * because both share the fields source, originNode and originRow.
 */
package org.ralbevik.gui.layout;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.data.layout.Arrangeable;
import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.gui.graphic.GraphicElement;
import org.ralbevik.gui.util.tree.TreeHelper;

/** A transfer handler for moving layout elements inside the layout tree */
public class LayoutElementTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 6700794202948612109L;

	/**
	 * Local-JVM flavor for DefaultMutableTreeNode; if the constructor cannot build it, it stays
	 * null and hasNodeFlavor rejects every transfer.
	 */
	DataFlavor nodeFlavor;
	String nodeFlavorType = DataFlavor.javaJVMLocalObjectMimeType + 
			";class=javax.swing.tree.DefaultMutableTreeNode";
	
	LayoutEditor editor;
	/**
	 * createTransferable sets source, originNode and originRow, and importData sets targetRow;
	 * originNode is cleared when an import fails or exportDone finishes, which is how exportDone
	 * decides whether to refresh.
	 */
	JTree 						source = null;
	DefaultMutableTreeNode  originNode = null;
	int							targetRow = -1;
	int							originRow = 0;

	
	// constructor
	public LayoutElementTransferHandler(LayoutEditor editor) {
		this.editor = editor;
		try {
			nodeFlavor = new DataFlavor( nodeFlavorType );
        } catch(ClassNotFoundException e) {
            System.out.println("ContentElementTransferHandler: unable to create data flavor" );
            e.printStackTrace();
        }
	}

	public boolean importData(JComponent c, Transferable t) {
		// canImport checks only the flavor, so the structural checks below are still needed.
		if (! canImport(c, t.getTransferDataFlavors())) return false;
		
       JTree target = (JTree)c;
       DefaultMutableTreeNode from = null;
       try {
           if (! hasNodeFlavor(t.getTransferDataFlavors()) ) return false;
           from = (DefaultMutableTreeNode) t.getTransferData(nodeFlavor);
        } catch(UnsupportedFlavorException ufe) {
            System.out.println("importData: unsupported data flavor");
            return false;
        } catch(IOException e) {
            System.out.println("importData: I/O error during transfert");
            return false;
        }
       
       // the data from transferable is a cloned node.
       // In case we drop it, we must de-clone the original node
       // to perform the real drop.
       
       DefaultMutableTreeNode to = TreeHelper.getSelectedNode(target);
       // The drop location is taken from the target tree's current selection, not from a drop
       // point.
       targetRow = target.getMinSelectionRow();
       boolean result = false;

       // isNodeDescendant is also true for the node itself, so a drop onto the dragged node or
       // anywhere in its subtree within the same tree is refused.
       if (source.equals(target) && (isDroppingToItself() || originNode.isNodeDescendant(to)) ) {
    	   // do not accept to drop where it comes from
    	   result = false;
       } else if (to.getUserObject() instanceof ArrangementInfo) {
    	   // if dropping on an arrangement, insert at beginning
    	   result = doImportInArrangement(target, to, from);
       } else {
    	   //if dropping on an element, insertion in the same parent
    	   result = doImportOnElement(target, to, from);
       }
       
       // Clearing originNode makes exportDone skip the refresh after a refused drop.
       if (! result ) {
    	   originNode = null;
       }
       
       return result;
	}
	
	private boolean isDroppingToItself() {
		// if the target is the original row, do not accept
		return originRow == targetRow;
	}
	
	/**
	 * Detaches the original node from its parent ArrangementInfo list, its tree parent and its
	 * parent's graphic element, and assumes the parent's user object is an ArrangementInfo; this
	 * runs before any insertion index is computed.
	 */
	private void beforeImporatation() {
	   DefaultMutableTreeNode parent = (DefaultMutableTreeNode)originNode.getParent();
	   ArrangementInfo arrangement = (ArrangementInfo) parent.getUserObject();
	   arrangement.getComponents().remove(originNode.getUserObject());
	   parent.remove(originNode);
	   // The parent's graphic element is looked up by the parent's user object, which is the
	   // arrangement itself.
	   GraphicElement graphicE = editor.getGraphicModel().getElement(parent.getUserObject());
	   graphicE.remove(editor.getGraphicModel().getElement(originNode.getUserObject()));
	}
	
	/**
	 * Dropping on an arrangement puts the element first in it, at index 0.
	 */
	private boolean doImportInArrangement(
			JTree tree, 
			DefaultMutableTreeNode to, DefaultMutableTreeNode from) {
		
		// remove from old parent (tree & GE & arrangement)
		beforeImporatation();
		
		// put in new parent
		return insertAt(tree, to, from, 0);
	}

	private boolean doImportOnElement(
			JTree tree, 
			DefaultMutableTreeNode to, DefaultMutableTreeNode from) {
		
		// remove from old parent (tree & graphic element & arrangement)
		beforeImporatation();
		
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) to.getParent();
		ArrangementInfo arrangement = (ArrangementInfo) parent.getUserObject();
		// The index is taken after the original was removed: with components [A, B, C], dropping A
		// on C leaves [B, C], C is at 1, and A is inserted at 2, giving [B, C, A].
		int index = arrangement.getComponents().indexOf(to.getUserObject());
		
		return insertAt(tree, parent, from, index+1);
	}
	
	// utility function for importData()
	private boolean insertAt(
			JTree tree, 
			DefaultMutableTreeNode aNode, 
			DefaultMutableTreeNode element, int index) {

		// Keeps the arrangement list, the tree node and the graphic element in step by inserting
		// at the same index in each; a fresh graphic element is created for the cloned object.
		ArrangementInfo arrangement = (ArrangementInfo)aNode.getUserObject();
		// add to new parent
		arrangement.getComponents().add(index, element.getUserObject());
		aNode.insert( element, index );
		GraphicElement graphicE = editor.getGraphicModel().getElement(arrangement);
		GraphicElement e = ((LayoutGraphicModel)editor.getGraphicModel()).createElement((Arrangeable)element.getUserObject());
		graphicE.insert(e, index);
		return true;
	}
	
    protected void exportDone(JComponent c, Transferable data, int action) {
        // originNode is non-null here only if importData succeeded, so failed or refused drops
        // change nothing.
        if((action == MOVE) && (originNode != null)) {
            JTree tree = (JTree)c;
            originNode = null;
    
            LayoutTreeModel treeModel = (LayoutTreeModel)tree.getModel();
            // Signalling a structure change from the root reloads the whole tree, and expandAll
            // opens it again.
            treeModel.nodeStructureChanged((DefaultMutableTreeNode)treeModel.getRoot());
            TreeHelper.expandAll(tree);
            
            editor.modified(false);
        }
    }
    
    private boolean hasNodeFlavor(DataFlavor[] flavors) {
        if (nodeFlavor == null) {
           return false;
        }
        
        // A linear scan over the offered flavors; the first equal one is enough.
        for(int i=0;i<flavors.length;i++) {
           if(flavors[i].equals(nodeFlavor)) return true;
        }
        return false;
    }

	// check if we can import the data, according to the flavor
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        return hasNodeFlavor(flavors);
    }

    protected Transferable createTransferable(JComponent c) {
    	Transferable transf = null;
    	
    	// Records the drag origin that importData and isDroppingToItself later rely on.
    	source = (JTree) c;
    	originNode = TreeHelper.getSelectedNode(source);
    	originRow = source.getMinSelectionRow();
    	
    	// the selected node must be an arrangeable object,
    	// but not the root arrangement element
    	if (originNode != null &&
    		originNode.getUserObject() instanceof Arrangeable &&
    		editor.getLayoutInfo().getArrangement() != originNode.getUserObject() ) {
    			// Only an Arrangeable that is not the layout's root arrangement can be dragged;
    			// the clone below gives the transferred node its own object while the original
    			// stays in the tree until the drop.
    			Arrangeable arrangeable = (Arrangeable)originNode.getUserObject();
    			
    			// build a node from a copy of arrangeable object
    			LayoutTreeModel model = (LayoutTreeModel) source.getModel();
        		transf = new TreeNodeTransferable(model.createNode((Arrangeable)arrangeable.clone()));
    	}
    	// A null result starts no transfer, which is how non-draggable selections are refused.
    	return transf;
    }

    public int getSourceActions(JComponent c) {
        // Only MOVE is offered, which is the only action exportDone handles.
        return MOVE;
    }

    /**
     * Offers one flavor, the outer handler's nodeFlavor, and hands back the wrapped cloned node.
     */
    public class TreeNodeTransferable implements Transferable {
        DefaultMutableTreeNode data;

        public TreeNodeTransferable(DefaultMutableTreeNode node) {
            data = node;
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if(!isDataFlavorSupported(flavor))
                throw new UnsupportedFlavorException(flavor);
            return data;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {nodeFlavor};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return nodeFlavor.equals(flavor);
        }
    }
}
