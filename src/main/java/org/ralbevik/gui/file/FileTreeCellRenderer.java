package org.ralbevik.gui.file;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.gui.util.tree.AbstractCheckableTreeCellRenderer;
import org.ralbevik.project.SlideShowProject;

/**
 * Renders file nodes with their representative icons (see FileManager).
 * 
 */
public class FileTreeCellRenderer extends AbstractCheckableTreeCellRenderer { 
	
	/**
	 * @uml.property  name="serialVersionUID"
	 */
	private static final long serialVersionUID = 8854860731021099573L;

	/**
	 * @uml.property  name="project"
	 * @uml.associationEnd  
	 */
	private SlideShowProject project;

    public FileTreeCellRenderer(SlideShowProject project)
    {
    	this.project = project;
    }

    
    /**
     * The renderer component is shared across rows, so the check box state is set anew on every
     * call from the FileSelection model.
     */
    public Component getTreeCellRendererComponent
    	(JTree tree, Object value, boolean sel, boolean expanded,	boolean leaf, int row, boolean hasFocus)
    {
    	
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        // The tree must use a FileSelection as its selection model, or this cast fails.
        FileSelection fileSelection = (FileSelection)tree.getSelectionModel();

        // Always default to enabled, then decide after the value has been set if
        // it is to remain enabled.
        checkBox.setEnabled(true);

        // Set whether the node should be checkable or not and whether the node
        // should be checked or not, using the values from the selection model.
        // The node is only shown as checked if its check box is visible.
        setCheckBoxVisible(fileSelection.isCheckableNode(node));
        setChecked(fileSelection.isCheckedNode(node) && isCheckBoxVisible());

        // A visible, checked node without unchecked children is disabled
        if (checkBox.isVisible())
	        if (fileSelection.isCheckedNode(node))
	        	if (!fileSelection.hasChildUnchecked(node))
	        		checkBox.setEnabled(false);
        
        // Call super to default the other values to valid defaults.
        return super.getTreeCellRendererComponent(tree, value, sel, expanded,
            leaf, row, hasFocus);
    }

    /**
     * Nodes that hold no File, such as a root labelled with text, get no icon.
     */
    protected ImageIcon getIconFromNode(DefaultMutableTreeNode node){
    	if (!(node.getUserObject() instanceof java.io.File)) 
    		return null;
    	return FileManager.getIcon((File)node.getUserObject());
    }
    
    protected String getStringForNode(DefaultMutableTreeNode node){
    	if (!(node.getUserObject() instanceof java.io.File)) 
    		return node.toString();
    	
        File file = (File)node.getUserObject();
        String nodeText = file.getName();
        
        // The repository and origin directories show the names from the project properties instead
        // of their directory names.
        if (file.equals(project.getRepositoryDirectory()))
        	nodeText = project.getProperties().getOriginalImageRepository();
        else if (file.equals(project.getOriginDiretory()))
        	nodeText = project.getProperties().getOriginRootDir();
        
        return nodeText;
    }

}
