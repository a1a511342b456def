package org.ralbevik.gui.layout;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * The selection model for the tree in the <code>RalbeVik</code> layout editor.
 */
public class LayoutTreeSelectionModel
	extends DefaultTreeSelectionModel
	implements TreeSelectionListener {
	
	private static final long serialVersionUID = -4882456076132674843L;
	private LayoutEditor editor;	
	
	/**
	 * Creates the model and listen to the tree selection.
	 * 
	 * @param editor the layout editor. 
	 */
	public LayoutTreeSelectionModel(LayoutEditor editor) {
		this.editor = editor;
		// There is single selection, so the last component of the one selection path is the only
		// selected node.
		setSelectionMode(SINGLE_TREE_SELECTION);
		addTreeSelectionListener(this);
	}

	/**
	 * A selection must exist. With none, getSelectionPath() is null and this throws.
	 */
	public DefaultMutableTreeNode getSelection() {
		return (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
	}
	
	public void valueChanged(final TreeSelectionEvent event) {
		if (getSelectionPath() != null) {
			DefaultMutableTreeNode node = getSelection();
			// The model passes itself, so the editor can tell which selection the change came
			// from.
			editor.setElementSelection(node.getUserObject(), this);
		} else {
			editor.unsetElementSelection(this);
		}
	}
}
