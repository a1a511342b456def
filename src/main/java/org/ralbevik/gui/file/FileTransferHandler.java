package org.ralbevik.gui.file;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.gui.util.tree.TreeNodeTransferable;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.project.SlideShowProject;

/**
 * Handles drag and drop inside the project file tree and from outside it. The transfer starts in
 * importData and runs through exportDone, guarded by importDataDone and exportDoneDone so it
 * happens once per drop.
 */
public class FileTransferHandler extends TransferHandler {
	
	/**
	 * @uml.property  name="serialVersionUID"
	 */
	private static final long serialVersionUID = 4471156613047719799L;

    /**
     * @uml.property  name="fileFlavor"
     */
    DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;
    
    /**
     * @uml.property  name="nodesFlavor"
     */
    DataFlavor nodesFlavor = TreeNodeTransferable.dataFlavor;

	/**
	 * @uml.property  name="fileManager"
	 * @uml.associationEnd  
	 */
	private FileManager fileManager;

	/**
	 * @uml.property  name="source"
	 * @uml.associationEnd  
	 */
	private JTree source;

	/**
	 * @uml.property  name="originNodes"
	 */
	private ArrayList originNodes;

	/**
	 * @uml.property  name="action"
	 */
	private int action = TransferHandler.NONE;

	/**
	 * @uml.property  name="displayer"
	 * @uml.associationEnd  
	 */
	private TextDisplayer displayer;

	/**
	 * @uml.property  name="importDataDone"
	 */
	private boolean importDataDone;

	/**
	 * @uml.property  name="exportDoneDone"
	 */
	private boolean exportDoneDone;

	private boolean transferFailed;

	/**
	 * @uml.property  name="targetNode"
	 * @uml.associationEnd  
	 */
	private DefaultMutableTreeNode targetNode;

	public FileTransferHandler(FileManager fileManager) {
        this.fileManager = fileManager;
        this.displayer = TextDisplayManager.createTextDisplayFor(getClass());
    }

    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    /**
     * Accepts the drop on the selected node, unless it lies in the origin
     * or in the repository, and then performs the transfer.
     */
    public boolean importData(JComponent c, Transferable t) {

        if (!canImport(c, t.getTransferDataFlavors()))
            return false;

        JTree tree = (JTree)c;
        // The target is the tree's current selection, not a drop location. With no selection the
        // drop is rejected.
        TreePath path = tree.getSelectionPath();

        targetNode = null;
        if (path != null)
            targetNode = (DefaultMutableTreeNode)path.getLastPathComponent();

        if (targetNode == null)
            return false;

        // Tree nodes must hold File user objects, or this cast fails.
        File targetFile = (File)targetNode.getUserObject();

        if (Main.get().getCurrentProject().isInOrigin(targetFile)) {
            RalbeVikUI.showErrorMessage(displayer.getString("import.in.origin"), displayer.getString("title.import.data"));
            return false;
        }

        if (Main.get().getCurrentProject().isInRepository(targetFile)) {
            RalbeVikUI.showErrorMessage(displayer.getString("import.in.repository"), displayer.getString("title.import.data"));
            return false;
        }

        transferFailed = false;
        importDataDone = true;
        // The transfer runs here rather than in the exportDone call Swing makes after the drop.
        // The action passed is the one of this drop, kept by importData(TransferSupport).
        exportDone(source, t, action);
        return !transferFailed;
    }

    /**
     * Keeps the action of the current drop (copy or move) for the transfer.
     */
    public boolean importData(TransferSupport support) {
        if (support.isDrop()) {
            action = support.getDropAction();
        }
        return super.importData(support);
    }
    

	/**
	 * The selection is filtered: the source directory, content, skin and
	 * properties files, image directories of slideshows and files in origin
	 * or repository are not transferred.
	 */
    protected Transferable createTransferable(JComponent c) {
    	
    	// The flags are reset for each new drag, so an earlier drag's state cannot trigger a
    	// transfer.
    	importDataDone = false;// nothing has been imported yet
    	exportDoneDone = false;
    	Transferable transf = null;
        source = (JTree)c;

        originNodes = TreeHelper.getSelectedNodes(source);
        
        
    	if (originNodes != null) {
    		
    		ArrayList nodes = new ArrayList();
    		
    		Iterator i = originNodes.iterator();
    		while (i.hasNext()) {
				DefaultMutableTreeNode oNode = (DefaultMutableTreeNode)i.next();
				File f = (File)oNode.getUserObject();
				
				// Excluded files are skipped; the other files are still transferred.
				if (Main.get().getCurrentProject().isSrcDirectory(f)  // no src
					|| SlideShowProject.isContentFile(f)         // no content.xml file
    				|| SlideShowProject.isSkinFile(f) 			// no skins
					|| SlideShowProject.isSkinsRootDirectory(f)    // no skins root directory
					|| SlideShowProject.isProjectPropertiesFile(f) // no properties file
					|| FileManager.isDirectImageDirSlideShow(f)    // no Images (direct) directory for slideshows 
					|| Main.get().getCurrentProject().isInOrigin(f)     // no files in origin
					|| Main.get().getCurrentProject().isInRepository(f)) // no files inside Repository 
					continue;
				
   		     	DefaultMutableTreeNode node = new DefaultMutableTreeNode(f);
   		     	nodes.add(node);
			}
    		
    		// Returns null when no file survives the filter, so no drag starts.
    		if (!nodes.isEmpty()) 
    	   		transf = new TreeNodeTransferable(nodes);
   		
    		return transf;
    	}

    	return transf;
    	
    }

    /**
     * Called after data consumer has finished its work on the drop and drag
     * operation.
     */
    protected void exportDone(JComponent c, Transferable data, int action) {
    				
		if (importDataDone && !exportDoneDone) {

			try {

				if (hasFlavor(nodesFlavor, data.getTransferDataFlavors())) {

					// Tree nodes follow the copy or move action.
					importNodes(c, data, targetNode, isCopyAction(action));

				} else if (hasFlavor(fileFlavor, data.getTransferDataFlavors())) { // files dropped from outside the tree

					List files = (List) data.getTransferData(fileFlavor);
					// Files from outside the tree are always copied, never moved.
					importFiles(files, targetNode, true /* UPLOAD */);
				}

			} catch (UnsupportedFlavorException e) {
				// The flags are still reset below after a failure.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
			source = null;
			exportDoneDone = true;

			System.out.println(" DONE\n");

			// importDataDone is always true here, so both flags end false. The exportDone call
			// Swing makes after this drop then only stores its action.
			if (importDataDone)
				exportDoneDone = false;

			importDataDone = false;
			
		} else {
			this.action = action;
		}
    }

	private boolean isCopyAction(int action) {
		return COPY == action;
	}

    public boolean canImport(JComponent c, DataFlavor[] flavors) {
    	boolean can = hasFlavor(fileFlavor, flavors) || hasFlavor(nodesFlavor, flavors);
    	return can;
    }

	/**
	 * Transfers the given files to the file of the target node.
	 * @param nodes
	 * @param targetNode
	 * @param isCopy
	 */
	private void importFiles(List nodes, DefaultMutableTreeNode targetNode, boolean isCopy) {
        
        File file = (File)targetNode.getUserObject();  // the selected object into the view, can be a simple file or directory

        // This check runs before anything is transferred. The first offending file decides between
        // the file message and the folder message.
        File itself = isDorpingToItself(nodes, file, isCopy);
        if (itself != null) {
        	if (itself.isFile()) 
        		RalbeVikUI.showErrorMessage(displayer.getString("import.file.to.itself"), displayer.getString("title.import.data"));
        	else 
        		RalbeVikUI.showErrorMessage(displayer.getString("import.folder.to.itself"), displayer.getString("title.import.data"));
            return;
        }
    	
        // Only a single file is transferred. Any other count, zero included, only shows a message.
        if (nodes.size() == 1) {
        	
            try {

				// Failures are shown to the user.
				fileManager.performTransferFile((File)nodes.get(0), file, isCopy);

			} catch (Exception e) {
				e.printStackTrace();
				transferFailed = true;
				RalbeVikUI.showErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString(), displayer.getString("title.import.data"));
			}
        } else {
        	System.out.println("Can't import more than one file!");
        	RalbeVikUI.showInfoMessage(displayer.getString("no.multiple.file.transfer.allowed.message"), displayer.getString("no.multiple.file.transfer.allowed.title") );
        }

	}

	private void importNodes(Component c, Transferable data, DefaultMutableTreeNode targetNode, boolean isCopy) throws UnsupportedFlavorException, IOException {
		
		List nodes = (List)data.getTransferData(nodesFlavor);
		
		List files = new ArrayList();
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			files.add(((DefaultMutableTreeNode)i.next()).getUserObject());
		}
		
		importFiles(files, targetNode, isCopy);
		
	}

	/**
	 * Returns the first file that would be dropped onto itself, into itself
	 * or, when moving, into its own parent; null if there is none.
	 */
	private File isDorpingToItself(List nodes, File targetFile, boolean isCopy) {
		
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			File file = (File)i.next();
			
			if (!isCopy) {  // in copy action we can drop onto themselves
				
			   // if source == destination, it is dropping to itself
				
				if (file.equals(targetFile))
					return file;
			}

			// if destination is into source, it is not possible:
			// files can not be dropped into a dir which is also the source
			
			String sourcePath = file.getAbsolutePath();
			String targetPath = targetFile.getAbsolutePath();
			// Appending the separator keeps a sibling with a longer name from matching. Copying or
			// moving /a/b onto /a/bc passes, but onto /a/b/c it is refused.
			if (file.isDirectory() && (targetPath.equals(sourcePath) || targetPath.startsWith(sourcePath + File.separator)))
				return file;
			
			// Moving a file into the directory it already lies in would change nothing.
			if (!isCopy) if (file.getParentFile().equals(targetFile))
				return file;
		}

		return null;
	}

	private boolean hasFlavor(DataFlavor expected, DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            if (expected.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }

}
