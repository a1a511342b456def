/*
 * Builds the tree that PreferencesEditor shows from the category hierarchy held by a
 * PreferencesEditionManager. The no-argument constructor makes a model holding only a "Root"
 * string node, for use before any manager is set. The manager constructor replaces that root's
 * user object with the preferences root, then adds one node for each element, depth first.
 */
package org.ralbevik.gui.prefs;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.gui.prefs.data.PreferenceCategory;
import org.ralbevik.gui.prefs.data.PreferenceElement;
import org.ralbevik.gui.util.tree.TreeModel;

/**
 * The preferences tree model. 
 */
public class PreferencesTreeModel extends TreeModel {

	private static final long serialVersionUID = 6046175262378400030L;
	
	/** The preferences manager. */
	private PreferencesEditionManager preferencesManager = null;
	
	/**
	 * Public constructor.
	 */
	public PreferencesTreeModel() {
		// PreferencesEditor installs this empty model at construction, and edit or reload replace
		// it with a filled one.
		super(new DefaultMutableTreeNode("Root")); //$NON-NLS-1$
	}
	
	/**
	 * Public constructor.
	 * @param prefsManager a PreferencesEditionManager object.
	 */
	public PreferencesTreeModel(PreferencesEditionManager prefsManager) {
		super(new DefaultMutableTreeNode("Root")); //$NON-NLS-1$
		preferencesManager = prefsManager;
		init();
	}
	
	/**
	 * Initializes this tree model with the preferences editor manager.
	 */
	protected void init() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		// The root node carries the preferences root itself. PreferencesEditor hides the root, so
		// only its children are drawn.
		root.setUserObject(preferencesManager.getPreferencesRoot());
		List elements = preferencesManager.getPreferencesRoot().getElements();
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			init(root, (PreferenceElement) iter.next());
		}

	}
	
	/**
	 * Adds preferenceElement under node and recurses into a category's elements in list order. For
	 * example, a category with two infos becomes one node with two leaf children. Recursion stops
	 * only where no category contains itself.
	 */
	private void init(DefaultMutableTreeNode node, PreferenceElement preferenceElement) {
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(preferenceElement);
		node.add(newNode);
		if (preferenceElement instanceof PreferenceCategory) {
			List elements = ((PreferenceCategory) preferenceElement).getElements();
			for (Iterator iter = elements.iterator(); iter.hasNext();) {
				init(newNode, (PreferenceElement) iter.next());
			}
		}
	}
}
