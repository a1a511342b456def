/*
 * Moves content entries of the links tree by drag and drop within the same tree. A drag starts
 * only from a direct child of the root and carries that child's index as an Integer. On drop,
 * importData inserts a fresh node built from linksDialog.contentInfos at that index, either after
 * the target or first when dropped on the root. exportDone then removes the original node,
 * rewrites contentInfos in the new tree order and refreshes the dialog. source and originNode pass
 * from createTransferable to importData and exportDone, so these calls must run in that order for
 * one drag.
 */
package org.ralbevik.gui.content.links;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.gui.util.tree.TreeModel;

public class LinksManagerTransferHandler extends TransferHandler {

	private static final long serialVersionUID = -8178892978929846910L;
	DataFlavor nodesFlavor;
	/**
	 * A JVM-local object reference flavor, so the Integer index is handed over by reference and
	 * only inside this virtual machine.
	 */
	String nodesFlavorType = "application/x-java-jvm-local-objectref;class=java.lang.Integer";
	LinksManagerDialog linksDialog;

	JTree source = null;
	DefaultMutableTreeNode originNode = null;
	int addIndex = -1;
	int addCount = 0;

	public LinksManagerTransferHandler(LinksManagerDialog linksDialog) {
        this.linksDialog = linksDialog;
		try {
			// If the flavor cannot be built, nodesFlavor stays null and hasNodeFlavor refuses
			// every import.
			nodesFlavor = new DataFlavor(nodesFlavorType);
		} catch (ClassNotFoundException e) {
            System.out.println("ListContentTransferHandler: unable to create data flavor");
			e.printStackTrace();
		}
	}

	protected Transferable createTransferable(JComponent c) { 
		Transferable transf = null;
		source = (JTree)c;
        
		originNode = TreeHelper.getSelectedNode(source);
		// Level 1 are the content nodes under the root; the root and the link nodes below the
		// content nodes give a null Transferable, so no drag starts from them.
		if(originNode != null && originNode.getLevel() == 1){
			transf = new TreeNodeTransferable(new Integer(originNode.getParent().getIndex(originNode)));
		}
		
		return transf;
	}      
	public int getSourceActions(JComponent c) { return MOVE; }

	public boolean importData(JComponent c, Transferable t) {
		JTree target = null;
		Integer from = null;
		DefaultMutableTreeNode to = null;
		
		if (!canImport(c, t.getTransferDataFlavors())) {
			return false;
		}
		// fetch the data and bail if this fails
		try {
			target = (JTree) c;
			if (!hasNodeFlavor(t.getTransferDataFlavors())) {
				return false;
			}
			from = (Integer) t.getTransferData(nodesFlavor);
		} catch (UnsupportedFlavorException ufe) {
			System.out.println("importData: unsupported data flavor");
			return false;
		} catch (java.io.IOException ieo) {
			System.out.println("importData: I/O error during transfert");
			return false;
		}

		to = TreeHelper.getSelectedNode(target);
		
		boolean result = false;

		// Dropping a node on itself, or on a node at the same index as the origin (the root counts
		// as index 0), would change nothing, so the import is refused.
		if(source.equals(target) && (to == originNode || insertOnSamePlace(to, originNode))) {
			result  =  false;
		}else{
			result = doImportData((JTree)target, from, to);
		}
			
		if(!result){
			// Clearing originNode keeps exportDone from removing the dragged node when nothing was
			// inserted.
			originNode = null;
		}
		
		return result;
	}


	/*  Returns true if the drop target has the same index
	 *  as the dragged node within its parent.
	 */
	private boolean insertOnSamePlace(DefaultMutableTreeNode to, 
			DefaultMutableTreeNode origin) {
		int i = to.isRoot() ? 0 : to.getParent().getIndex(to);
			
		return i== origin.getParent().getIndex(origin); 
	}

	/** Inserts the dragged content at the drop location */
	private boolean doImportData(JTree tree, Integer from, DefaultMutableTreeNode to) {
		boolean importDone = false;
		DefaultMutableTreeNode parent = null;
		
		// A drop on the root inserts at index 0, and a drop on a content node inserts right after
		// it; a drop on a link node inserts nothing and returns false.
		if(to.isRoot()){
			insertData(tree, to, from, 0); //Insert in first
			importDone = true;
		}else if(to.getUserObject() instanceof SlideShowContentInfo){
			parent = (DefaultMutableTreeNode)to.getParent();
			insertData(tree, parent, from, parent.getIndex(to)+1);
			importDone=true;
		}
		
		return importDone;
	}

	//Method for inserting data
	private void insertData(JTree tree, DefaultMutableTreeNode parent, Integer index, int destIndex){

		//Index of the dragged content
		int originIndex = index; 
		
		LinksManagerTreeModel model = (LinksManagerTreeModel)tree.getModel();
		SlideShowContentInfo current = null;

		// The index is looked up in contentInfos, so that array must match the tree's child order,
		// which exportDone restores after each move; createNode also rebuilds the previous and
		// next link children for the copy.
		current = linksDialog.contentInfos[originIndex];
		parent.insert(model.createNode(current), destIndex);
	}
	
	
	protected void exportDone(JComponent c, Transferable data, int action) {
		
		if( (action == MOVE) && (originNode!= null)){
			JTree tree = (JTree)c;
			TreeModel treeModel = (TreeModel)tree.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
			// Removal is by node reference, so the inserted copy stays; example: dragging index 0
			// onto the node at index 2 inserts the copy at 3, and removing the original shifts it
			// to 2.
			root.remove(originNode);
			
			// One insert and one remove leave the root's child count equal to the array length, so
			// each slot i takes the content of child i.
			for(int i=0;i<linksDialog.contentInfos.length;i++){
				linksDialog.contentInfos[i] = (SlideShowContentInfo)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject();
			}

			// insertData and remove change the nodes directly without model events, so the model
			// is told once here for the whole tree.
			treeModel.nodeStructureChanged(root);
			TreeHelper.expandAll(tree);
			originNode = null;
			// The add menus follow the array order, as after a sort.
			linksDialog.updateMenus();
			linksDialog.doUpdateAllLinks();
		}
	}

	private boolean hasNodeFlavor(DataFlavor[] flavors) {
		if (nodesFlavor == null) {
			return false;
		}
		for (int i=0; i<flavors.length; i++) {
			if (flavors[i].equals(nodesFlavor)) {
				return true;
			}
		}
		return false;
	}
	
	/** This is the basic "can-import" routine */
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		return hasNodeFlavor(flavors); 
	}

	// ========== Transferable carrying the index of the dragged node ========
	public class TreeNodeTransferable implements Transferable {
		Integer data;

		public TreeNodeTransferable(Integer node){
			data = node;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			return data;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { nodesFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return nodesFlavor.equals(flavor);
		}
	}
}
