package org.ralbevik.gui.prefs;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.prefs.data.PreferenceElement;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.i18n.TextDisplayer;

/**
 * Preferences editor.<br>Provides a tree view of the preferences and a tree
 * cell editor to edit preferences values.
 */
public class PreferencesEditor extends JScrollPane implements Editor {

	private static final long serialVersionUID = -2920763669963690374L;

	/** The preferences icon.*/
	private static final String PREFERENCES_ICON = "/images/preferences/preferences.png"; //$NON-NLS-1$
	
	/** Changes in preferences -> PreferenceInfo -> value (Object) */
	private Hashtable changes = new Hashtable();

	/** The preferences tree model. */
	private PreferencesTreeModel treeModel = null;
	
	/** The JTree object corresponding to the preferences tree. */
	private JTree prefsTree = null;
	
	/** The tree node on which edition has been enabled. */
	DefaultMutableTreeNode editingNode = null;

	/** The editors container. */
	EditorsContainer editorsContainer;

	/** The preferences manager. */
	private PreferencesEditionManager preferencesManager;
	
	/**
	 * Public constructor.
	 */
	public PreferencesEditor() {
		super();
		// initialize installs the tree as the viewport view, then initPrefsTree gives it a
		// placeholder model with no preferences, which edit() replaces.
		initialize();
		initPrefsTree();
	}
	
	/**
	 * Initialization.
	 */
	private void initialize() {
		this.setViewportView(getPrefsTree());
	}
	
	/**
	 * Notifies the preferences manager for the changes done in this editor.
	 */
	void notifyPreferenceChanges() {
		// This reads the changes map, so save() must call it before clearing the map.
		for (Iterator iter = changes.keySet().iterator(); iter.hasNext();) {
			PreferenceInfo pInfo = (PreferenceInfo) iter.next();
			preferencesManager.notifyPreferenceChanged(pInfo, changes.get(pInfo));
		}
	}

	/**
	 * @param prefInfo the PreferenceInfo to get the value
	 * @return the value for the given preference info.
	 */
	Object getPreferenceValue(PreferenceInfo prefInfo) {
		Object value = changes.get(prefInfo);
		// changes never holds null, since Hashtable rejects null values, so null here means not
		// edited and the manager's stored value is used.
		if (value == null) {
			value = preferencesManager.getPreferenceValue(prefInfo);
		}
		return value;
	}

	String getDefaultValue(PreferenceInfo prefInfo) {
		return preferencesManager.getPreferenceDefault(prefInfo);
	}
	
	/**
	 * Tells if the given preference element has been edited.
	 * @param prefElt a <code>PreferenceElement</code> object.
	 * @return true if the preference value has been edited, false otherwise.
	 */
	boolean isEdited(PreferenceElement prefElt) {
		// Only PreferenceInfo keys are ever put in changes, so a category always yields false
		// here.
		return changes.get(prefElt) != null;
	}
	
	
    /**
     * Initializes the tree.
     */
    private void initPrefsTree() {
		// The guard keeps an existing model if this runs again.
		if (treeModel == null) {
			treeModel = new PreferencesTreeModel();
			getPrefsTree().setModel(treeModel);
			getPrefsTree().setCellRenderer(new PreferencesTreeCellRenderer(this));
			getPrefsTree().setCellEditor(new PreferenceTreeCellEditor(getPrefsTree(), new DefaultTreeCellRenderer(), this));
			getPrefsTree().setEditable(true);
			// The root node is hidden, so its elements show as top-level rows.
			getPrefsTree().setRootVisible(false);
		}
	}

	/**
	 * @return the tree corresponding to the preferences.
	 */
	private JTree getPrefsTree() {
		if (prefsTree == null) {
			prefsTree = new JTree();
			prefsTree.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					onTreeMouseCliked(e);
				}
			});
		}
		return prefsTree;
	}

	/**
	 * A mouse has been clicked on the tree.
	 * @param e a <code>MouseEvent</code> object.
	 */
	void onTreeMouseCliked(MouseEvent e) {
		DefaultMutableTreeNode node = TreeHelper.getNode(prefsTree, e);
		// Only PreferenceInfo nodes start editing; clicks on categories or empty space do nothing.
		// While editingNode is set, further clicks start no new edit.
		if (node != null && node.getUserObject() instanceof PreferenceInfo) {
			if (editingNode == null) { // Edition not already running.
				editingNode = node;
				prefsTree.startEditingAtPath(new TreePath(node.getPath()));
			}
		}
	}
	
	/**
	 * Edition has been done on one of the preferences.
	 */
	void endPreferenceEdition(PreferenceInfo preferenceInfo, Object newValue) {
		// Compared with the stored value, not the previous edit: setting a value back to what is
		// stored drops the entry, so the preference no longer counts as edited.
		Object value = preferencesManager.getPreferenceValue(preferenceInfo);
		if (value == null ? newValue != null : !value.equals(newValue)) {
			changes.put(preferenceInfo, newValue);
		} else {
			changes.remove(preferenceInfo);
		}
		// DOCUMENT_RESTORED is sent when no change remains, DOCUMENT_MODIFIED when at least one does.
		if (changes.isEmpty()) {
			editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_RESTORED);
		} else { 
			editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_MODIFIED);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#setEditorsContainer(org.ralbevik.gui.editor.EditorsContainer)
	 */
	public void setEditorsContainer(EditorsContainer editorsContainer) {
		this.editorsContainer = editorsContainer;
	}

    /* (non-Javadoc)
     * @see org.ralbevik.gui.editor.Editor#setEditedDocument(java.lang.Object)
     */
    public void setEditedDocument(Object document) {
        this.preferencesManager = (PreferencesEditionManager) document;
    }

	public Object getEditedDocument() {
        return this.preferencesManager;
    }
	
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#isReadOnly()
	 */
	public boolean isReadOnly() {
		return false;
	}
    
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#edit()
	 */
	public void edit() {
		// setEditedDocument and setEditorsContainer must have been called first, since both the
		// manager and the container are used here.
		treeModel = new PreferencesTreeModel(preferencesManager);
		prefsTree.setModel(treeModel);
		TreeHelper.expandAll(prefsTree);
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_OPENED);
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#edit(java.lang.Object)
	 */
	public void edit(Object arg) {
        edit();
	}

    /* (non-Javadoc)
     * @see org.ralbevik.gui.editor.Editor#isDocumentValid()
     */
    public boolean isDocumentValid() {
        return true;
    }

    public void modified(boolean valid) {
    }
    
	/*
	 * (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#setValidProcessHandler(org.ralbevik.gui.editor.ValidProcessHandler)
	 */
	public void setValidProcessHandler(ValidProcessHandler handler) {
	}

	/*
	 * (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getValidProcessHandler()
	 */
	public ValidProcessHandler getValidProcessHandler() {
		return null;
	}
	
    /* (non-Javadoc)
     * @see org.ralbevik.gui.editor.Editor#save()
     */
    public int save() {
		// Every pending change is written to the manager before listeners are notified; the map is
		// cleared only after notifyPreferenceChanges has read it.
		for (Iterator iter = changes.keySet().iterator(); iter.hasNext();) {
			PreferenceInfo preferenceInfo= (PreferenceInfo) iter.next();
			preferencesManager.setPreferenceValue(preferenceInfo, changes.get(preferenceInfo));
		}
		notifyPreferenceChanges();
		changes.clear();
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_SAVED);
        return 0;
    }

    /* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#cancel()
	 */
	public void cancel() {
		// Keys are copied because the map is cleared before the nodes are refreshed; the refreshed
		// nodes then render the manager's value in plain font.
		ArrayList keys = new ArrayList(changes.keySet()); 
		changes.clear();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			treeModel.nodeChanged(treeModel.getNodeFromUserObject(iter.next()));
		}
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_RESTORED);
	}
    
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#reload()
	 */
	public void reload() {
		// Unlike edit(), this sends no status change and keeps changes, so pending edits still
		// show on the rebuilt tree.
		treeModel = new PreferencesTreeModel(preferencesManager);
		prefsTree.setModel(treeModel);
		TreeHelper.expandAll(prefsTree);
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getDocumentName()
	 */
	public String getDocumentName() {
		return TextDisplayer.getString("document.name", this.getClass()); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#hasDocumentModified()
	 */
	public boolean hasDocumentModified() {
		return !changes.isEmpty();
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getEditorGuiComponent()
	 */
	public Component getEditorGuiComponent() {
		return this;
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getIcon()
	 */
	public Icon getIcon() {
		return RalbeVikUI.getIcon(PREFERENCES_ICON);
	}
	
	public JMenuItem[] getMenuItems() {
		return null;
	}
}
