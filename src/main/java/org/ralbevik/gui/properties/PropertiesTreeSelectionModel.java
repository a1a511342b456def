/*
 * Tree selection model that allows at most one selected node and listens to its own selection
 * changes. Each change goes to the properties editor: a selected node's user object is passed as
 * the property to edit, and clearing the selection unsets the editor.
 */
package org.ralbevik.gui.properties;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import org.ralbevik.project.SlideShowPropInfo;

public class PropertiesTreeSelectionModel extends DefaultTreeSelectionModel
		implements TreeSelectionListener {
	private static final long serialVersionUID = 5098959408946407217L;
	
	private PropertiesEditor editor;
	
	public PropertiesTreeSelectionModel(PropertiesEditor editor) {
		this.editor = editor;
		setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener (this);
	}
	
	public void valueChanged(TreeSelectionEvent e) {
		selectionValueChanged(e);
	}
	
	/**
	 * Callers must first check that getSelectionPath is not null, as selectionValueChanged does.
	 */
	public DefaultMutableTreeNode getSelection() {
		return (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
	}
	
	private void selectionValueChanged(TreeSelectionEvent event) {
		if (getSelectionPath() != null) {
			DefaultMutableTreeNode node = getSelection();
			editor.setEditorForProperty((SlideShowPropInfo) node.getUserObject());
		} else {
			editor.unsetEditorForProperty();
		}
	}

}
