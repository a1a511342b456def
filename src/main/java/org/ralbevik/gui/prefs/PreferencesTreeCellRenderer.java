/*
 * Draws each node of the preferences tree as a label. A category shows its display label. A
 * PreferenceInfo also shows " = " and its value, asked from the owning editor, which returns a
 * pending change first and the manager's stored value otherwise. Elements with a pending change
 * are drawn in bold.
 */
package org.ralbevik.gui.prefs;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.gui.prefs.data.PreferenceElement;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.ralbevik.gui.util.LabelCellRenderer;

/**
 * A JTree cell renderer for the preferences editor tree. 
 */
public class PreferencesTreeCellRenderer extends LabelCellRenderer implements TreeCellRenderer {

	private static final long serialVersionUID = -1164749994273118739L;
	
	/** The preferences editor containing the rendered tree. */
	private PreferencesEditor editor = null;
	
	/**
	 * Public constructor.
	 * @param editor the parent editor.
	 */
	public PreferencesTreeCellRenderer(PreferencesEditor editor) {
		super();
		this.editor = editor;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The cast holds because PreferencesTreeModel builds every node as a
		// DefaultMutableTreeNode. A node whose user object is not a PreferenceElement keeps the
		// text and font left by the previous call, since this one label is reused.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		if (node.getUserObject() instanceof PreferenceElement) {
			PreferenceElement preferenceElement = (PreferenceElement) node.getUserObject();
			String theValue = PreferencesEditionManager.displayLabel(preferenceElement);
			if (node.getUserObject() instanceof PreferenceInfo) {
				Object prefValue = editor.getPreferenceValue((PreferenceInfo) preferenceElement);
				// Example: a preference labelled "Width" with a pending value of 12 renders as
				// "Width = 12". A null value renders as "Width = ?".
				theValue = theValue + " = " + (prefValue == null ? "?" : prefValue);  //$NON-NLS-1$//$NON-NLS-2$
			}
			// cellSelected still holds the sel flag from the previous call here, because it is
			// only updated further down.
			String stringValue = tree.convertValueToText(theValue, cellSelected, expanded, leaf, row, hasFocus);
			this.setText(stringValue);
		
			this.setIcon(null);

			if (sel) {
				this.setBackground(selectedBackgroundColor);
			}
			// isEdited is true only while the editor's change table has an entry for this element,
			// so the bold goes away after save or cancel.
			if (editor.isEdited(preferenceElement)) {
				this.setFont(boldTextFont);
			} else {
				this.setFont(plainTextFont);
			}
		}
		cellSelected = sel;

		return this;

	}
}
