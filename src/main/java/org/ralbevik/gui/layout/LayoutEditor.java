/*
 * Edits one slideshow layout file. The left side shows a tree of layout elements above a drawing
 * of the same layout, and the right side shows a sub-editor chosen by the type of the selected
 * element. Loading parses the file into a SlideShowLayoutInfo, builds a fresh tree model from it
 * and points the graphic model at the same object, so all three views share element instances.
 * Each add or delete from a popup menu changes the data object, the tree node and the graphic
 * element together, then calls modified. Those actions act on the target stored by the last right
 * click, so a right click must come first.
 */
package org.ralbevik.gui.layout;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.data.layout.GoogleMapsInfo;
import org.ralbevik.data.layout.ImageAreaInfo;
import org.ralbevik.data.layout.LocalIndexGoogleMapsInfo;
import org.ralbevik.data.layout.LocalIndexInfo;
import org.ralbevik.data.layout.LocationOnMapInfo;
import org.ralbevik.data.layout.NavigationBarInfo;
import org.ralbevik.data.layout.PageDecorationInfo;
import org.ralbevik.data.layout.SkinInfo;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.data.layout.ThumbnailsInfo;
import org.ralbevik.data.layout.xml.FullLayoutDeserialiser;
import org.ralbevik.data.layout.xml.LayoutSerializer;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.file.FileManager;
import org.ralbevik.gui.graphic.GraphicElement;
import org.ralbevik.gui.graphic.GraphicModel;
import org.ralbevik.gui.layout.editor.AnimationEditor;
import org.ralbevik.gui.layout.editor.ArrangementEditor;
import org.ralbevik.gui.layout.editor.ImageAreaEditor;
import org.ralbevik.gui.layout.editor.ImageLocationOnMapEditor;
import org.ralbevik.gui.layout.editor.LayoutPageEditor;
import org.ralbevik.gui.layout.editor.LocalIndexGoogleMapsEditor;
import org.ralbevik.gui.layout.editor.LocalIndexStandardEditor;
import org.ralbevik.gui.layout.editor.NavigationBarEditor;
import org.ralbevik.gui.layout.editor.PageDecorationEditor;
import org.ralbevik.gui.layout.editor.SkinEditor;
import org.ralbevik.gui.layout.editor.ThumbnailsEditor;
import org.ralbevik.gui.layout.editor.ThumbnailsInfoEditor;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.gui.worker.SwingWorker;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.SplitPaneConfigurator;
import org.ralbevik.xml.XMLHelper;

/**
 * Acts as an Editor that an editors container opens, saves, cancels and reloads, and it returns
 * itself as the GUI component. It also serves as the callback target for the tree and graphic
 * selection models, the transfer handler and every sub-editor built in the constructor.
 */
public class LayoutEditor extends JSplitPane implements Editor {

    private static final long serialVersionUID = 4922159617934934299L;

    /**
     * applyPreferences uses this key for the inner graphic split pane, which is a vertical split,
     * while the VERTICAL key below is used for this outer pane.
     */
    private static final String HORIZONTAL_DIVIDER_POSITION = "horizontal.divider.position";
    private static final String VERTICAL_DIVIDER_POSITION = "vertical.divider.position";
    /**
     * The skin node goes at child index 0 of the root. An animation goes at this index when there
     * is no skin, and one past it when there is.
     */
    private static final int skinIndex = 0;
    private static final int animationIndex = 0;
    private static final int decorationGraphicDelta = 1;
    /**
     * Base child index for page decorations under the root. Each add method adds one for the skin,
     * the animation and each decoration that comes before the new one. For example, with a skin,
     * no animation and a header, a left margin goes at 1+1+1=3.
     */
    private static final int decorationIndex = 1;

    /**
     * Receives DOCUMENT_OPENED, SAVED, MODIFIED and RESTORED notices. It must be set before edit,
     * save, cancel or modified is called, because those methods use it without a null check.
     */
    private EditorsContainer editorsContainer;

    /**
     * Set only by setEditedDocument. It is package-visible so the nested loader can read it.
     */
    File layoutFile;
    /**
     * Read from the file when the document is set, then replaced at save time by the project's
     * slideshow encoding.
     */
    private String encoding;
    /**
     * Stays null until the first load. edit() uses this to decide whether to read the file, and
     * cancel() clears it before reloading.
     */
    SlideShowLayoutInfo layoutInfo;


    FullLayoutDeserialiser reader = new FullLayoutDeserialiser();
    private LayoutSerializer writer = new LayoutSerializer();

    /**
     * Set by modified, and cleared by each load and by each successful save.
     */
    boolean isModified = false;


    /**
     * A new instance is created on every load. Code that keeps a reference to the old model would
     * then see a stale tree.
     */
    LayoutTreeModel treeModel;
    /**
     * Created once in initLayoutGraphic and pointed at each newly loaded layout through
     * setLayoutInfo.
     */
    LayoutGraphicModel graphicModel;

    private TextDisplayer textDisplayer;
    
    /**
     * Captured by onTreeRightClick or onGrapicPanelRightClick. Every perform* action reads this
     * pair, so it acts on the element that was last right-clicked.
     */
    private DefaultMutableTreeNode nodeUnderPopupMenu;
    private Object userObjectUnderPopupMenu;
    /**
     * The sub-editor shown in the right pane, or null when the pane is empty.
     */
    private Editor currentEditor;
    
    /**
     * Maps an element's exact runtime class to its sub-editor. setElementEditor looks up
     * getClass(), so an element whose class has no entry gets no editor; a subclass does not
     * inherit its parent's entry.
     */
    private HashMap editors = new HashMap();
    private JScrollPane layoutTreeContainer = null;
    JTree layoutTree = null;
    private JScrollPane elementEditorContainer = null;
    private JPopupMenu layoutPopupMenu = null;
    private JMenuItem addSkinInfoMenuItem = null;
    private JMenuItem addHeaderMenuItem = null;
    private JMenuItem addLeftMarginMenuItem = null;
    private JMenuItem addRightMarginMenuItem = null;
    private JMenuItem addFooterMenuItem = null;
    private JPopupMenu arrangementPopupMenu = null;
    private JMenuItem addArrangementMenuItem = null;
    private JMenuItem addNavigationBarMenuItem = null;
    private JMenuItem addImageAreaMenuItem = null;
    private JMenuItem addThumbnailsMenuItem = null;
    private JPopupMenu commonPopupMenu = null;
    private JMenuItem deleteMenuItem = null;
    private JMenuItem deleteArrangementMenuItem = null;
    JSplitPane graphicSplitPane = null;
    private LayoutGraphicDrawer layoutGraphicDrawer = null;
    private JPopupMenu imageAreaPopupMenu = null;
    private JMenuItem addStandardIndexMenuItem = null;
    private JMenuItem addGoogleMapsIndexMenuItem = null;
    private JMenuItem addImageLocationOnMapMenuItem = null;
	private JMenuItem addAnimationMenuItem = null;

	private JPopupMenu localIndexPopupMenu = null;

	private JMenuItem changeToStandardIndexMenuItem = null;

	private JMenuItem changeToGoogleMapsIndexMenuItem = null;

	private JMenuItem deleteLocalIndexMenuItem = null;
    
    /**
     * Builds the panes first, then one sub-editor per element class with this editor as its
     * parent. Next it installs the tree and graphic models, and it restores divider positions
     * last, once the split panes exist.
     */
    public LayoutEditor() {
        // Resolves the class by name on first use and caches it in a static field. Each
        // editors.put below follows the same pattern for its key.
        textDisplayer = TextDisplayManager.createTextDisplayFor(layoutEditorClass == null ? (layoutEditorClass = loadClass("org.ralbevik.gui.layout.LayoutEditor")) : layoutEditorClass);
        initialize();
        editors.put(navigationBarInfoClass == null ? (navigationBarInfoClass = loadClass("org.ralbevik.data.layout.NavigationBarInfo")) : navigationBarInfoClass, new NavigationBarEditor(this));
        editors.put(imageAreaInfoClass == null ? (imageAreaInfoClass = loadClass("org.ralbevik.data.layout.ImageAreaInfo")) : imageAreaInfoClass, new ImageAreaEditor(this));
        editors.put(thumbnailsInfoClass == null ? (thumbnailsInfoClass = loadClass("org.ralbevik.data.layout.ThumbnailsInfo")) : thumbnailsInfoClass, new ThumbnailsEditor(this));
        editors.put(arrangementInfoClass == null ? (arrangementInfoClass = loadClass("org.ralbevik.data.layout.ArrangementInfo")) : arrangementInfoClass, new ArrangementEditor(this));
        editors.put(thumbnailsInfoInfoClass == null ? (thumbnailsInfoInfoClass = loadClass("org.ralbevik.data.layout.ThumbnailsInfoInfo")) : thumbnailsInfoInfoClass, new ThumbnailsInfoEditor(this));
        editors.put(pageDecorationInfoClass == null ? (pageDecorationInfoClass = loadClass("org.ralbevik.data.layout.PageDecorationInfo")) : pageDecorationInfoClass, new PageDecorationEditor(this));
        editors.put(skinInfoClass == null ? (skinInfoClass = loadClass("org.ralbevik.data.layout.SkinInfo")) : skinInfoClass, new SkinEditor(this));
        editors.put(slideShowLayoutInfoClass == null ? (slideShowLayoutInfoClass = loadClass("org.ralbevik.data.layout.SlideShowLayoutInfo")) : slideShowLayoutInfoClass, new LayoutPageEditor(this));
        editors.put(localIndexGoogleMapsInfoClass == null ? (localIndexGoogleMapsInfoClass = loadClass("org.ralbevik.data.layout.LocalIndexGoogleMapsInfo")) : localIndexGoogleMapsInfoClass, new LocalIndexGoogleMapsEditor(this));
        editors.put(localIndexStandardInfoClass == null ? (localIndexStandardInfoClass = loadClass("org.ralbevik.data.layout.LocalIndexStandardInfo")) : localIndexStandardInfoClass, new LocalIndexStandardEditor(this));
        editors.put(locationOnMapInfoClass == null ? (locationOnMapInfoClass = loadClass("org.ralbevik.data.layout.LocationOnMapInfo")) : locationOnMapInfoClass, new ImageLocationOnMapEditor(this));
        editors.put(animationInfoClass == null ? (animationInfoClass = loadClass("org.ralbevik.data.layout.AnimationInfo")) : animationInfoClass, new AnimationEditor(this));
        initLayoutTree();
        initLayoutGraphic();
        applyPreferences();
    }
    
    public SlideShowLayoutInfo getLayoutInfo() {
		return layoutInfo;
	}

	/**
	 * Restores both divider positions from the preferences stored under this class's name.
	 */
	private void applyPreferences() {
        SplitPaneConfigurator.configure(this, getClass().getName(), VERTICAL_DIVIDER_POSITION);
        SplitPaneConfigurator.configure(getGraphicSplitPane(), getClass().getName(), HORIZONTAL_DIVIDER_POSITION);        
    }

    /**
     * Stores a divider location in the application preferences under the given key, scoped to this
     * class.
     */
    void savePreferences(String divider, int location) {
        Main.preferences.putInt(divider, getClass(), location);        
    }

    /**
     * Puts the element editor on the right and the tree over the drawing on the left, with the
     * divider starting at 400 pixels.
     */
    private void initialize() {
        this.setSize(300, 200);
        this.setRightComponent(getElementEditorContainer());
        this.setLeftComponent(getGraphicSplitPane());
        this.setDividerLocation(400);
        this.setOrientation(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
    }
    
    /**
     * Runs its body only while treeModel is null, so the renderer, selection model and transfer
     * handler are installed once. The empty LayoutTreeModel stays in place until loadAndUpdateGUI
     * replaces it. Dragging is enabled so the transfer handler can move elements.
     */
    private void initLayoutTree() {        
        if (treeModel == null) {
            treeModel = new LayoutTreeModel();
            getLayoutTree().setModel(treeModel);
            getLayoutTree().setCellRenderer(new LayoutTreeCellRenderer());
            getLayoutTree().setSelectionModel(new LayoutTreeSelectionModel(this));
            getLayoutTree().setTransferHandler(new LayoutElementTransferHandler(this));            
            getLayoutTree().setDragEnabled(true);
            getLayoutTree().setRootVisible(true);
        }
    }

    /**
     * Like initLayoutTree, this runs once. The selection model needs this editor and also the
     * drawer, and the drawer is assigned to it after construction.
     */
    private void initLayoutGraphic() {
		if (graphicModel == null) {
			graphicModel = new LayoutGraphicModel();
			getLayoutGraphicDrawer().setModel(graphicModel);
			LayoutGraphicSelectionModel selModel = new LayoutGraphicSelectionModel(
					this);
			getLayoutGraphicDrawer().setSelectionModel(selModel);
			selModel.drawer = getLayoutGraphicDrawer();

			getLayoutGraphicDrawer().setElementRenderer(
					new LayoutGraphicElementRenderer());
		}
    }
    
    GraphicModel getGraphicModel() {
    	return graphicModel;
    }
    
    private JScrollPane getLayoutTreeContainer() {
        if (layoutTreeContainer == null) {
            layoutTreeContainer = new JScrollPane();
            layoutTreeContainer.setViewportView(getLayoutTree());
        }
        return layoutTreeContainer;
    }

    /**
     * A left click selects the clicked node's element and passes the tree's selection model as the
     * origin, so setElementSelection updates only the drawing and the editor pane. Popup triggers
     * are checked on both press and release because Swing platforms differ on which event carries
     * the trigger.
     */
    private JTree getLayoutTree() {
        if (layoutTree == null) {
            layoutTree = new JTree();
			layoutTree.addMouseListener(new java.awt.event.MouseAdapter() { 
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (MouseEvent.BUTTON1 == e.getButton()) {
						DefaultMutableTreeNode selectedNode = TreeHelper.getNode(layoutTree, e);
						if (selectedNode != null) {
							Object userObject = selectedNode.getUserObject();
							if (userObject != null) {
								setElementSelection(userObject, layoutTree.getSelectionModel());
							}
						}
					}					
				}
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger()) {
						onTreeRightClick(e);
					}
				}
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						onTreeRightClick(e);
					}
				}
			});
        }
        return layoutTree;
    }

    private JScrollPane getElementEditorContainer() {
        if (elementEditorContainer == null) {
            elementEditorContainer = new JScrollPane();
        }
        return elementEditorContainer;
    }
    
    public String getEncoding() {
    	return encoding;
    }
    
	public void setEditorsContainer(EditorsContainer editorsContainer) {
		this.editorsContainer = editorsContainer;
	}

	/**
	 * Expects a java.io.File; any other type fails the cast. A file that does not exist raises
	 * DocumentException with its absolute path, and no state changes. The encoding is taken from
	 * XMLHelper for that file.
	 */
	public void setEditedDocument(Object document) throws DocumentException {
		File f = (File) document;
		if (!f.exists()) {
			throw new DocumentException(f.getAbsolutePath());
		}
		layoutFile = f;
		encoding = XMLHelper.getEncoding(layoutFile);
	}

	public Object getEditedDocument() {
		return layoutFile;
	}

    /**
     * Must be called after setEditedDocument, since it dereferences layoutFile.
     */
    public boolean isReadOnly() {
        return !layoutFile.canWrite();
    }

	/**
	 * Loads and notifies the container only on the first call. Later calls leave the in-memory
	 * layout alone, so reopening keeps unsaved edits.
	 */
	public void edit() {
	    if (layoutInfo == null) {
            loadAndUpdateGUI();
            editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_OPENED);
	    }
	}

    public JMenuItem[] getMenuItems() {
            return null;
    }

	/**
	 * Reads the whole file again, builds a new tree model and expands every node. It then points
	 * the graphic model at the same layout object and repaints. It writes to the layoutTree field
	 * directly, so the tree must already exist, which the constructor ensures.
	 */
	private void loadAndUpdateGUI() {
	    layoutInfo = reader.deserialize(layoutFile);
	    treeModel = new LayoutTreeModel(layoutInfo);
	    layoutTree.setModel(treeModel);
	    TreeHelper.expandAll(layoutTree);
	    graphicModel.setLayoutInfo(layoutInfo);
	    getLayoutGraphicDrawer().repaint();
	    isModified = false;
	}
	
	/**
	 * Loads if needed, then selects and reveals the tree node that holds the given element.
	 */
	public void edit(Object object) {
		edit();
		TreeHelper.selectNode(layoutTree, treeModel.getNodeFromUserObject(object), true);
	}

	public boolean isDocumentValid() {
		return true;
	}
	
	public ValidProcessHandler getValidProcessHandler() {
		return null;
	}

	public void setValidProcessHandler(ValidProcessHandler handler) {
		
	}

	/**
	 * Writes with the current project's slideshow encoding, which may differ from the encoding the
	 * file was read with. On IOException it shows the error, returns SAVE_STATUS_FAILD and leaves
	 * isModified true. On success it returns 0 and notifies the container.
	 */
	public int save() {
		encoding = Main.get().getCurrentProject().getProperties().getSlideshowEncoding();
		writer.setEncoding(encoding);
		try {
			writer.serialize(layoutInfo, layoutFile);
		} catch (IOException e) {
			// The edits stay unsaved.
			RalbeVikUI.showErrorMessage(e, "");
			return SAVE_STATUS_FAILD;
		}
		isModified = false;
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_SAVED);
		return 0;
	}
	
	/**
	 * Clears the in-memory layout and reloads from disk, which discards every unsaved edit, then
	 * reports DOCUMENT_RESTORED.
	 */
	public void cancel() {
		layoutInfo = null;
		loadAndUpdateGUI();
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_RESTORED);
	}

	/**
	 * Reloads from disk like cancel, and also clears isModified, but sends no status notice.
	 */
	public void reload() {
		loadAndUpdateGUI();
	}
	
	/**
	 * Gives the file path relative to the current project's source directory.
	 */
	public String getDocumentName() {
		return FileHelper.relativePath(Main.get().getCurrentProject().getSrcDirectory(), layoutFile);
	}
	
	public boolean hasDocumentModified() {
		return isModified; 
	}

	public Component getEditorGuiComponent() {
		return this;
	}
	
	public Icon getIcon() {
		return FileManager.geFileIcon(layoutFile);
	}
	
	/**
	 * Used after every structural edit. It marks the document dirty, re-expands the tree so
	 * inserted nodes show, redraws the layout and reports DOCUMENT_MODIFIED.
	 */
	public void modified(boolean error) {
		isModified = true;
		TreeHelper.expandAll(layoutTree);
		layoutGraphicDrawer.repaint();
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_MODIFIED);
	}
	
	/**
	 * The origin is the selection model of the view that started the change, and only the other
	 * view is updated, which stops the two views from echoing back and forth. For example, a
	 * drawing click passes the drawer's model, so only the tree path is set. The old editor is
	 * always removed before the new one is shown.
	 */
	void setElementSelection(Object element, Object origine) {
		unsetElementEditor();
		if (layoutGraphicDrawer.getSelectionModel() != origine) {
			GraphicElement e = graphicModel.getElement(element);
			if (e != null) {
				layoutGraphicDrawer.getSelectionModel().setSelection(e);
			}
		}
		if (layoutTree.getSelectionModel() != origine) {
			DefaultMutableTreeNode node = treeModel.getNodeFromUserObject(element);
			if (node != null) {
				TreePath path = new TreePath(treeModel.getPathToRoot(node));
				layoutTree.getSelectionModel().setSelectionPath(path);
			}
		}
		setElementEditor(element);
	}

	/**
	 * Clears the selection in the view that did not start the change, then empties the editor
	 * pane.
	 */
	void unsetElementSelection(Object origine) {
		if (origine != layoutTree.getSelectionModel()) {
			layoutTree.getSelectionModel().clearSelection();
		}
		if (origine != layoutGraphicDrawer.getSelectionModel()) {
			layoutGraphicDrawer.getSelectionModel().clearSelection();
		}
		unsetElementEditor();
	}

	/**
	 * Points the shared sub-editor for this class at the element and calls edit, then swaps it
	 * into the scroll pane. The cast requires every registered sub-editor to be a JPanel. A
	 * DocumentException is only printed, and the pane stays empty.
	 */
	private void setElementEditor(Object element) {
		currentEditor = (Editor) editors.get(element.getClass());
		if (currentEditor != null) {
			try {
				currentEditor.setEditedDocument(element);
				currentEditor.edit();
				getElementEditorContainer().setViewportView((JPanel)currentEditor);
				getElementEditorContainer().validate();
				getElementEditorContainer().repaint();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does nothing when no editor is shown. After the viewport is replaced, validate and repaint
	 * make the scroll pane drop the old editor on screen.
	 */
	private void unsetElementEditor() {
		if (currentEditor != null) {
			getElementEditorContainer().setViewportView(null);
			getElementEditorContainer().validate();
			getElementEditorContainer().repaint();
			currentEditor = null;
		}
	}
	
	/**
	 * Records the node and its element before the menu opens, so a later menu action knows its
	 * target. The tree selection itself does not change.
	 */
	void onTreeRightClick(MouseEvent e) {
		nodeUnderPopupMenu = TreeHelper.getNode(layoutTree, e);
		if (nodeUnderPopupMenu != null) {
			userObjectUnderPopupMenu = nodeUnderPopupMenu.getUserObject();
			if (nodeUnderPopupMenu != null) {
				openPopupMenu(layoutTree, e);
			}
		}
	}

	/**
	 * A click on empty space targets the layout root, which opens the page menu. No menu opens
	 * when the tree has no node for the hit element.
	 */
	void onGrapicPanelRightClick(MouseEvent e) {
		GraphicElement elt = graphicModel.getElementOn(e.getX(), e.getY());
		if (elt != null) {
			userObjectUnderPopupMenu = elt.getUserObject();
		} else {
			userObjectUnderPopupMenu = layoutInfo;
		}
		nodeUnderPopupMenu = treeModel.getNodeFromUserObject(userObjectUnderPopupMenu);
		if (nodeUnderPopupMenu != null) {
			openPopupMenu(layoutGraphicDrawer, e);
		}		
	}

	/**
	 * Chooses the menu from the runtime type of the target and sets each item's state from the
	 * current layout. On the root, each add item is enabled only while that part is absent, so
	 * each part can be added once.
	 */
	private void openPopupMenu(JComponent comp, MouseEvent e) {
		JPopupMenu menu = null;
		if (userObjectUnderPopupMenu instanceof org.ralbevik.data.layout.SlideShowLayoutInfo) {
			org.ralbevik.data.layout.SlideShowLayoutInfo layout = (org.ralbevik.data.layout.SlideShowLayoutInfo) userObjectUnderPopupMenu;
			getAddSkinInfoMenuItem().setEnabled(layout.getSkin() == null);
			getAddAnimationMenuItem().setEnabled(layout.getAnimation() == null);
			getAddHeaderMenuItem().setEnabled(layout.getHeader() == null);
			getAddLeftMarginMenuItem().setEnabled(layout.getLeftMargin() == null);
			getAddRightMarginMenuItem().setEnabled(layout.getRightMargin() == null);
			getAddFooterMenuItem().setEnabled(layout.getFooter() == null);
			menu = getLayoutPopupMenu();
		} else if (userObjectUnderPopupMenu instanceof ArrangementInfo) {
			// A layout can hold only one image area, so this item is disabled once one exists
			// anywhere.
			getAddImageAreaMenuItem().setEnabled(!layoutInfo.hasImageArea());
			// The top-level arrangement held by the layout itself cannot be deleted. Nested
			// arrangements can.
			getDeleteArrangementMenuItem().setEnabled(layoutInfo.getArrangement() != userObjectUnderPopupMenu);
			menu = getArrangementPopupMenu();
		} else if (userObjectUnderPopupMenu instanceof org.ralbevik.data.layout.ImageAreaInfo) {
			menu = getImageAreaPopupMenu();
			ImageAreaInfo imgInfo = (ImageAreaInfo) userObjectUnderPopupMenu;
			getAddImageLocationOnMapMenuItem().setEnabled(!imgInfo.hasImageLocationOnMap()); 
			// Enabled when there is no index yet, or when the current index is of the other type.
			// In the second case the action replaces the index instead of adding a second one.
			getAddStandardIndexMenuItem().setEnabled(!imgInfo.hasLocalIndex() || imgInfo.getLocalIndexInfo().getType().equals("google maps")); 
			getAddGoogleMapsIndexMenuItem().setEnabled(!imgInfo.hasLocalIndex() || imgInfo.getLocalIndexInfo().getType().equals("standard")); 
		} else if (userObjectUnderPopupMenu instanceof LocalIndexInfo) {
			LocalIndexInfo indexinfo = (LocalIndexInfo)userObjectUnderPopupMenu;
			menu = getLocalIndexPopupMenu();
			// Visibility is used here, not enabled state, so only the change item for the other
			// type appears.
			getChangeToGoogleMapsIndexMenuItem().setVisible(indexinfo.getType().equals("standard")); 
			getChangeToStandardIndexMenuItem().setVisible(indexinfo.getType().equals("google maps")); 
		} else if (userObjectUnderPopupMenu instanceof org.ralbevik.data.layout.ThumbnailsInfoInfo) {
			// thumbnails info has no popup menu
		} else {
			menu = getCommonPopupMenu();
		}
		if (menu != null) {
			// The menu opens at the mouse position relative to the component that was clicked.
			menu.show(comp, e.getX(), e.getY());
		}
	}

	/**
	 * Removes the target from the data model first, choosing the branch by the parent's type and
	 * then by the target's type. It then removes the target's graphic element from the parent's
	 * graphic element, detaches the tree node and refreshes the parent's subtree. The parent
	 * checks come first, so any child of an arrangement, including a nested arrangement, is
	 * removed from its component list. A navigation bar's children are String elements.
	 */
	void performDeleteElement() {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) nodeUnderPopupMenu.getParent();
		Object parentElement = parent.getUserObject();
		
		if (parentElement instanceof ArrangementInfo) {
			ArrangementInfo aInfo = (ArrangementInfo) parentElement;
			// Removes the element by object from the arrangement's component list.
			aInfo.getComponents().remove(userObjectUnderPopupMenu);
		}
		else if (parentElement instanceof NavigationBarInfo) {
			((NavigationBarInfo)parentElement).unsetNavigationElement((String)userObjectUnderPopupMenu);
		}
		else if (userObjectUnderPopupMenu instanceof PageDecorationInfo) {
			((SlideShowLayoutInfo)parentElement).unsetPageDecoration((PageDecorationInfo) userObjectUnderPopupMenu);
		}
		else if (userObjectUnderPopupMenu instanceof SkinInfo) {
			layoutInfo.setSkin(null);
		}
		else if (userObjectUnderPopupMenu instanceof AnimationInfo) {
			layoutInfo.setAnimation(null);
		}
		else if (userObjectUnderPopupMenu instanceof LocalIndexInfo) {
			// A local index or a location on a map always sits under an image area node, so the
			// parent's element is cast to ImageAreaInfo.
			ImageAreaInfo imgInfo = (ImageAreaInfo) parent.getUserObject();
			imgInfo.setLocalIndexInfo(null);
		}
		else if (userObjectUnderPopupMenu instanceof LocationOnMapInfo) {
			ImageAreaInfo imgInfo = (ImageAreaInfo) parent.getUserObject();
			imgInfo.setLocationOnMap(null);
		}
		
		// The parent must have a graphic element for this remove to work.
		GraphicElement graphicE = graphicModel.getElement(parentElement);
		graphicE.remove(graphicModel.getElement(nodeUnderPopupMenu .getUserObject()));
		parent.remove(nodeUnderPopupMenu);
		treeModel.nodeStructureChanged(parent);
		
		modified(false);
	}

	/**
	 * Appends the node to the end of the parent in the tree and in the drawing. An existing
	 * graphic element for the object is reused; otherwise one is created. When createElement
	 * returns null, only the tree gets the new child.
	 */
	private void addElement(DefaultMutableTreeNode parent, DefaultMutableTreeNode element) {
		// insert the node into the tree
		parent.add(element);
		treeModel.nodeStructureChanged(parent);
		
		// insert the node into the graphic model
		GraphicElement graphicE = graphicModel.getElement(parent.getUserObject());
		GraphicElement elt = graphicModel.getElement(element.getUserObject());
		if (elt == null) {
			elt = graphicModel.createElement(element.getUserObject());
		}
		if (elt != null) {
			graphicE.add(elt);
		}
		modified(false);
	}

	/**
	 * Inserts at the same index in the tree and in the graphic parent. The graphic step is skipped
	 * when the parent has no graphic element, and the document is marked modified either way.
	 */
	private void addElement(DefaultMutableTreeNode parent, DefaultMutableTreeNode element, int index) {
		// insert the node into the tree
		parent.insert(element, index);
		treeModel.nodeStructureChanged(parent);
		
		// insert the node into the graphic model
		GraphicElement graphicE = graphicModel.getElement(parent.getUserObject());
		GraphicElement elt = graphicModel.getElement(element.getUserObject());
		if (graphicE != null) {
			if (elt == null) {
				elt = graphicModel.createElement(element.getUserObject());
			}
			if (elt != null) {
				// The graphic model keeps the children in the tree's order (LayoutGraphicModel.init),
				// so decorations take the same index in both.
				graphicE.insert(elt, index);
			}
		}
		modified(false);
	}

	/**
	 * Sets the skin on the layout before inserting the node, so the data already holds the skin
	 * when modified redraws.
	 */
	void performAddSkinInfo() {
		SkinInfo skin = new SkinInfo();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(skin);
		layoutInfo.setSkin(skin);
		addElement(nodeUnderPopupMenu, node, skinIndex);
	}
	
	/**
	 * Goes right after the skin. For example, with a skin present it takes index 0+1=1, and
	 * without a skin it takes index 0.
	 */
	void performAddAnimation() {
		AnimationInfo animation = new AnimationInfo();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(animation);
		layoutInfo.setAnimation(animation);
		addElement(nodeUnderPopupMenu, node, layoutInfo.getSkin() == null ? skinIndex : skinIndex + 1);
	}
	
	/**
	 * Header, left margin, right margin and footer are kept in that order, each counted past the
	 * skin and the animation. For example, with a skin and an animation, the header goes at
	 * 1+1+1=3.
	 */
	void performAddPageHeader() {
		PageDecorationInfo deco = new PageDecorationInfo("Header");
		DefaultMutableTreeNode node = treeModel.createNode(deco);
		layoutInfo.setPageDecoration(deco);
		int index = decorationIndex;
		if (layoutInfo.getSkin() != null) {
			index++;
		}
		if (layoutInfo.getAnimation() != null) {
			index++;
		}
		addElement(nodeUnderPopupMenu, node, index);
	}

	/**
	 * Adds one more for an existing header. For example, with no skin, no animation and a header,
	 * the left margin goes at 2.
	 */
	void performAddPageLeftMargin() {
		PageDecorationInfo deco = new PageDecorationInfo("Left Margin");
		DefaultMutableTreeNode node = treeModel.createNode(deco);
		layoutInfo.setPageDecoration(deco);
		int index = decorationIndex;
		if (layoutInfo.getSkin() != null) {
			index++;
		}
		if (layoutInfo.getAnimation() != null) {
			index++;
		}
		if (layoutInfo.hasHeader()) {
			index++;
		}
		addElement(nodeUnderPopupMenu, node, index);
	}

	/**
	 * Counts the skin, animation, header and left margin that are present.
	 */
	void performAddPageRightMargin() {
		PageDecorationInfo deco = new PageDecorationInfo("Right Margin");
		DefaultMutableTreeNode node = treeModel.createNode(deco);
		layoutInfo.setPageDecoration(deco);
		int index = decorationIndex;
		if (layoutInfo.getSkin() != null) {
			index++;
		}
		if (layoutInfo.getAnimation() != null) {
			index++;
		}
		if (layoutInfo.hasHeader()) {
			index++;
		}
		if (layoutInfo.hasLeftMargin()) {
			index++;
		}
		addElement(nodeUnderPopupMenu, node, index);
	}

	/**
	 * With every earlier part present, the footer goes at 1+1+1+1+1+1=6.
	 */
	void performAddPageFotter() {
		PageDecorationInfo deco = new PageDecorationInfo("Footer");
		DefaultMutableTreeNode node = treeModel.createNode(deco);
		layoutInfo.setPageDecoration(deco);
		int index = decorationIndex;
		if (layoutInfo.getSkin() != null) {
			index++;
		}
		if (layoutInfo.getAnimation() != null) {
			index++;
		}
		if (layoutInfo.hasHeader()) {
			index++;
		}
		if (layoutInfo.hasLeftMargin()) {
			index++;
		}
		if (layoutInfo.hasRightMargin()) {
			index++;
		}
		addElement(nodeUnderPopupMenu, node, index);
	}
	
	/**
	 * A nested arrangement takes the opposite orientation of its parent: a horizontal parent gets
	 * a vertical child and a vertical parent gets a horizontal one. The child is appended to the
	 * end of both the data and the tree.
	 */
	void performAddArrangement() {
		ArrangementInfo aParent = (ArrangementInfo)userObjectUnderPopupMenu;
		ArrangementInfo a = new ArrangementInfo();
		if (aParent.isHorizontal()) {
			a.setVertical();
		} else {
			a.setHorizontal();
		}
		aParent.getComponents().add(a);
		addElement(nodeUnderPopupMenu, treeModel.createNode(a));
	}

	/**
	 * A new bar starts with backward and forward turned on and is appended to the arrangement
	 * under the popup.
	 */
	void performAddNavigationBar() {
		ArrangementInfo aParent = (ArrangementInfo)userObjectUnderPopupMenu;
		NavigationBarInfo nav = new NavigationBarInfo();
		nav.setBackward(true);
		nav.setForward(true);	
		aParent.getComponents().add(nav);
		addElement(nodeUnderPopupMenu, treeModel.createNode(nav));
	}

	/**
	 * A new image area starts with the comment at the bottom, the number format string shown and a
	 * 500 by 500 size.
	 */
	void performAddImageArea() {
		ArrangementInfo aParent = (ArrangementInfo)userObjectUnderPopupMenu;
		ImageAreaInfo imgArea = new ImageAreaInfo();
		imgArea.setCommentPosition("bottom");
		imgArea.setNumberFormat("@#/%+");
		imgArea.setWidth(500);
		imgArea.setHeight(500);
		aParent.getComponents().add(imgArea);
		addElement(nodeUnderPopupMenu, treeModel.createNode(imgArea));
	}

	/**
	 * A new thumbnails element starts with a range of 1.
	 */
	void performAddThumbnails() {
		ArrangementInfo aParent = (ArrangementInfo)userObjectUnderPopupMenu;
		ThumbnailsInfo thumb = new ThumbnailsInfo();
		thumb.setRange(1);
		aParent.getComponents().add(thumb);
		addElement(nodeUnderPopupMenu, treeModel.createNode(thumb));
	}

	/**
	 * Marks the element on the bar under the popup and returns a node that is not yet in the tree.
	 * The caller then passes it to one of the performAdd methods below. Each of those counts only
	 * the elements that come before its own, so setting the flag first does not shift the index.
	 */
	DefaultMutableTreeNode addNavigationElement(String elt) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(elt);
		NavigationBarInfo navBar = (NavigationBarInfo)userObjectUnderPopupMenu;
		navBar.setNavigationElement(elt);
		return node;
	}

	/**
	 * Previous is always the first child of the bar.
	 */
	void performAddPrevious(DefaultMutableTreeNode node) {
		addElement(nodeUnderPopupMenu, node, 0);
	}

	/**
	 * Navigation children are kept in the order previous, backward, init, forward, next. For
	 * example, a bar with previous gets backward at index 1.
	 */
	void performAddBackward(DefaultMutableTreeNode node) {
		int index = 0;
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasPrevious()) {
			index++;
		}
		addElement(nodeUnderPopupMenu, node, index);
	}

	/**
	 * For example, a bar with previous and forward but no backward gets init at index 1, which
	 * places it before forward.
	 */
	void performAddInit(DefaultMutableTreeNode node) {
		int index = 0;
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasPrevious()) {
			index++;
		}
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasBackward()) {
			index++;
		}
		addElement(nodeUnderPopupMenu, node, index);
	}

	/**
	 * Counts previous, backward and init. With all three present, forward goes at index 3.
	 */
	void performAddForward(DefaultMutableTreeNode node) {
		int index = 0;
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasPrevious()) {
			index++;
		}
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasBackward()) {
			index++;
		}
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasInit()) {
			index++;
		}
		addElement(nodeUnderPopupMenu, node, index);
	}

	/**
	 * With all four earlier elements present, next goes at index 4, the last slot.
	 */
	void performAddNext(DefaultMutableTreeNode node) {
		int index = 0;
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasPrevious()) {
			index++;
		}
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasBackward()) {
			index++;
		}
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasInit()) {
			index++;
		}
		if (((NavigationBarInfo)userObjectUnderPopupMenu).hasForward()) {
			index++;
		}
		addElement(nodeUnderPopupMenu, node, index);
	}

	/**
	 * Built once. openPopupMenu recomputes its items' enabled state each time before the menu is
	 * shown.
	 */
	private JPopupMenu getLayoutPopupMenu() {
		if (layoutPopupMenu == null) {
			layoutPopupMenu = new JPopupMenu();
			layoutPopupMenu.add(getAddSkinInfoMenuItem());
			layoutPopupMenu.add(getAddAnimationMenuItem());
			layoutPopupMenu.add(getAddHeaderMenuItem());
			layoutPopupMenu.add(getAddLeftMarginMenuItem());
			layoutPopupMenu.add(getAddRightMarginMenuItem());
			layoutPopupMenu.add(getAddFooterMenuItem());
		}
		return layoutPopupMenu;
	}

	/**
	 * Each menu item is created on first use, wired to its action and registered with the text
	 * displayer under a key, which supplies and updates its label.
	 */
	private JMenuItem getAddSkinInfoMenuItem() {
		if (addSkinInfoMenuItem == null) {
			addSkinInfoMenuItem = new JMenuItem();
			addSkinInfoMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddSkinInfo();
				}
			});
			textDisplayer.register(addSkinInfoMenuItem, "layout.menu.add.skin.info");
		}
		return addSkinInfoMenuItem;
	}
	
	private JMenuItem getAddAnimationMenuItem() {
		if (addAnimationMenuItem == null) {
			addAnimationMenuItem = new JMenuItem();
			addAnimationMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddAnimation();
				}
			});
			textDisplayer.register(addAnimationMenuItem, "layout.menu.add.animation");
		}
		return addAnimationMenuItem;
	}
	
	private JMenuItem getAddHeaderMenuItem() {
		if (addHeaderMenuItem == null) {
			addHeaderMenuItem = new JMenuItem();
			addHeaderMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddPageHeader();
				}
			});
			textDisplayer.register(addHeaderMenuItem, "layout.menu.add.header");
		}
		return addHeaderMenuItem;
	}

	private JMenuItem getAddLeftMarginMenuItem() {
		if (addLeftMarginMenuItem == null) {
			addLeftMarginMenuItem = new JMenuItem();
			addLeftMarginMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddPageLeftMargin();
				}
			});
			textDisplayer.register(addLeftMarginMenuItem, "layout.menu.add.left.margin");
		}
		return addLeftMarginMenuItem;
	}

	private JMenuItem getAddRightMarginMenuItem() {
		if (addRightMarginMenuItem == null) {
			addRightMarginMenuItem = new JMenuItem();
			addRightMarginMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddPageRightMargin();
				}
			});
			textDisplayer.register(addRightMarginMenuItem, "layout.menu.add.right.margin");
		}
		return addRightMarginMenuItem;
	}

	private JMenuItem getAddFooterMenuItem() {
		if (addFooterMenuItem == null) {
			addFooterMenuItem = new JMenuItem();
			addFooterMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddPageFotter();
				}
			});
			textDisplayer.register(addFooterMenuItem, "layout.menu.add.footer");
		}
		return addFooterMenuItem;
	}

	/**
	 * Holds the add actions for arrangement children and the arrangement delete, whose enabled
	 * state openPopupMenu sets.
	 */
	private JPopupMenu getArrangementPopupMenu() {
		if (arrangementPopupMenu == null) {
			arrangementPopupMenu = new JPopupMenu();
			arrangementPopupMenu.add(getAddArrangementMenuItem());
			arrangementPopupMenu.add(getAddNavigationBarMenuItem());
			arrangementPopupMenu.add(getAddImageAreaMenuItem());
			arrangementPopupMenu.add(getAddThumbnailsMenuItem());
			arrangementPopupMenu.add(getDeleteArrangementMenuItem());
		}
		return arrangementPopupMenu;
	}

	private JMenuItem getAddArrangementMenuItem() {
		if (addArrangementMenuItem == null) {
			addArrangementMenuItem = new JMenuItem();
			addArrangementMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddArrangement();
				}
			});
			textDisplayer.register(addArrangementMenuItem, "arrangement.menu.add.arrangement");
		}
		return addArrangementMenuItem;
	}

	private JMenuItem getAddNavigationBarMenuItem() {
		if (addNavigationBarMenuItem == null) {
			addNavigationBarMenuItem = new JMenuItem();
			addNavigationBarMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddNavigationBar();
				}
			});
			textDisplayer.register(addNavigationBarMenuItem, "arrangement.menu.add.navigation.bar");
		}
		return addNavigationBarMenuItem;
	}
	
	private JMenuItem getAddImageAreaMenuItem() {
		if (addImageAreaMenuItem == null) {
			addImageAreaMenuItem = new JMenuItem();
			addImageAreaMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performAddImageArea();
				}
			});
			textDisplayer.register(addImageAreaMenuItem, "arrangement.menu.add.image.area");
		}
		return addImageAreaMenuItem;
	}

	private JMenuItem getAddThumbnailsMenuItem() {
		if (addThumbnailsMenuItem == null) {
			addThumbnailsMenuItem = new JMenuItem();
			addThumbnailsMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performAddThumbnails();
				}
			});
			textDisplayer.register(addThumbnailsMenuItem, "arrangement.menu.add.thumbnails");
		}
		return addThumbnailsMenuItem;
	}
	
	/**
	 * Used for any element type that has no dedicated menu; it offers only delete.
	 */
	private JPopupMenu getCommonPopupMenu() {
		if (commonPopupMenu == null) {
			commonPopupMenu = new JPopupMenu();
			commonPopupMenu.add(getDeleteMenuItem());
		}
		return commonPopupMenu;
	}
	
	private JMenuItem getDeleteMenuItem() {
		if (deleteMenuItem == null) {
			deleteMenuItem = new JMenuItem();
			deleteMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performDeleteElement();
				}
			});
			textDisplayer.register(deleteMenuItem, "common.menu.delete");
		}
		return deleteMenuItem;
	}

	/**
	 * Runs the same delete as the common item. It is a separate item so it can carry its own label
	 * and be disabled for the top-level arrangement.
	 */
	private JMenuItem getDeleteArrangementMenuItem() {
		if (deleteArrangementMenuItem == null) {
			deleteArrangementMenuItem = new JMenuItem();
			deleteArrangementMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performDeleteElement();
				}
			});
			textDisplayer.register(deleteArrangementMenuItem, "arrangement.menu.delete");
		}
		return deleteArrangementMenuItem;
	}
	
	/**
	 * Stacks the tree above the drawing in a vertical split.
	 */
	private JSplitPane getGraphicSplitPane() {
		if (graphicSplitPane == null) {
			graphicSplitPane = new JSplitPane();
			graphicSplitPane.setLeftComponent(getLayoutTreeContainer());
			graphicSplitPane.setRightComponent(getLayoutGraphicDrawer());
			graphicSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
		}
		return graphicSplitPane;
	}
	/**
	 * A left click on a drawn element selects it with the drawer as origin. A click on empty
	 * space, or on an element with no object, clears the selection in both views, while an empty
	 * tree click does nothing.
	 */
	LayoutGraphicDrawer getLayoutGraphicDrawer() {
		if (layoutGraphicDrawer == null) {
			layoutGraphicDrawer = new LayoutGraphicDrawer();
			layoutGraphicDrawer.addMouseListener(new java.awt.event.MouseAdapter() { 
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						GraphicElement elt = graphicModel.getElementOn(e.getX(), e.getY());
						if (elt != null && elt.getUserObject() != null) {
							setElementSelection(elt.getUserObject(), layoutGraphicDrawer.getSelectionModel());
						} else {
							unsetElementSelection(layoutGraphicDrawer.getSelectionModel());
						}
					}
				}
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger()) {
						onGrapicPanelRightClick(e);
					}
				}
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						onGrapicPanelRightClick(e);
					}
				}
			});
		}
		return layoutGraphicDrawer;
	}

	/**
	 * Holds the two add-index items and the add-location item, whose states openPopupMenu sets.
	 */
	private JPopupMenu getImageAreaPopupMenu() {
		if (imageAreaPopupMenu == null) {
			imageAreaPopupMenu = new JPopupMenu();
			imageAreaPopupMenu.add(getAddStandardIndexMenuItem());
			imageAreaPopupMenu.add(getAddGoogleMapsIndexMenuItem());
			imageAreaPopupMenu.add(getAddImageLocationOnMapMenuItem());
		}
		return imageAreaPopupMenu;
	}
	private JMenuItem getAddImageLocationOnMapMenuItem() {
		if (addImageLocationOnMapMenuItem == null) {
			addImageLocationOnMapMenuItem = new JMenuItem();
			addImageLocationOnMapMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddImageLocationOnMap();
				}
			});
			textDisplayer.register(addImageLocationOnMapMenuItem, "image.area.menu.add.image.location.on.map");
		}
		return addImageLocationOnMapMenuItem;
	}
	
	/**
	 * When the image area already has a Google Maps index, the new location copies that index's
	 * map settings by clone, so the two do not share one map info instance. The node is appended
	 * after any index.
	 */
	void performAddImageLocationOnMap() {
		ImageAreaInfo imgInfo = (ImageAreaInfo)userObjectUnderPopupMenu;  
		LocationOnMapInfo locationOnMapInfo = new LocationOnMapInfo();
		if (imgInfo.hasLocalIndex() && imgInfo.getLocalIndexInfo().getType().equals("google maps")) {
			LocalIndexGoogleMapsInfo locIndex = (LocalIndexGoogleMapsInfo)imgInfo.getLocalIndexInfo();
			locationOnMapInfo.setMapInfo((GoogleMapsInfo)locIndex.getGMapsInfo().clone());
		}
		imgInfo.setLocationOnMap(locationOnMapInfo);
		addElement(nodeUnderPopupMenu, treeModel.createNode(locationOnMapInfo));
	}
		
	private JMenuItem getAddStandardIndexMenuItem() {
		if (addStandardIndexMenuItem == null) {
			addStandardIndexMenuItem = new JMenuItem();
			addStandardIndexMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performAddLocalIndex("standard");
				}
			});
			textDisplayer.register(addStandardIndexMenuItem, "image.area.menu.add.standard.index");
		}
		return addStandardIndexMenuItem;
	}
	/**
	 * The target is the index node itself, so the replacement is done on its parent image area.
	 */
	void performChangeLocalIndex(String type) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) nodeUnderPopupMenu.getParent();
		performAddLocalIndex(parent, type);
	}
	void performAddLocalIndex(String type) {
		performAddLocalIndex(nodeUnderPopupMenu, type);
	}
	
	/**
	 * The local index is kept as child 0 in both the tree and the graphic element. A replacement
	 * removes that child from both views and inserts the new index at 0. A new Google Maps index
	 * starts from a clone of the location-on-map settings when the area has them.
	 */
	void performAddLocalIndex(DefaultMutableTreeNode node, String type) {
		ImageAreaInfo imgInfo = (ImageAreaInfo)node.getUserObject();
		LocalIndexInfo indexInfo = LocalIndexInfo.createInstance(type);
		if (type == "google maps") {
			if (imgInfo.hasImageLocationOnMap()) {
				LocalIndexGoogleMapsInfo gMapsIndex = (LocalIndexGoogleMapsInfo) indexInfo;
				gMapsIndex.setGMapsInfo((GoogleMapsInfo)imgInfo.getLocationOnMap().getMapInfo().clone());
			}
		}
		if (imgInfo.hasLocalIndex()) {
			// setLocalIndexInfo below replaces the old index in the data, so only the tree and the
			// drawing need this explicit removal.
			node.remove(0);
			GraphicElement graphicE = graphicModel.getElement(imgInfo);
			graphicE.remove(0);
		}
		imgInfo.setLocalIndexInfo(indexInfo);
		addElement(node, treeModel.createNode(indexInfo), 0);
	}

	private JMenuItem getAddGoogleMapsIndexMenuItem() {
		if (addGoogleMapsIndexMenuItem == null) {
			addGoogleMapsIndexMenuItem = new JMenuItem();
			addGoogleMapsIndexMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performAddLocalIndex("google maps");
				}
			});
			textDisplayer.register(addGoogleMapsIndexMenuItem, "image.area.menu.add.google.maps.index");
		}
		return addGoogleMapsIndexMenuItem;
	}

	/**
	 * Shows one change item at a time, chosen by visibility in openPopupMenu, plus delete.
	 */
	private JPopupMenu getLocalIndexPopupMenu() {
		if (localIndexPopupMenu == null) {
			localIndexPopupMenu = new JPopupMenu();
			localIndexPopupMenu.add(getChangeToStandardIndexMenuItem());
			localIndexPopupMenu.add(getChangeToGoogleMapsIndexMenuItem());
			localIndexPopupMenu.add(getDeleteLoacIndexMenuItem());
		}
		return localIndexPopupMenu;
	}
	/**
	 * Uses the common delete path, which clears the index on the parent image area.
	 */
	private JMenuItem getDeleteLoacIndexMenuItem() {
		if (deleteLocalIndexMenuItem == null) {
			deleteLocalIndexMenuItem = new JMenuItem();
			deleteLocalIndexMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performDeleteElement();
				}
			});
			textDisplayer.register(deleteLocalIndexMenuItem, "local.index.menu.delete");
		}
		return deleteLocalIndexMenuItem;
	}

	private JMenuItem getChangeToGoogleMapsIndexMenuItem() {
		if (changeToGoogleMapsIndexMenuItem == null) {
			changeToGoogleMapsIndexMenuItem = new JMenuItem();
			changeToGoogleMapsIndexMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performChangeLocalIndex("google maps");
				}
			});
			textDisplayer.register(changeToGoogleMapsIndexMenuItem, "local.index.menu.change.to.google.maps.index");
		}
		return changeToGoogleMapsIndexMenuItem;
	}

	private JMenuItem getChangeToStandardIndexMenuItem() {
		if (changeToStandardIndexMenuItem == null) {
			changeToStandardIndexMenuItem = new JMenuItem();
			changeToStandardIndexMenuItem.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performChangeLocalIndex("standard");
				}
			});
			textDisplayer.register(changeToStandardIndexMenuItem, "local.index.menu.change.to.standard.index");
		}
		return changeToStandardIndexMenuItem;
	}

	/**
	 * A cache filled on first use by the constructor through loadClass.
	 */
	static Class layoutEditorClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError. Because that is an Error, a missing
	 * class fails the constructor without a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}

	/**
	 * Class keys for the editors map, each resolved once by name and then kept for every later
	 * instance.
	 */
	static Class navigationBarInfoClass;
	static Class imageAreaInfoClass;
	static Class thumbnailsInfoClass;
	static Class arrangementInfoClass;
	static Class thumbnailsInfoInfoClass;
	static Class pageDecorationInfoClass;
	static Class skinInfoClass;
	static Class slideShowLayoutInfoClass;
	static Class localIndexGoogleMapsInfoClass;
	static Class localIndexStandardInfoClass;
	static Class locationOnMapInfoClass;
	static Class animationInfoClass;

	/**
	 * A SwingWorker subclass whose construct runs the same reload steps as loadAndUpdateGUI
	 * through the outer editor's fields. It sends the container no notification, and construct
	 * returns false.
	 */
	static class LoaderAndUpdater extends SwingWorker {

	    LoaderAndUpdater(LayoutEditor outer) {
	        this.outer = outer;
	    }

		public boolean construct() {
		    outer.layoutInfo = outer.reader.deserialize(outer.layoutFile);
		    outer.treeModel = new LayoutTreeModel(outer.layoutInfo);
		    outer.layoutTree.setModel(outer.treeModel);
		    TreeHelper.expandAll(outer.layoutTree);
		    outer.graphicModel.setLayoutInfo(outer.layoutInfo);
		    outer.getLayoutGraphicDrawer().repaint();
		    outer.isModified = false;
		    return false;
		}

	    private final LayoutEditor outer;
		
	}
}
