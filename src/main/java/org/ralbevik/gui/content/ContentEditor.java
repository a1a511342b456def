/*
 * A Swing split-pane editor for one slide-show content file: setEditedDocument fixes the file and
 * its image directory, edit() deserializes it into a SlideShowContentInfo shown through a
 * ContentTreeModel in a JTree, and save() serializes it back. Tree selection drives the other
 * panes: selected images fill the meta-data table and the image displayer, and one chosen node
 * goes to the text editor. Popup menus and key bindings on the tree first set the shared field
 * currentNodeInAction, then call a perform method that changes contentInfo and the tree nodes
 * together and calls modified to report the change to the editors container. Thumbnails are cached
 * per image identifier along with the file's modification time, so they are rebuilt when the image
 * changes on disk. Page and slide-show builds go through Builder or the main window, asking to
 * save first when changes are pending.
 */
package org.ralbevik.gui.content;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.ImageMetaData;
import org.ralbevik.data.content.SectionInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.SlideShowRefInfo;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.data.content.xml.ContentSerializer;
import org.ralbevik.data.imetadata.ImageMetadataHelper;
import org.ralbevik.data.layout.ThumbnailsInfoInfo;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.file.FileManager;
import org.ralbevik.gui.image.ImageDisplayer;
import org.ralbevik.gui.image.ImageDisplayerObsever;
import org.ralbevik.gui.util.ShowHelper;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.gui.worker.SwingWorker;
import org.ralbevik.i18n.LangChangedOberver;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.image.ImageData;
import org.ralbevik.image.ImageHelper;
import org.ralbevik.prefs.ui.SplitPaneConfigurator;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.produce.build.Builder;
import org.ralbevik.project.SlideShowProject;

/**
 * Editor for a slide-show content file.
 * 
 * It contains a tree to display and manage content elements, a text editor to
 * modify single elements values, a meta data table to edit images meta data and
 * a image displayer.
 */
public class ContentEditor extends JSplitPane implements Editor, LangChangedOberver, 
	ContentElementEditorObserver, TreeSelectionListener, ImageDisplayerObsever{
	
	private static final long serialVersionUID = 8328476134329576418L;
	
	/**
	 * Thumbnail to show when slide is not found.
	 */
	private static final String CONTENT_NOT_FOUND_THUMBNAIL = "/images/content/notFoundThumbnail.png";

	/**
	 * Keys used to change image type.
	 */
    static final String IMAGE_TYPE_KEYS[] = { "P", "F", "C", "U" };
    
    /**
     * Key to build pages when hold.
     */
    private static final String KEY_BUILD_PAGES = "B";
    
    /**
     * Key to show slide-show when hold.
     */
    private static final String KEY_SHOW_SLIDE_SHOW = "D";
	
	/**
	 * Preference key for full image size displayed.
	 */
    private static final String IMAGE_DISPLAYER_FULL_SIZE = "image.displayer.full.size";
    
    /**
     * Preference key for horizontal divider position.
     */
    private static final String META_DATA_DIVIDER_POSITION = "meta.data.divider.position";
    
    /**
     * Preference key for vertical divider position.
     */
    private static final String IMAGE_PART_PANEL_DIVIDER_POSITION = "image.part.panel.divider.position";
    
    /**
     * Offset between a link element and its index in the user object stored in
     * the tree node.
     */
    private static final int linkNodeOffset = 1;
	
	/**
	 * Builder.
	 */
	private Builder builder;
	
	/**
	 * Project.
	 */
	private SlideShowProject project;
	
	/**
	 * The edited content file.
	 */
	File contentFile = null;
	
	/**
	 * The directory of images.
	 */
	private File imageDir = null;
	
	/**
	 * Helper used to create image thumbnails.
	 */
	private ImageHelper thumbnailCreator = new ImageHelper();
	
	/**
	 * The edited content info object.
	 */
	SlideShowContentInfo contentInfo = null;
	
	/**
	 * Map with image thumbnails.
	 */
	private HashMap thumbnails = new HashMap();
	
	/**
	 * Map with image last modification timestamp.
	 */
	private HashMap imageLastModified = new HashMap();
	
	/**
	 * Container of this editor.
	 */
	private EditorsContainer editorsContainer;
	
	/**
	 * Content deserializer.
	 */
	ContentDeserializer reader = new ContentDeserializer();
	
	/**
	 * Content serializer.
	 */
	private ContentSerializer writer = new ContentSerializer();
	
	/**
	 * Mark if edited document has been modified.
	 */
	boolean isModified = false;

	/**
	 * Text editor for tree nodes.
	 */
	private ContentTextEditor contentTextEditor = null;

	/**
	 * Tree model. 
	 */
	ContentTreeModel treeModel = null;
	
	/**
	 * Thumbnails preferences.
	 */
	private ThumbnailsInfoInfo thumbnailInfo = null;
	
	/**
	 * Text for this Editor.
	 */
	private TextDisplayer textDisplay;

	/**
	 * Current tree node used in tree menu operations.
	 */
	private DefaultMutableTreeNode currentNodeInAction;

	/**
	 * File chooser to get a directory when an URL has to be defined. 
	 */
	private JFileChooser fileChooser = null;

	/**
	 * Container of <code>contentTree</code>.
	 */
	private JScrollPane treeContainer = null;
	/**
	 * Tree to display slide-show elements.
	 */
	JTree contentTree = null;

	/**
	 * Popup menu displayed when right clicking root node.
	 */
	private JPopupMenu  contentPopupMenu = null;

	/**
	 * Root popup item; onRightClick enables it only while the content has no next link, and
	 * choosing it runs performAddNextLink.
	 */
	private JMenuItem addNextLinkMenuItem = null;

	/**
	 * Root popup item; enabled only while the content has no previous link, and it runs
	 * performAddPreviousLink.
	 */
	private JMenuItem addPreviousLinkMenuItem = null;

	/**
	 * Root popup item that appends an empty section to the content and to the root node through
	 * performAddSection.
	 */
	private JMenuItem addSectionMenuItem = null;
	
	/**
	 * Popup menu displayed when right clicking a section.
	 */
	private JPopupMenu  sectionPopupMenu = null;

	/**
	 * Section popup item bound to Enter; starts in-place editing of the clicked section node.
	 */
	private JMenuItem editSectionTitleMenuItem = null;

	/**
	 * Section popup item that onRightClick enables only when the clicked section holds no images.
	 */
	private JMenuItem removeSectionMenuItem = null;

	/**
	 * Popup menu displayed when right clicking an image.
	 */
	private JPopupMenu ImagePopupMenu = null;

	/**
	 * Image popup item bound to Enter that opens the in-tree cell editor on the clicked image
	 * node.
	 */
	private JMenuItem editImageCommentMenuItem = null;

	/**
	 * Enabled by onRightClick only when the generated HTML page of the clicked image exists.
	 */
	private JMenuItem showImagePageMenuItem = null;

	/**
	 * Rebuilds the generated page of the clicked image; bound to Alt+B like the typed-key handler.
	 */
	private JMenuItem rebuildImagePageMenuItem = null;
	
	/**
	 * Popup menu displayed when right clicking a link.
	 */
	private JPopupMenu linkPopupMenu = null;

	/**
	 * Link popup item that removes the clicked link from both the content and the tree.
	 */
	private JMenuItem removeLinkMenuItem = null;

	/**
	 * Link popup item bound to Enter that starts in-place editing of the link text.
	 */
	private JMenuItem editTextLinkMenuItem = null;

	/**
	 * Link popup item that asks for a new slide-show directory and rewrites only the link's href.
	 */
	private JMenuItem editRefLinkMenuItem = null;

	/**
	 * Menu items for this Editor in Xiss menu. 
	 */
	private JMenuItem[] menuItems = null;

	/**
	 * Editor menu item that builds the whole slide-show holding the content file; Ctrl+Alt+B, the
	 * same chord onKeyPressed handles.
	 */
	private JMenuItem buildContainerMenuItem = null;

	/**
	 * Editor menu item that opens the built slide-show; getMenuItems enables it only when
	 * ShowHelper finds HTML to show.
	 */
	private JMenuItem showContainerMenuItem = null;

	/**
	 * Popup menu displayed when right clicking slideshow title or
	 * description.
	 */
	private JPopupMenu InfoPopupMenu = null;

	/**
	 * Shared by the title and description popups; onRightClick sets its label each time it is
	 * shown, choosing the title or description text.
	 */
	private JMenuItem editInfoMenuItem = null;

	/**
	 * Section popup item that inserts a new section directly after the clicked one.
	 */
	private JMenuItem insertSectionMenuItem = null;
	
	/**
	 * SplitPane with <code>imageScrollPane</code> and
	 * <code>contentTextEditor</code>.
	 */
	private JSplitPane imagePartPanel = null;

	/**
	 * Container of <code>imageDisplayer</code>.
	 */
	private JScrollPane imageScrollPane = null;

	/**
	 * image diplay.
	 */
	private ImageDisplayer imageDisplayer = null;

	/**
	 * SplitPane with <code>treeContainer</code> and
	 * <code>metaDataScrollPane</code>.
	 */
	private JSplitPane leftSideSplitPane = null;

	/**
	 * Container of <code>metaDataTable</code>. 
	 */
	private JScrollPane metaDataScrollPane = null;

	/**
	 * Table with image meta data.
	 */
	private JTable metaDataTable = null;

	/**
	 * Sets type 1 (key "F") on the clicked image; onRightClick disables it when the image already
	 * has that type.
	 */
	private JMenuItem filmImageTypeMenuItem = null;

	/**
	 * Sets type 2 (key "C") on the clicked image; disabled when the image already has that type.
	 */
	private JMenuItem processingImageTypeMenuItem = null;

	/**
	 * Sets type 3 (key "U") on the clicked image; disabled when the image already has that type.
	 */
	private JMenuItem unknownImageTypeMenuItem = null;

	/**
	 * Sets type 0 (key "P") on the clicked image; disabled when the image already has that type.
	 */
	private JMenuItem digitalPhotoImageTypeMenuItem = null;

	/**
	 * Rereads the clicked image's meta data from its file for its current type and replaces the
	 * stored values.
	 */
	private JMenuItem restoreImageMetaDataMenuItem = null;

	/**
	 * Replaces the image comment with the comment stored in the image file, or with the project
	 * default when that is empty.
	 */
	private JMenuItem resetDefaultImageCommentMenuItem= null;
	
	/**
	 * Submenu rebuilt on every image right click, holding one item per section that does not
	 * already contain the image.
	 */
	private JMenu moveToMenu= null;

	/**
	 * Builds the display text of an image: file name, number, image type key
	 * and size.
	 * 
	 * @param iInfo Image Info to describe.
	 */
	static String imageInfoToString(ImageInfo iInfo){
		// Example: file name "x", number 3, type 1 and a 800 by 600 main image give "x (" + the
		// localized number label + "3) [F] 800x600".
		StringBuffer buff = new StringBuffer();
		int iType = iInfo.getMetaData().getImageType();
		buff.append(iInfo.getFileName()).append(" (");
		buff.append(TextDisplayer.getString("numeber.image", ContentEditor.class)); //$NON-NLS-1$
		buff.append(iInfo.getNumber()).append(") [");
		// The image type is used as an index into IMAGE_TYPE_KEYS, so only types 0 to 3 can be
		// described.
		buff.append(ContentEditor.IMAGE_TYPE_KEYS[iType]).append("] ");
		buff.append(iInfo.getMainImageDesc().getWidth()).append('x');
		buff.append(iInfo.getMainImageDesc().getHeight());
		
		return buff.toString();
	}

	/**
	 * This is the default constructor.
	 */
	public ContentEditor() {
		super();
		// The project is captured once here; getImageFile, pageFile, getBuilder and the thumbnail
		// settings all read from it.
		project = Main.get().getCurrentProject();
		textDisplay = TextDisplayManager.createTextDisplayFor(ContentEditor.class);
		// initialize must run before applyPreferences, because the preferences configure the split
		// panes that initialize creates.
		initialize();
		applyPreferences();
		// Registering as observer makes langChanged run on language changes, so localized
		// components cached here can be dropped.
		TextDisplayManager.get().addObserver(this);
	}

	/**
	 * Apply saved preferences values for this editor dividers position.
	 */
	private void applyPreferences() {
		// All three split panes share one preference category, the concrete class name; the two
		// inner panes are told apart by their own keys.
		String prefsCategory = getClass().getName();
		SplitPaneConfigurator.configure(this, prefsCategory);
		SplitPaneConfigurator.configure(leftSideSplitPane, prefsCategory,
				META_DATA_DIVIDER_POSITION);
		SplitPaneConfigurator.configure(imagePartPanel, prefsCategory,
				IMAGE_PART_PANEL_DIVIDER_POSITION);
	}

	/**
	 * Saves the divider of the image/text split under the same key applyPreferences reads back for
	 * imagePartPanel.
	 */
	void storeImagePartPanelDividerPreferences() {
		Main.preferences.putInt(IMAGE_PART_PANEL_DIVIDER_POSITION, getClass(),
				imagePartPanel.getDividerLocation());
	}
	
	/**
	 * Called from imageSizeTypeChanged to remember whether the displayer shows the image at full
	 * size.
	 */
	private void storeImageFullSizePreferences(
			) {
		Main.preferences.putBoolean(IMAGE_DISPLAYER_FULL_SIZE,
				getClass(), imageDisplayer.isFullSize());
	}

	
	
	/**
	 * Creates one Builder bound to the project on first use and reuses it for every later page
	 * rebuild.
	 */
	private Builder getBuilder() {
		if (builder == null) {
			builder = new Builder();
			builder.setProject(project);
		}
		return builder;
	}

	File getContentFile() {
		return contentFile;
	}

	SlideShowContentInfo getContentInfo() {
		return contentInfo;
	}

	/**
	 * Gets the image file from an ImageInfo instance.
	 * First perform a check on main file. If it does not exist
	 * return the file in repository.
	 * 
	 * @param iInfo instance of ImageInfo
	 * @return File
	 */
	private File getImageFile(ImageInfo iInfo) {
		// The main image is looked up first in the slide-show image directory resolved in
		// setEditedDocument.
		File imageFile = new File(imageDir, iInfo.mainFileName());
		if (!imageFile.exists()) {
			// When the main file is missing, the content file's directory is mapped through
			// FileHelper.fileInTargetDir from the project source directory to the repository
			// directory, and the image subdirectory is resolved there.
			File dir = FileHelper.fileInTargetDir(project.getSrcDirectory(),
					contentFile.getParentFile(), project.getRepositoryDirectory());
			dir = SlideShowDirectory.imageDirectory(dir, project.getProperties());
			// If no image directory resolves in the repository, the missing main file is returned,
			// so callers still have to check exists().
			if (dir != null) {
				// Try to get the original image in the repository
				imageFile = new File(dir, iInfo.originalFileName());
			}
		}
		// The returned File is never null but may not exist; createImageThumbnail checks this,
		// while the image displayer and ImageData receive it as is.
		return imageFile;
	}

	/**
	 * Gets a dimension smaller than thumbnail display area.
	 * 
	 * @param iInfo
	 *            instance of ImageInfo
	 * @return
	 */
	Dimension imageSize(ImageInfo iInfo) {
		// Width and height come from the main image description; ThumbnailsInfoInfo scales them to
		// fit the thumbnail area.
		return getThumbnailsInfo().thumbnailSize(
				iInfo.getMainImageDesc().getWidth(),
				iInfo.getMainImageDesc().getHeight());
	}

	private ImageIcon createImageThumbnail(ImageInfo iInfo) {
		ImageIcon thumbnail = null;
		Dimension dim = imageSize(iInfo);
		int width = dim.width;
		int height = dim.height;
		int quality = 1;
		// Resolved through getImageFile, so a missing main image falls back to the repository
		// copy.
		File imgFile = getImageFile(iInfo);
		if (imgFile != null && imgFile.exists()) {
			try {
				Image img = thumbnailCreator.resize(imgFile, width, height,
						quality);
				thumbnail = new ImageIcon(img);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Missing files and failed resizes both end here, so every image gets an icon.
		if (thumbnail == null) {
			thumbnail = RalbeVikUI.getIcon(CONTENT_NOT_FOUND_THUMBNAIL);
		}
		// The icon and the file time are stored under the same identifier; getImageThumbnail
		// compares that time to decide on a rebuild.
		thumbnails.put(iInfo.getIdentifier(), thumbnail);
		// File.lastModified returns 0 for a missing file, so a placeholder is cached with time 0
		// and is replaced as soon as the file appears with a later time.
		imageLastModified.put(iInfo.getIdentifier(), imgFile == null ? new Long(-1)
				: new Long(imgFile.lastModified()));
		return thumbnail;
	}

	/**
	 * Gets the thumbnail of an image displayed in the tree, in the metadata
	 * table and in image displayer. First perform a check on stored last
	 * modification date.
	 * 
	 * @param iInfo
	 *            instance of ImageInfo
	 * @return
	 */
	ImageIcon getImageThumbnail(ImageInfo iInfo) {
		// Cache lookup by image identifier; a miss builds and stores a new thumbnail.
		ImageIcon thumb = (ImageIcon) thumbnails.get(iInfo.getIdentifier());
		if (thumb == null) {
			thumb = createImageThumbnail(iInfo);
		} else {
			Long lastModified = (Long) imageLastModified.get(iInfo.getIdentifier());
			File imageFile = getImageFile(iInfo);
			// Example: a stored time of 1000 and a file time of 2000 cause a rebuild; equal or
			// older times reuse the cached icon, and a stored -1 disables the check.
			if (lastModified >= 0 && imageFile.lastModified() > lastModified.longValue()) {
				thumb = createImageThumbnail(iInfo);
			}
		}
		return thumb;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent event) {
		DefaultMutableTreeNode n;
		try {
			// Every selected path is scanned, not only the lead one, so a multiple selection shows
			// all selected images in the meta-data table.
			TreePath[] tPaths = contentTree.getSelectionPaths();
			DefaultMutableTreeNode node= null;
			if (tPaths != null) {
				// create an ArrayList
				ArrayList listImg = new ArrayList();  
				for (int i = 0; i < tPaths.length; i++) {
					n = (DefaultMutableTreeNode) tPaths[i].getLastPathComponent();
					// Only image nodes are collected; sections, links and other nodes in a mixed
					// selection are skipped here.
					if (ContentEditorHelper.isImageInfoElement(n)) {
							// add the ImageInfo object in the list 
							// if the first ImageInfo object is found 
							// stores the node
							if(listImg.isEmpty()) {
								// node keeps the first image in selection order; only that one
								// goes to the text editor and the image displayer.
								node= n;
							}
							listImg.add(n.getUserObject());
					}
				}
				// show image meata data and text in Data display and text display
				// if listImg is empty set null the meta data and the text 
				// if not show the first ImageInfo object found
				if(!listImg.isEmpty()) {
					// The table model receives the whole list so several images are shown
					// together.
					metaDataTable.setModel(new MetaDataTableModel(this,
							listImg)); // set model
					ImageInfo iInfo = (ImageInfo) listImg.get(0);
					// Only the first selected image is displayed, resolved through the same
					// fallback as thumbnails.
					imageDisplayer.setImageFile(getImageFile(iInfo)); // show image
					contentTextEditor.setEditedDocument(node);
					// set node to show text
				}else {
					// Without any image in the selection, the table and image are cleared and the
					// first selected node decides what the text editor shows.
					metaDataTable.setModel(
							new MetaDataTableModel(this, null));
					imageDisplayer.setImageFile(null);
					node = (DefaultMutableTreeNode) tPaths[0].getLastPathComponent();
					// Root and info nodes are not edited in the text editor, so it is given null
					// for them.
					if (!(ContentEditorHelper.isRootElement(node) || ContentEditorHelper
					.isInfoElement(node))) {
						contentTextEditor.setEditedDocument(node);
					} else {
						contentTextEditor.setEditedDocument(null);
					}
				}
			} else {
				// An empty selection, as set by loadAndUpdateGUI, clears all three views.
				metaDataTable.setModel(new MetaDataTableModel(this, null));
				imageDisplayer.setImageFile(null);
				contentTextEditor.setEditedDocument(null);
			}
			
			// edit() runs in every branch so the text editor refreshes for its new document, even
			// when that is null.
			contentTextEditor.edit();
		} catch (DocumentException e) {
			// Document errors from the text editor are only printed; the selection change itself
			// stays in effect.
			e.printStackTrace();
		}
	}

	private ThumbnailsInfoInfo getThumbnailsInfo() {
		if (thumbnailInfo == null) {
			// Thumbnail settings are computed once per load; cancel and reload reset the field so
			// the next call reads the project layout again.
			thumbnailInfo = ContentEditorHelper.getThumbnailsInfo(project, contentFile);
		}
		return thumbnailInfo;
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.content.ContentElementEditorObserver#elementEditionEnd(java.lang.Object)
	 */
	public void elementEditionEnd(Object editor,
			DefaultMutableTreeNode node, boolean modified) {
		// Edits reported by the text editor only need the changed tree node repainted.
		if (editor == contentTextEditor) {
			if (modified) {
				treeModel.nodeChanged(node);
			}
		} else {
			// Edits from the in-tree cell editor end the mode begun in performStartEditing: the
			// tree becomes read-only again and the text editor, disabled then, reloads the value
			// and is re-enabled.
			contentTree.setEditable(false);
			contentTextEditor.reload();
			contentTextEditor.setEditionEnabled(true);
		}
		// In both cases a real change marks the document modified.
		if (modified) {
			modified(false);
		}
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.content.ContentElementEditorObserver#modified(boolean)
	 */
	public void modified(boolean error) {
		// Only the first change notifies the container; later calls do nothing until save or a
		// load resets isModified. The error argument is not read.
		if (!isModified) {
			isModified = true;
			editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_MODIFIED);
		}
	}

	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			// The chooser opens in the parent of the slide-show directory that holds the content
			// file, and selects directories only.
			fileChooser = new JFileChooser(contentFile.getParentFile().getParentFile());
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.addChoosableFileFilter(new FileFilter() {
				public boolean accept(File f) {
					// Directories whose names start with a dot are filtered out.
					return f.isDirectory() && !f.getName().startsWith("."); //$NON-NLS-1$
				}
				public String getDescription() {
					return textDisplay.getString("choose.slideshow.dir"); //$NON-NLS-1$
				}

			});
		}

		return fileChooser;
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.i18n.LangChangedOberver#langChanged()
	 */
	public void langChanged() {
		// The chooser and image popup carry texts in the old language; their getters rebuild them
		// on next use.
		fileChooser = null;
		ImagePopupMenu = null;
	}

	/**
	 * Gets the directory to select a new slide-show link.
	 *
	 * @return
	 */
	File getSlideShowDirLink() {
		// Returns null when the dialog is cancelled or closed; performAddNextLink,
		// performAddPreviousLink and performChangeLink all test for that before changing the
		// content.
		File result = null;
		int returnVal = getFileChooser().showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			result = getFileChooser().getSelectedFile();
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#setEditorsContainer(org.ralbevik.gui.editor.EditorsContainer)
	 */
	public void setEditorsContainer(EditorsContainer editorsContainer) {
		this.editorsContainer = editorsContainer;
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#setEditedDocument(java.lang.Object)
	 */
	public void setEditedDocument(Object document) throws DocumentException {
		// The document must be a File; any other type fails at this cast, and a missing file is
		// rejected below.
		File f = (File)document;
		if (!f.exists()) {
			throw new DocumentException(f + " " + textDisplay.getString("file.do.not.exist")); //$NON-NLS-1$
		}
		// Only the file and image directory are stored here; nothing is read until edit().
		contentFile = f;
		// The image directory is resolved from the slide-show directory, which is the content
		// file's parent.
		imageDir= SlideShowDirectory.imageDirectory(contentFile.getParentFile(), project.getProperties());
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getEditedDocument()
	 */
	public Object getEditedDocument() {
		return contentFile;
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getTextEncoding()
	 */
	public String getTextEncoding() {
		// Null until the first edit() has loaded the content.
		return contentInfo == null ? null : contentInfo.getEncoding();
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#isReadOnly()
	 */
	public boolean isReadOnly() {
		// Read-only is decided only by the file system write permission of the content file.
		return !contentFile.canWrite();
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#edit()
	 */
	public void edit() {
		// Edition begin if it has not started yet
		if (contentInfo == null) {
			// contentInfo doubles as the loaded flag: it is null until the first load, so repeated
			// edit() calls do not reread the file or report another opening.
			loadAndUpdateGUI();
			editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_OPENED);
		}
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getMenuItems()
	 */
	public JMenuItem[] getMenuItems() {
		// The two items are created once; the Show item is re-enabled on each call because built
		// HTML may have appeared since the last one.
		if (menuItems == null) {
			menuItems = new JMenuItem[2];
			menuItems[0] = getBuildContainerMenuItem();
			menuItems[1] = getShowContainerMenuItem();
		}
		showContainerMenuItem.setEnabled(ShowHelper.hasHtmlToShow(contentFile.getParentFile()));
		return menuItems;
	}

	private JMenuItem getBuildContainerMenuItem() {
		if (buildContainerMenuItem == null) {
			buildContainerMenuItem = new JMenuItem();
			textDisplay.register(buildContainerMenuItem, "build.container.menu.item"); //$NON-NLS-1$
			buildContainerMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
			buildContainerMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performBuildOneSlideShow();
				}
			});
		}
		return buildContainerMenuItem;
	}

	private JMenuItem getShowContainerMenuItem() {
		if (showContainerMenuItem == null) {
			showContainerMenuItem = new JMenuItem();
			textDisplay.register(showContainerMenuItem, "show.container.menu.item"); //$NON-NLS-1$
			showContainerMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
			showContainerMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performShowOneSlideShow();
				}
			});
		}
		return showContainerMenuItem;
	}

	private void loadAndUpdateGUI() {
		contentInfo = null;
		// The whole content model is replaced from disk, so unsaved edits are dropped; reload
		// checks isModified first, while cancel means to discard them.
		contentInfo = reader.deserialize(contentFile);
		// A new tree model is built around the new content, so nodes held from the old model no
		// longer belong to the tree.
		treeModel = new ContentTreeModel(contentInfo);
		getContentTree().setModel(treeModel);
		// The freshly read document counts as unmodified.
		isModified = false;
		// Expanding everything shows every section and image at once.
		TreeHelper.expandAll(getContentTree());
		// Clearing the selection empties the table, image and text views through valueChanged when
		// something was selected before.
		getContentTree().setSelectionPath(null);
	}
	
	/**
	 * Worker that repeats the loadAndUpdateGUI steps on a given ContentEditor through its
	 * package-visible fields.
	 */
	static class LoaderAndUpdater extends SwingWorker {
		
		private final ContentEditor contentEditor;
		
		LoaderAndUpdater(ContentEditor contentEditor) {
			super();
			this.contentEditor = contentEditor;
		}

		/* (non-Javadoc)
		 * @see org.ralbevik.gui.worker.SwingWorker#construct()
		 */
		public boolean construct() {
			contentEditor.contentInfo = null;
			contentEditor.contentInfo = contentEditor.reader.deserialize(contentEditor.contentFile);
			contentEditor.treeModel = new ContentTreeModel(contentEditor.contentInfo);
			contentEditor.getContentTree().setModel(contentEditor.treeModel);
			contentEditor.isModified = false;
			TreeHelper.expandAll(contentEditor.getContentTree());
			contentEditor.getContentTree().setSelectionPath(null);
			return false;
		}	
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#edit(java.lang.Object)
	 */
	public void edit(Object object) {
		// Loads the content first, so the tree model exists before the node lookup.
		edit();
		// The object is mapped back to its tree node through the model, and that node is selected.
		TreeHelper.selectNode(contentTree, 
				treeModel.getNodeFromUserObject(object), true);
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#setValidProcessHandler(org.ralbevik.gui.editor.ValidProcessHandler)
	 */
	public void setValidProcessHandler(ValidProcessHandler handler) {
		// Do Nothing
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getValidProcessHandler()
	 */
	public ValidProcessHandler getValidProcessHandler() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#isDocumentValid()
	 */
	public boolean isDocumentValid() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#save()
	 */
	public int save() {
		// The project's slide-show encoding is written into the content before serializing, so
		// getTextEncoding returns it afterwards.
		contentInfo.setEncoding(
				project.getProperties().getSlideshowEncoding());
		writer.serialize(contentFile, contentInfo);
		isModified = false;
		// Before any selection the table still holds the default JTable model, hence the type test
		// before resetting the edit state.
		TableModel model = metaDataTable.getModel();
		if (model instanceof MetaDataTableModel) {
			((MetaDataTableModel)metaDataTable.getModel()).resetEdition();
		}
		// The container is told the document is saved after isModified is cleared, so a following
		// modified call notifies it again.
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_SAVED);
		return 0;
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#cancel()
	 */
	public void cancel() {
		// Clearing contentInfo and thumbnailInfo forces a full reread from disk, discarding
		// unsaved edits; the cached thumbnails are kept.
		contentInfo = null;
		thumbnailInfo = null;
		loadAndUpdateGUI();
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_RESTORED);
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#reload()
	 */
	public void reload() {
		// A modified document is left untouched, so changes on disk do not overwrite unsaved
		// edits; otherwise the thumbnail cache is cleared as well.
		if (!isModified) {
			contentInfo = null;
			thumbnailInfo = null;
			thumbnails.clear();
			loadAndUpdateGUI();
		}
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#getDocumentName()
	 */
	public String getDocumentName() {
		// The name shown is the content file path relative to the project source directory.
		return FileHelper.relativePath(
				project.getSrcDirectory(), contentFile);
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.gui.editor.Editor#hasDocumentModified()
	 */
	public boolean hasDocumentModified() {
		return isModified;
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
		return FileManager.geFileIcon(contentFile);
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The outer split holds the tree over meta data on the left and the image over text on the
		// right.
		this.setContinuousLayout(true);
		this.setSize(new Dimension(328, 365));
		this.setLeftComponent(getLeftSideSplitPane());
		this.setRightComponent(getImagePartPanel());
	}

	/**
	 * This method initializes treeContainer	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getTreeContainer() {
		if (treeContainer == null) {
			treeContainer = new JScrollPane();
			treeContainer.setViewportView(getContentTree());
		}
		return treeContainer;
	}

	/**
	 * This method initializes jTree	
	 * 	
	 * @return javax.swing.JTree	
	 */
	JTree getContentTree() {
		if (contentTree == null) {
			contentTree = new JTree();
			// An empty model is set until loadAndUpdateGUI installs one built from the content.
			contentTree.setModel(new ContentTreeModel());
			contentTree.setCellRenderer(new ContentTreeCellRenderer(this));
			// Cell editing stays off until performStartEditing makes the tree editable.
			contentTree.setCellEditor(new ContentTreeCellEditor(
					contentTree, new DefaultTreeCellRenderer(), this));
			// Drag and drop of tree elements is handled by ListContentElementTransferHandler,
			// which is given this editor.
			contentTree.setTransferHandler(new ListContentElementTransferHandler(this));
			contentTree.setDragEnabled(true);
			contentTree.setRootVisible(true);
			contentTree.addTreeSelectionListener(this);
			contentTree.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mousePressed(java.awt.event.MouseEvent e) {
					// Any right-button press also counts, so the popup appears even where the
					// platform reports the popup trigger on release instead of press.
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
						onRightClick(e);
					}
				}
			});
			// Pressed keys handle Alt image-type letters and the Ctrl+Alt build and show chords;
			// typed keys handle Enter and Alt+B or Alt+D on selected nodes.
			contentTree.addKeyListener(new java.awt.event.KeyAdapter() {
				// the Listener on key pressed
				public void keyPressed(java.awt.event.KeyEvent e) {
					onKeyPressed(e);
				}

				public void keyTyped(java.awt.event.KeyEvent e) {
					onKeyTyped(e);
				}
			});
		}
		return contentTree;
	}	
	/**
	 * Handles key pressed events on the tree.
	 * With alt and an image type key, sets that type on the selected images
	 * and shows their meta data in the table.
	 * With ctrl alt B builds the slide-show, with ctrl alt D shows it.
	 * 
	 * @param e key event
	 */
	void onKeyPressed(java.awt.event.KeyEvent e) {
		TreePath[] tPaths = contentTree.getSelectionPaths();
		// getKeyText gives the key's display name, for example "P" for VK_P, which is compared
		// with the one-letter keys.
		String keyTextEvent = KeyEvent.getKeyText(e.getKeyCode());
		// Image-type keys act only with a selection, while the build and show chords below do not
		// need one.
		if (tPaths != null  
				&& (keyTextEvent.equals(IMAGE_TYPE_KEYS[0]) 
						|| keyTextEvent.equals(IMAGE_TYPE_KEYS[1])
						|| keyTextEvent.equals(IMAGE_TYPE_KEYS[2])
						|| keyTextEvent.equals(IMAGE_TYPE_KEYS[3]))) 
		{ if(e.getModifiers()== KeyEvent.ALT_MASK) {
			// The modifiers must equal ALT_MASK exactly, so Alt together with Shift or Ctrl
			// changes nothing.
			ArrayList list= new ArrayList();
			// Key "P" keeps the default 0, and "F", "C" and "U" give 1, 2 and 3, the same indexes
			// as IMAGE_TYPE_KEYS.
			int imageType = 0;
			if (keyTextEvent.equals(IMAGE_TYPE_KEYS[1])) {
				imageType = 1;
			}
			if (keyTextEvent.equals(IMAGE_TYPE_KEYS[2])) {
				imageType = 2;
			}
			if (keyTextEvent.equals(IMAGE_TYPE_KEYS[3])) {
				imageType = 3;
			}
			for (int i=0 ; i<tPaths.length; i++) {
				// currentNodeInAction is overwritten for each path because performSetImageType
				// reads its target from that field.
				currentNodeInAction = (DefaultMutableTreeNode) tPaths[i].getLastPathComponent();
				if (ContentEditorHelper.isImageInfoElement(currentNodeInAction)) {
					list.add(currentNodeInAction.getUserObject());
					// Images already of this type are left unchanged inside performSetImageType
					// but are still listed for the table.
					performSetImageType(imageType);
				}
			}
			// The table then shows every selected image, changed or not.
			metaDataTable.setModel(new MetaDataTableModel(this, list));
		}
		}

		// Ctrl+Alt+B and Ctrl+Alt+D act on the whole slide-show whatever is selected.
		if (keyTextEvent.equals(KEY_BUILD_PAGES) 
				&& e.getModifiers()== (KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK)){
			performBuildOneSlideShow();
		}
		if (keyTextEvent.equals(KEY_SHOW_SLIDE_SHOW) 
				&& e.getModifiers()== (KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK)){
			performShowOneSlideShow();
		}
	}

	/**
	 * Handles key events on the tree.
	 * If i pressed enter on a tree cell, then starts to edit that node
	 * If i pressed alt B on images then rebuilds their pages
	 * If i pressed alt D on images then shows the page of the first one
	 * @param e key event.
	 */
	void onKeyTyped(java.awt.event.KeyEvent e) {
		TreePath[] tPath = contentTree.getSelectionPaths();
		if (tPath != null) {
			// Enter edits only the first selected node.
			if (e.getKeyChar()== '\n'){ 
				currentNodeInAction = (DefaultMutableTreeNode) tPath[0].getLastPathComponent();
				performStartEditing();
			}else if((e.getKeyChar()=='b'|| e.getKeyChar()=='B') 
					&&  e.getModifiers()== KeyEvent.ALT_MASK	){
				setCursor(RalbeVikUI.waitCursor);
				// Each selected image is rebuilt in turn; non-image nodes in the selection are
				// skipped.
				for (int i=0; i<tPath.length; i++) {
					currentNodeInAction = (DefaultMutableTreeNode) tPath[i].getLastPathComponent();
					if (ContentEditorHelper.isImageInfoElement(currentNodeInAction)) {
						performRebuildOnePage();
					}
				}
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}else if((e.getKeyChar()=='d'|| e.getKeyChar()=='D') 
					&&  e.getModifiers()== KeyEvent.ALT_MASK	){
				for (int i=0; i<tPath.length; i++) {
					currentNodeInAction = (DefaultMutableTreeNode) tPath[i].getLastPathComponent();
					if (ContentEditorHelper.isImageInfoElement(currentNodeInAction)) {
						performShowOnePage();
						// Only the first selected image's page is shown; the return ends the scan.
						return;
					}
				}
			}
		}
	}

	void performBuildOneSlideShow() {
		boolean ok = true;
		// With unsaved changes the user is asked to save first; a false answer from
		// querySaveEditor stops the build.
		if (isModified) {
			ok = Main.get().getEditorManager().querySaveEditor(this, true,
					textDisplay.getString("save.before.page.build")); //$NON-NLS-1$
		}
		if (ok) {
			// The build covers the slide-show directory that holds the content file.
			Main.get().getRalbeVik().performOneSlideShowBuild(contentFile.getParentFile());
		}
	}

	void performRebuildOnePage() {
		boolean ok = true;
		// Same save prompt as the full build, asked before each page rebuild while changes are
		// pending.
		if (isModified) {
			ok = Main.get().getEditorManager().querySaveEditor(this, true,
					textDisplay.getString("save.before.page.build")); //$NON-NLS-1$
		}
		if (ok) {
			setCursor(RalbeVikUI.waitCursor);
			// The image comes from currentNodeInAction, so callers must point it at an image node
			// first.
			ImageInfo iInfo = (ImageInfo) currentNodeInAction.getUserObject();
			boolean changed = getBuilder().buildOnePage(getContentFile(), iInfo);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// When the builder reports a change, the content is reread from disk so the tree
			// matches it; this also clears the selection.
			if (changed) {
				loadAndUpdateGUI();
			}
		}
		// The main window state is refreshed even when the rebuild was declined.
		Main.get().getRalbeVik().updateGuiState();
	}

	/**
	 * This method sets the enable state of MenuItems in the popup menu
	 * of this Editor according to the node that fired the event.
	 * @param e right mouse click event.
	 */
	void onRightClick(java.awt.event.MouseEvent e) {
		// The node under the mouse, not the selection, becomes the target of every popup action.
		currentNodeInAction = TreeHelper.getNode(contentTree, e);
		if (currentNodeInAction != null) {
			if (ContentEditorHelper.isRootElement(currentNodeInAction)) {
				// Add-previous and add-next are offered only while that link is absent, so each
				// link exists at most once.
				getAddPreviousLinkMenuItem().setEnabled(
						contentInfo.getPrevious() == null);
				getAddNextLinkMenuItem().setEnabled(
						contentInfo.getNext() == null);
				getContentPopupMenu().show(contentTree, e.getX(), e.getY());
			} else if (ContentEditorHelper.isTitleElement(currentNodeInAction)) {
				// Title and description share one popup whose item label is switched here.
				getEditInfoMenuItem().setText(
						TextDisplayer.getString("edit.info.title.menu.item", getClass())); //$NON-NLS-1$
				getInfoPopupMenu().show(contentTree, e.getX(), e.getY());
			} else if (ContentEditorHelper.isDescriptionElement(currentNodeInAction)) {
				getEditInfoMenuItem().setText(
						TextDisplayer.getString("edit.info.description.menu.item", getClass())); //$NON-NLS-1$
				getInfoPopupMenu().show(contentTree, e.getX(), e.getY());
			} else if (ContentEditorHelper.isSectionElement(currentNodeInAction)) {
				SectionInfo sec = (SectionInfo) currentNodeInAction.getUserObject();	
				// A section can be removed only when empty, so no image leaves the content with
				// it.
				getRemoveSectionMenuItem().setEnabled(sec.getImages().isEmpty());
				getSectionPopupMenu().show(contentTree, e.getX(), e.getY());

			} else if (ContentEditorHelper.isImageInfoElement(currentNodeInAction)) {
				ImageInfo iInfo = (ImageInfo) currentNodeInAction
						.getUserObject();
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)currentNodeInAction.getParent();
				// The image node's parent is cast to its section, which becomes the origin of a
				// move.
				SectionInfo sec = (SectionInfo) parent.getUserObject();
				fillMoveToMenu(sec, iInfo);
				// The move-to submenu is disabled when every section already contains the image.
				getMoveToMenu().setEnabled(getMoveToMenu().getItemCount()>0);
				// Show page is offered only if the generated HTML page exists in the build
				// directory.
				getShowImagePageMenuItem().setEnabled(pageFile(iInfo).exists());
				int imageType = iInfo.getMetaData().getImageType();
				// Each type item is disabled for the type the image has; for example a type 1
				// image gets the "F" item greyed out.
				getDigitalPhotoImageTypeMenuItem().setEnabled(imageType != 0);
				getFilmImageTypeMenuItem().setEnabled(imageType != 1);
				getProcessingImageTypeMenuItem().setEnabled(imageType != 2);
				getUnknownImageTypeMenuItem().setEnabled(imageType != 3);
				getImagePopupMenu().show(contentTree, e.getX(), e.getY());

			} else if (ContentEditorHelper.isLinkElement(currentNodeInAction)) {
				getLinkPopupMenu().show(contentTree, e.getX(), e.getY());
			}
		}
	}

	private void fillMoveToMenu(final SectionInfo secOrigin, final ImageInfo imageInfo) {
		// Old items are removed because sections and the image's place can change between clicks.
		getMoveToMenu().removeAll();
		List secList = contentInfo.getSections();
		Iterator i = secList.iterator();
		while(i.hasNext()) {
			final SectionInfo sec = (SectionInfo) i.next() ;
			// The section holding the image is skipped by testing its image list.
			if (!sec.getImages().contains(imageInfo)) {
				JMenuItem item = new JMenuItem();
				item.setText(sec.toString());
				item.addActionListener(
						new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								// The listener captures the origin and target sections of this
								// click, so it acts on the state at the time the menu was built.
								moveImage(imageInfo, secOrigin, sec);
							}

						});
				getMoveToMenu().add(item);
			}
		}
	}

	void moveImage(ImageInfo imageInfo, SectionInfo secOrigin, SectionInfo secTacget) {
		DefaultMutableTreeNode sO = treeModel.getNodeFromUserObject(secOrigin);
		DefaultMutableTreeNode sT = treeModel.getNodeFromUserObject(secTacget);
		DefaultMutableTreeNode node = treeModel.getNodeFromUserObject(imageInfo);
		// Model and tree are changed in step: the image leaves the origin section's list and joins
		// the target's, then its node moves the same way.
		secOrigin.getImages().remove(imageInfo);
		secTacget.addImage(imageInfo);
		// resetImageNumber runs after the move so the numbers shown in the tree follow the new
		// placement.
		contentInfo.resetImageNumber();
		sO.remove(node);
		// add appends the node as the last child of the target section node.
		sT.add(node);
		// Both parents are reported as restructured so the tree redraws both sections.
		treeModel.nodeStructureChanged(sO);
		treeModel.nodeStructureChanged(sT);
		modified(false);
	}
	
	/**
	 * Show a page corresponding to the current tree node
	 * in the default browser.	
	 */
	void performShowOnePage() {
		// currentNodeInAction must hold an ImageInfo; the page path comes from pageFile.
		ShowHelper.performShowOneFile(
				pageFile(
						(ImageInfo) 
						currentNodeInAction.getUserObject()));
	}

	void performShowOneSlideShow() {
		ShowHelper.performShowSlideshowDir(contentFile.getParentFile());
	}
	
	private File pageFile(ImageInfo iInfo) {
		// The content file's directory is mapped from the source directory into the build
		// directory, where generated pages are looked up.
		File dir = FileHelper.fileInTargetDir(
				project.getSrcDirectory(), 
				contentFile.getParentFile(),
				project.getBuildDirectory());
		// The page is named after the image file name plus ".html"; for example "x" gives
		// "x.html".
		return new File(dir, 
				new StringBuffer().append(iInfo.getFileName()).append('.')
				.append("html").toString()); //$NON-NLS-1$
	}

	/**
	 * This method initializes contentPopupMenu	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	private JPopupMenu getContentPopupMenu() {
		if (contentPopupMenu == null) {
			contentPopupMenu = new JPopupMenu();
			// Items appear in the order previous link, next link, section.
			contentPopupMenu.add(getAddPreviousLinkMenuItem());
			contentPopupMenu.add(getAddNextLinkMenuItem());
			contentPopupMenu.add(getAddSectionMenuItem());
		}
		return contentPopupMenu;
	}

	/**
	 * This method initializes addNextLinkMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getAddNextLinkMenuItem() {
		if (addNextLinkMenuItem == null) {
			addNextLinkMenuItem = new JMenuItem();
			addNextLinkMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performAddNextLink();
				}
			});
			textDisplay.register(addNextLinkMenuItem, "add.next.link.menu.item"); //$NON-NLS-1$
		}
		return addNextLinkMenuItem;
	}

	void performAddNextLink() {
		// Cancelling the chooser leaves everything unchanged.
		File slideshow = getSlideShowDirLink();
		if (slideshow != null) {
			// The link text defaults to the chosen directory name, and the ref is a URL relative
			// to the content file's directory.
			String text = slideshow.getName();
			String ref = FileHelper.relativeURL(contentFile.getParentFile(), slideshow);
			contentInfo.setNext(ref, text);
			SlideShowRefInfo refInfo = contentInfo.getNext();
			DefaultMutableTreeNode contentNode = (DefaultMutableTreeNode) treeModel.getRoot();
			DefaultMutableTreeNode nNode = new DefaultMutableTreeNode(refInfo);
			// The next link goes to root index 2 after an existing previous link, otherwise to
			// index 1, keeping the first root child in front.
			if (contentInfo.getPrevious() != null) {
				contentNode.insert(nNode, 2);
			} else {
				contentNode.insert(nNode, 1);
			}
			// The whole root is reported as restructured, then everything is expanded again.
			treeModel.nodeStructureChanged(contentNode);
			TreeHelper.expandAll(contentTree);
			TreeHelper.selectNode(contentTree, nNode, false);
			// Marked modified only after the model and the tree both hold the new link.
			modified(false);
		}
	}

	/**
	 * This method initializes addPreviousLinkMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getAddPreviousLinkMenuItem() {
		if (addPreviousLinkMenuItem == null) {
			addPreviousLinkMenuItem = new JMenuItem();
			addPreviousLinkMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performAddPreviousLink();
				}
			});
			textDisplay.register(addPreviousLinkMenuItem, "add.previous.link.menu.item"); //$NON-NLS-1$
		}
		return addPreviousLinkMenuItem;
	}

	void performAddPreviousLink() {
		File slideshow = getSlideShowDirLink();
		if (slideshow != null) {
			String text = slideshow.getName();
			String ref = FileHelper.relativeURL(contentFile.getParentFile(), slideshow);
			contentInfo.setPrevious(ref, text);
			SlideShowRefInfo refInfo = contentInfo.getPrevious();
			DefaultMutableTreeNode contentNode = (DefaultMutableTreeNode) treeModel.getRoot();
			DefaultMutableTreeNode pNode = new DefaultMutableTreeNode(refInfo);
			// The previous link always goes to root index 1, right after the first root child and
			// before any next link.
			contentNode.insert(pNode, 1);
			treeModel.nodeStructureChanged(contentNode);
			TreeHelper.expandAll(contentTree);
			TreeHelper.selectNode(contentTree, pNode, true);
			modified(false);
		}
	}

	/**
	 * This method initializes addSectionMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getAddSectionMenuItem() {
		if (addSectionMenuItem == null) {
			addSectionMenuItem = new JMenuItem();
			textDisplay.register(addSectionMenuItem, "add.section.menu.item"); //$NON-NLS-1$
			addSectionMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performAddSection();
				}
			});
		}
		return addSectionMenuItem;
	}
	
	void performAddSection() {
		// currentNodeInAction is the root here, because this item is only on the root popup; the
		// section is appended to both the content and the root node.
		SectionInfo section = new SectionInfo();
		DefaultMutableTreeNode sNode = new DefaultMutableTreeNode(section);
		contentInfo.addSection(section);
		modified(false);
		currentNodeInAction.add(sNode);
		treeModel.nodeStructureChanged(currentNodeInAction);
		// The new section is selected so its empty title can be edited at once.
		TreeHelper.selectNode(contentTree, sNode, true);
	}

	void performInsertSection() {
		DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) currentNodeInAction.getParent();
		int index = pNode.getIndex(currentNodeInAction);
		SectionInfo sectionInfo = new SectionInfo();
		// sectionsOffset turns a tree index into a section-list index by subtracting the root
		// children before the sections. Example: offset 3 and clicked section at tree index 4 put
		// the new section at list position 2 and tree index 5.
		contentInfo.insertSectionAt(sectionInfo, index+1 - ContentEditorHelper.sectionsOffset(contentInfo));
		DefaultMutableTreeNode node= new DefaultMutableTreeNode(sectionInfo);
		pNode.insert(node, index+1);
		modified(false);
		treeModel.nodeStructureChanged(pNode);
		TreeHelper.expandAll(contentTree);
		TreeHelper.selectNode(contentTree, node, true);
	}

	void performStartEditing() {
		// Root and info nodes cannot be edited in place, so nothing happens for them.
		if (!(ContentEditorHelper.isRootElement(currentNodeInAction) ||
				ContentEditorHelper.isInfoElement(currentNodeInAction))) {
			// The text editor is disabled while the cell editor runs; elementEditionEnd enables it
			// again.
			contentTextEditor.setEditionEnabled(false);
			// The tree is editable only for this edit; elementEditionEnd turns editing off again.
			getContentTree().setEditable(true);
			contentTree.startEditingAtPath(
					new TreePath(currentNodeInAction.getPath()));
		}
	}
	
	/**
	 * This method initializes sectionPopupMenu	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	private JPopupMenu getSectionPopupMenu() {
		if (sectionPopupMenu == null) {
			sectionPopupMenu = new JPopupMenu();
			sectionPopupMenu.add(getEditSectionTitleMenuItem());
			sectionPopupMenu.add(getInsertSectionMenuItem());
			sectionPopupMenu.add(getRemoveSectionMenuItem());
		}
		return sectionPopupMenu;
	}

	/**
	 * This method initializes editSectionTitleMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getEditSectionTitleMenuItem() {
		if (editSectionTitleMenuItem == null) {
			editSectionTitleMenuItem = new JMenuItem();
			textDisplay.register(editSectionTitleMenuItem, "edit.section.title.menu.item"); //$NON-NLS-1$
			editSectionTitleMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			editSectionTitleMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performStartEditing();
				}
			});
		}
		return editSectionTitleMenuItem;
	}

	/**
	 * This method initializes removeSectionMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getRemoveSectionMenuItem() {
		if (removeSectionMenuItem == null) {
			removeSectionMenuItem = new JMenuItem();
			removeSectionMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performRemoveSection();
				}
			});
			textDisplay.register(removeSectionMenuItem, "remove.section.menu.item"); //$NON-NLS-1$
		}
		return removeSectionMenuItem;
	}

	void performRemoveSection() {
		// Only reached for empty sections, since onRightClick enables the item only then, so no
		// image is dropped.
		SectionInfo sec = (SectionInfo) currentNodeInAction.getUserObject();
		contentInfo.removeSection(sec);
		// Both the content list and the tree node are updated, then the parent is reported as
		// restructured.
		DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) currentNodeInAction.getParent();
		pNode.remove(currentNodeInAction);
		treeModel.nodeStructureChanged(pNode);
		TreeHelper.expandAll(contentTree);
		modified(false);
	}

	/**
	 * This method initializes ImagePopupMenu	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	private JPopupMenu getImagePopupMenu() {
		// langChanged resets this field, so the popup is rebuilt then; the menu items inside are
		// reused from their own fields.
		if (ImagePopupMenu == null) {
			JSeparator jSeparator = new JSeparator();
			ImagePopupMenu = new JPopupMenu();
			ImagePopupMenu.add(getEditImageCommentMenuItem());
			ImagePopupMenu.add(getResetDefaultImageCommentMenuItem());
			ImagePopupMenu.add(getMoveToMenu());
			ImagePopupMenu.add(jSeparator);
			ImagePopupMenu.add(getDigitalPhotoImageTypeMenuItem());
			ImagePopupMenu.add(getFilmImageTypeMenuItem());
			ImagePopupMenu.add(getProcessingImageTypeMenuItem());
			ImagePopupMenu.add(getUnknownImageTypeMenuItem());
			ImagePopupMenu.add(getRestoreImageMetaDataMenuItem());
			ImagePopupMenu.add(new JSeparator());
			ImagePopupMenu.add(getRebuildImagePageMenuItem());
			ImagePopupMenu.add(getShowImagePageMenuItem());
		}
		return ImagePopupMenu;
	}

	/**
	 * This method initializes restoreImageMetaDataMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getRestoreImageMetaDataMenuItem() {
		if (restoreImageMetaDataMenuItem == null) {
			restoreImageMetaDataMenuItem = new JMenuItem();
			restoreImageMetaDataMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performRestoreImageMetaData();
				}
			});
		}
		// The label is registered each time the getter runs, including each time the image popup
		// is rebuilt.
		textDisplay.register(restoreImageMetaDataMenuItem, "restore.meta.data.menu.item"); //$NON-NLS-1$
		return restoreImageMetaDataMenuItem;
	}

	void performRestoreImageMetaData() {
		ImageInfo iInfo = (ImageInfo) currentNodeInAction.getUserObject();
		// The current type is kept; only the values are reread from the image file.
		int imageType = iInfo.getMetaData().getImageType();
		ImageData imgData = new ImageData(getImageFile(iInfo));
		imgData.readMetaData(imageType);
		ImageMetaData iMData = new ImageMetaData(imageType);
		// Keys for the type and values read from the file are paired by index, so the values array
		// needs at least as many entries as keys.
		String[] keys = ImageMetadataHelper.getImageMetaDataKeys(imageType);
		String[] values = imgData.getMetaDatas();
		for (int i=0; i<keys.length; i++) {
			iMData.put(keys[i], values[i]);
		}
		iInfo.forceSetMetaData(iMData);
		TreePath[] paths = contentTree.getSelectionPaths();
		// When nothing is selected, the clicked node is selected so the views follow the changed
		// image.
		if (paths == null) {
			TreeNode[] nodes = currentNodeInAction.getPath();
			contentTree.setSelectionPath(new TreePath(nodes));
		}
		modified(false);
		List l = new ArrayList();
		l.add(iInfo);
		// The table then shows only this image.
		metaDataTable.setModel(new MetaDataTableModel(this, l));

	}

	/**
	 * This method initializes unknownImageTypeMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getUnknownImageTypeMenuItem() {
		if (unknownImageTypeMenuItem == null) {
			unknownImageTypeMenuItem = new JMenuItem();
			// The accelerator letter comes from IMAGE_TYPE_KEYS, so the menu shows the same Alt
			// key that onKeyPressed handles.
			char key = IMAGE_TYPE_KEYS[3].charAt(0);
			unknownImageTypeMenuItem.setAccelerator(KeyStroke.getKeyStroke(key, KeyEvent.ALT_MASK));
			unknownImageTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performSetOneImageType(3);
				}
			});
			textDisplay.register(unknownImageTypeMenuItem, "unknown.image.type.menu.item"); //$NON-NLS-1$
		}
		return unknownImageTypeMenuItem;
	}

	/**
	 * This method initializes digitalPhotoImageTypeMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getDigitalPhotoImageTypeMenuItem() {
		if (digitalPhotoImageTypeMenuItem == null) {
			digitalPhotoImageTypeMenuItem = new JMenuItem();
			char key = IMAGE_TYPE_KEYS[0].charAt(0);
			digitalPhotoImageTypeMenuItem.setAccelerator(KeyStroke.getKeyStroke(key, KeyEvent.ALT_MASK));
			digitalPhotoImageTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performSetOneImageType(0);
				}
			});
			textDisplay.register(digitalPhotoImageTypeMenuItem, "digital.image.type.menu.item"); //$NON-NLS-1$
		}
		return digitalPhotoImageTypeMenuItem;
	}

	/**
	 * This method initializes editImageCommentMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getEditImageCommentMenuItem() {
		if (editImageCommentMenuItem == null) {
			editImageCommentMenuItem = new JMenuItem();
			textDisplay.register(editImageCommentMenuItem, "edit.image.comment.menu.item"); //$NON-NLS-1$
			editImageCommentMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			editImageCommentMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performStartEditing();
				}
			});
		}
		return editImageCommentMenuItem;
	}

	private JMenuItem getResetDefaultImageCommentMenuItem() {
		if (resetDefaultImageCommentMenuItem == null) {
			resetDefaultImageCommentMenuItem = new JMenuItem();
			resetDefaultImageCommentMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performSetDefaultImageComment();
				}
			});
			textDisplay.register(resetDefaultImageCommentMenuItem, "reset.default.image.comment.menu.item"); //$NON-NLS-1$
		}
		return resetDefaultImageCommentMenuItem;
	}

	void performSetDefaultImageComment() {
		ImageInfo imageInfo = (ImageInfo) currentNodeInAction.getUserObject();
		ImageData iData = new ImageData(getImageFile(imageInfo));
		// The comment stored in the image file wins; the project default is used only when it is
		// null or empty.
		String comment = iData.getUserComment();
		if (comment == null || comment.length() == 0) {
			comment = Main.get().getCurrentProject().getProperties().getDefaultImageComment();
		}
		imageInfo.setStringValue(comment);
		// The tree node and the text editor are both refreshed so they show the new comment.
		treeModel.nodeChanged(currentNodeInAction);
		contentTextEditor.reload();
		modified(false);
	}
	
	/**
	 * This method initializes rebuildImagePageMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getRebuildImagePageMenuItem() {
		if (rebuildImagePageMenuItem == null) {
			rebuildImagePageMenuItem = new JMenuItem();
			textDisplay.register(rebuildImagePageMenuItem, "rebuild.image.page.menu.item"); //$NON-NLS-1$
			// Alt+B, matching the per-image rebuild in onKeyTyped.
			rebuildImagePageMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_MASK));
			rebuildImagePageMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performRebuildOnePage();
				}
			});
		}
		return rebuildImagePageMenuItem;
	}

	/**
	 * This method initializes showImagePageMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getShowImagePageMenuItem() {
		if (showImagePageMenuItem == null) {
			showImagePageMenuItem = new JMenuItem();
			textDisplay.register(showImagePageMenuItem, "show.image.page.menu.item"); //$NON-NLS-1$
			showImagePageMenuItem.setAccelerator(
					KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK));
			showImagePageMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performShowOnePage();
				}
			});
		}
		return showImagePageMenuItem;
	}

	/**
	 * This method initializes linkPopupMenu	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	private JPopupMenu getLinkPopupMenu() {
		if (linkPopupMenu == null) {
			linkPopupMenu = new JPopupMenu();
			linkPopupMenu.add(getEditRefLinkMenuItem());
			linkPopupMenu.add(getEditTextLinkMenuItem());
			linkPopupMenu.add(getRemoveLinkMenuItem());
		}
		return linkPopupMenu;
	}

	/**
	 * This method initializes removeLinkMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getRemoveLinkMenuItem() {
		if (removeLinkMenuItem == null) {
			removeLinkMenuItem = new JMenuItem();
			removeLinkMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performRemoveLink();
				}
			});
			textDisplay.register(removeLinkMenuItem, "remove.link.menu.item"); //$NON-NLS-1$
		}
		return removeLinkMenuItem;
	}

	void performRemoveLink() {
		SlideShowRefInfo refInfo = (SlideShowRefInfo) currentNodeInAction.getUserObject();
		// The parent is read before removeFromParent, which detaches the node and clears its
		// parent.
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNodeInAction.getParent();
		// The link is removed from the content model as well as from the tree.
		contentInfo.removeLink(refInfo);
		currentNodeInAction.removeFromParent();
		treeModel.nodeStructureChanged(parent);
		TreeHelper.expandAll(contentTree);
		modified(false);
	}

	/**
	 * This method initializes editTextLinkMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getEditTextLinkMenuItem() {
		if (editTextLinkMenuItem == null) {
			editTextLinkMenuItem = new JMenuItem();
			textDisplay.register(editTextLinkMenuItem, "edit.text.link.menu.item"); //$NON-NLS-1$
			editTextLinkMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			editTextLinkMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performStartEditing();
				}
			});
		}
		return editTextLinkMenuItem;
	}

	/**
	 * This method initializes editRefLinkMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getEditRefLinkMenuItem() {
		if (editRefLinkMenuItem == null) {
			editRefLinkMenuItem = new JMenuItem();
			textDisplay.register(editRefLinkMenuItem, "edit.ref.link.menu.item"); //$NON-NLS-1$
			editRefLinkMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performChangeLink();
				}
			});
		}
		return editRefLinkMenuItem;
	}

	void performChangeLink() {
		File slideshow = getSlideShowDirLink();
		if (slideshow == null) {
			// Directory choice cancelled
			return;
		}
		SlideShowRefInfo refInfo = (SlideShowRefInfo) currentNodeInAction.getUserObject();
		// Only the href changes, kept relative to the content file's directory; the link text
		// stays.
		refInfo.setHref(FileHelper.relativeURL(contentFile.getParentFile(), slideshow));
		treeModel.nodeChanged(currentNodeInAction);
		modified(false);
	}

	/**
	 * This method initializes InfoPopupMenu	
	 * 	
	 * @return javax.swing.JPopupMenu	
	 */
	private JPopupMenu getInfoPopupMenu() {
		if (InfoPopupMenu == null) {
			InfoPopupMenu = new JPopupMenu();
			InfoPopupMenu.add(getEditInfoMenuItem());
		}
		return InfoPopupMenu;
	}

	/**
	 * This method initializes editInfoMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getEditInfoMenuItem() {
		if (editInfoMenuItem == null) {
			editInfoMenuItem = new JMenuItem();
			// Enter starts in-place editing of the title or description, as on the other popups.
			editInfoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			editInfoMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performStartEditing();
				}
			});
		}
		return editInfoMenuItem;
	}

	/**
	 * This method initializes insertSectionMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getInsertSectionMenuItem() {
		if (insertSectionMenuItem == null) {
			insertSectionMenuItem = new JMenuItem();
			textDisplay.register(insertSectionMenuItem, "insert.section.menu.item"); //$NON-NLS-1$
			insertSectionMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performInsertSection();
				}
			});
		}
		return insertSectionMenuItem;
	}

	/**
	 * This method initializes imageScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getImageScrollPane() {
		if (imageScrollPane == null) {
			imageScrollPane = new JScrollPane();
			imageScrollPane.setViewportView(getImageDisplayer());
		}
		return imageScrollPane;
	}

	/**
	 * This method initializes contentTextEditor	
	 * 	
	 * @return javax.swing.JComponent	
	 */
	private JComponent getContentTextEditor() {
		if (contentTextEditor == null) {
			contentTextEditor = new ContentTextEditor();
			contentTextEditor.setEditorObserver(this);
		}
		return contentTextEditor;
	}

	/**
	 * This method initializes imagePartPanel	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getImagePartPanel() {
		if (imagePartPanel == null) {
			imagePartPanel = new JSplitPane();
			imagePartPanel.setContinuousLayout(true);
			imagePartPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
			imagePartPanel.setDividerSize(7);
			imagePartPanel.setOneTouchExpandable(true);
			// 400 is only the initial divider; applyPreferences may replace it with a saved value.
			imagePartPanel.setDividerLocation(400);
			imagePartPanel.setTopComponent(getImageScrollPane());
			imagePartPanel.setBottomComponent(getContentTextEditor());
		}
		return imagePartPanel;
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.gui.image.ImageDisplayerObsever#imageSizeTypeChanged(
	 * org.ralbevik.gui.image.ImageDisplayer)
	 */
	public void imageSizeTypeChanged(ImageDisplayer imageDisplayer) {
		// Each switch between full and fitted size is saved at once.
		storeImageFullSizePreferences();
	}

	/**
	 * No action is taken when the displayer starts or finishes reading a file.
	 */
	public void imageFileReadStart(ImageDisplayer imageDisplayer) {

	}

	public void imageFileReadDone(ImageDisplayer imageDisplayer) {
		
	}

	/**
	 * This method initializes imageDisplayer	
	 * 	
	 * @return org.ralbevik.gui.image.ImageDisplayer	
	 */
	private ImageDisplayer getImageDisplayer() {
		if (imageDisplayer == null) {
			imageDisplayer = new ImageDisplayer();
			imageDisplayer.setObserver(this);
		}
		return imageDisplayer;
	}

	/**
	 * This method initializes leftSideSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getLeftSideSplitPane() {
		if (leftSideSplitPane == null) {
			leftSideSplitPane = new JSplitPane();
			leftSideSplitPane.setContinuousLayout(true);
			leftSideSplitPane.setDividerSize(7);
			leftSideSplitPane.setOneTouchExpandable(true);
			// 200 is only the initial divider; applyPreferences may replace it with a saved value.
			leftSideSplitPane.setDividerLocation(200);
			leftSideSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			leftSideSplitPane.setTopComponent(getTreeContainer());
			leftSideSplitPane.setBottomComponent(getMetaDataScrollPane());
		}
		return leftSideSplitPane;
	}

	/**
	 * This method initializes metaDataScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getMetaDataScrollPane() {
		if (metaDataScrollPane == null) {
			metaDataScrollPane = new JScrollPane();
			metaDataScrollPane.setViewportView(getMetaDataTable());
		}
		return metaDataScrollPane;
	}

	/**
	 * This method initializes metaDataTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getMetaDataTable() {
		if (metaDataTable == null) {
			metaDataTable = new JTable();
			metaDataTable.setEnabled(true);
			// The renderer and editor apply to every column, since all are registered for Object.
			metaDataTable.setDefaultRenderer(Object.class, new MetaDataTableRenderer());
			metaDataTable.setDefaultEditor(Object.class, new MetaDataTableCellEditor());
		}
		return metaDataTable;
	}

	/**
	 * This method initializes filmImageTypeMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getFilmImageTypeMenuItem() {
		if (filmImageTypeMenuItem == null) {
			filmImageTypeMenuItem = new JMenuItem();
			textDisplay.register(filmImageTypeMenuItem, "film.image.type.menu.item"); //$NON-NLS-1$
			char key = IMAGE_TYPE_KEYS[1].charAt(0);
			filmImageTypeMenuItem.setAccelerator(KeyStroke.getKeyStroke(key, KeyEvent.ALT_MASK));
			filmImageTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performSetOneImageType(1);
				}
			});
		}
		return filmImageTypeMenuItem;
	}

	/**
	 * This method initializes processingImageTypeMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getProcessingImageTypeMenuItem() {
		if (processingImageTypeMenuItem == null) {
			processingImageTypeMenuItem = new JMenuItem();
			textDisplay.register(processingImageTypeMenuItem, "processing.image.type.menu.item"); //$NON-NLS-1$
			char key = IMAGE_TYPE_KEYS[2].charAt(0);
			processingImageTypeMenuItem.setAccelerator(KeyStroke.getKeyStroke(key, KeyEvent.ALT_MASK));
			processingImageTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					performSetOneImageType(2);
				}
			});
		}
		return processingImageTypeMenuItem;
	}

	void performSetOneImageType(int imageType) {
		// Used from the popup: the type is set on the clicked node only, which is then shown alone
		// in the table.
		performSetImageType(imageType);
		List l = new ArrayList();
		l.add(currentNodeInAction.getUserObject());
		metaDataTable.setModel(new MetaDataTableModel(this, l));
	}
	
	void performSetImageType(int imageType) {
		ImageInfo iInfo = (ImageInfo) currentNodeInAction.getUserObject();
		// Acts on currentNodeInAction and does nothing when the type is already set, so no
		// modification is flagged then.
		if (iInfo.getMetaData().getImageType() != imageType) {
			ImageData imgData = new ImageData(getImageFile(iInfo));
			// Meta data is reread from the image file for the new type, and the old values are
			// discarded.
			imgData.readMetaData(imageType);
			ImageMetaData iMData = new ImageMetaData(imageType);
			String[] keys = ImageMetadataHelper.getImageMetaDataKeys(imageType);
			String[] values = imgData.getMetaDatas();
			// Keys for the new type and values from the file are paired by index.
			for (int i=0; i<keys.length; i++) {
				iMData.put(keys[i], values[i]);
			}
			iInfo.setMetaData(iMData);
			TreePath[] paths = contentTree.getSelectionPaths();
			// When nothing is selected, the changed node is selected so the views follow it.
			if (paths == null) {
				TreeNode[] nodes = currentNodeInAction.getPath();
				contentTree.setSelectionPath(new TreePath(nodes));
			}
			modified(false);
		}
	}

	/**
	 * This method initializes moveToMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getMoveToMenu() {
		if (moveToMenu == null) {
			moveToMenu = new JMenu();
			// The label is registered with textDisplay once, when the submenu is first created.
			textDisplay.register(moveToMenu, "move.to.menu"); //$NON-NLS-1$
		}
		return moveToMenu;
	}
	
}
