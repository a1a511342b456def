package org.ralbevik.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.tab.CloseTabbedPane;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.produce.links.LinkChangeEvent;
import org.ralbevik.produce.links.LinkChangeListener;
import org.ralbevik.produce.sow.SowEventListener;
import org.ralbevik.project.SlideShowProject;

/**
 * Mirrors the open editors as tabs of the main frame. It also reloads an open editor when
 * slideshow content for its document is written or saved.
 */
public class XissEditorsContainer implements EditorsContainer,
		SowEventListener, LinkChangeListener {

	private static final String changeMark = "*";

	EditorManager manager;

	// The main frame
	private RalbeVik guiEditorsContainer;

	/** List of the Editors. */
	private List editors;

	// Popup Menu Item
	private JMenuItem[] extraItems = null;

	// Popup Menu
	private JPopupMenu editorsContainerPopupMenu = null;

	private JMenuItem closeCurrentMenuItem = null;

	private JMenuItem closeOthersMenuItem = null;

	private JMenuItem closeAllMenuItem = null;

	private JSeparator saveCloseSeparator = null;

	private JMenuItem saveEditorsContainerMenuItem = null;

	private JMenuItem cancelEditorsContainerMenuItem = null;

	private JSeparator currentEditorSeparator = null;

	// I18n
	private TextDisplayer textDisplayer;

	/**
	 * Construct the Text Editor's Container
	 */
	public XissEditorsContainer(EditorManager manager) {
		this.manager = manager;
		this.editors = new ArrayList();
		textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
	}

	public Component getGuiComponent() {
		return guiEditorsContainer;
	}

	public void setGuiComponent(Component gui) {
		// Throws ClassCastException unless gui is a RalbeVik. Must be called before any editor is
		// added, since every method here uses this frame.
		guiEditorsContainer = (RalbeVik) gui;
	}

	/**
	 * Add the Editor.
	 *
	 * @param editor the editor to add.
	 */
	public void addEditor(Editor editor) {
		// Appended to the list before its tab is added, keeping both in the same order.
		editors.add(editor);
		addEditorInternal(editor);
		guiEditorsContainer.editorsAdded();
	}

	/**
	 * Add the Editors.
	 *
	 * @param editors the editors to add.
	 */
	public void addEditors(Editor[] editors) {
		for (int i = 0; i < editors.length; i++) {
			this.editors.add(editors[i]);
			addEditorInternal(editors[i]);
		}
		// The frame is told only once, after the whole array is added.
		guiEditorsContainer.editorsAdded();
	}

	/**
	 * Return the list of the open editors.
	 *
	 * @return the list of editors.
	 */
	public List getEditors() {
		// This is the live list. Changing it directly breaks its alignment with the tabs.
		return editors;
	}

	/**
	 * Test if at least one editor is open.
	 *
	 * @return true if an editor at least exist.
	 */
	public boolean hasEditors() {
		return !editors.isEmpty();
	}

	/**
	 * Number of open Text Editors.
	 *
	 * @return the number of open Text Editors.
	 */
	public int editorsCount() {
		return editors.size();
	}

	/**
	 * Remove the editor.
	 *
	 * @param editor the editor to remove.
	 */
	public void removeEditor(Editor editor) {
		editors.remove(editor);
		guiEditorsContainer.removeEditorInternal(editor);
	}

	/**
	 * Return the editor for a document or return null if not found.
	 *
	 * @param document the document associated to the editor.
	 *
	 * @return the editor.
	 */
	public Editor getEditor(Object document) {
		Editor editor = null;
		Iterator i = editors.iterator();
		// Stops at the first match. Each editor's document must be non-null, while a null argument
		// simply finds nothing.
		while (i.hasNext() && editor == null) {
			Editor e = (Editor) i.next();
			if (e.getEditedDocument().equals(document)) {
				editor = e;
			}
		}
		return editor;
	}

	/**
	 * Return the editor at index.
	 *
	 * @param the editor index.
	 *
	 * @return the editor.
	 */
	public Editor getEditorAt(int index) {
		// Throws IndexOutOfBoundsException outside 0 to editorsCount() - 1.
		return (Editor) editors.get(index);
	}

	/**
	 * Return the index of the editor.
	 *
	 * @param the editor.
	 *
	 * @return the index of the editor.
	 */
	public int getEditorIndex(Editor editor) {
		return editors.indexOf(editor);
	}

	/**
	 * Notify this mediator that a document has changed.
	 *
	 * @param editor the editor associated to the document.
	 * @param status the status of the document changed.
	 */
	public void editorStatusChange(Editor editor, int status) {
		editorStatusChangeInternal(editor, status);
	}

	/**
	 * Select the Text Editor in the container.
	 *
	 * @param the Editor.
	 */
	public void setCurrentEditor(Editor editor) {
		// An editor not in the list is ignored, and preferences update only after a real
		// selection.
		int index = editors.indexOf(editor);
		if (index >= 0) {
			setCurrentEditorInternal(index);
			((XissEditorManager) Main.get().getEditorManager()).updatePreferences();
		}
	}

	/**
	 * Return the current Text Editor from the Text Editor Container.
	 *
	 * @return the Editor, or null if none is selected
	 */
	public Editor getCurrentEditor() {
		// The tabbed pane gives -1 when no tab is selected.
		int index = getCurrentEditorInternal();
		if (index >= 0) {
			// Editor list index and tab index are treated as the same number, so editors must be
			// added to and removed from the list and the tabbed pane in the same order.
			return (Editor) editors.get(index);
		}
		return null;
	}

	/**
	 * return the number of Modified Documents.
	 *
	 * @return the number of Modified Documents.
	 */
	public int countModified() {
		int nbModif = 0;
		Iterator i = editors.iterator();
		while (i.hasNext()) {
			Editor e = (Editor) i.next();
			if (e.hasDocumentModified()) {
				nbModif++;
			}
		}
		return nbModif;
	}

	/**
	 * Return the index of the Document selected in the TabbedPane.
	 *
	 * @return the selected index.
	 */
	private int getCurrentEditorInternal() {
		return guiEditorsContainer.getEditorsTabbedPane().getSelectedIndex();
	}


	/**
	 * Change the displayed Document if possible by selecting it in TabbedPane.
	 *
	 * @param editorIndex the index of the editor's document displayed.
	 */
	private void setCurrentEditorInternal(int editorIndex) {
		guiEditorsContainer.getEditorsTabbedPane().setSelectedIndex(editorIndex);
	}

	/**
	 * Add a new editor's document to the tabbed panes.
	 *
	 * @param editor the Editor added to the container.
	 *
	 * @return the index for the Editor's Document.
	 */
	private int addEditorInternal(Editor editor) {
		CloseTabbedPane tabbedPane = guiEditorsContainer.getEditorsTabbedPane();
		String name = editor.getDocumentName();
		// Names over 25 chars get a shortened title, with the full name as tooltip.
		if (name.length() > 25) {
			String displayName = documentDisplayName(editor);
			Component c = editor.getEditorGuiComponent();
			tabbedPane.addTab(displayName, c, editor.getIcon());
			// The tab index is found by its component, since addTab appends at the end.
			tabbedPane.setToolTipTextAt(tabbedPane.indexOfComponent(c), name);
		}
		else {
			tabbedPane.addTab(name, editor.getEditorGuiComponent(), editor.getIcon());
		}
		int edIndex = tabbedPane.indexOfComponent(editor.getEditorGuiComponent());
		tabbedPane.setBackgroundAt(edIndex, Color.white);
		return edIndex;
	}

	/**
	 * Shorten a long document name for display in a tab.
	 *
	 * @param editor the editor of the document.
	 * @return the name to display.
	 */
	private String documentDisplayName(Editor editor) {
		// Only backslash separators are seen. "C:\work\project\slides\content.xml" (34 chars)
		// keeps the last two segments without extension: "...slides\content". With one backslash
		// the full name stays. Without an extension no "..." is prefixed. Names of 25 chars or
		// fewer return unchanged.
		String name = editor.getDocumentName();
		String displayName = name;
		if (name.length() > 25) {
			int indexL = name.lastIndexOf('\\');
			if (indexL > 0) {
				int index = name.lastIndexOf('\\', indexL - 1);
				if (index > 0 ) {
					displayName = name.substring(index + 1);
					index = displayName.lastIndexOf('.');
					if (index > 0 ) {
						displayName = "..." + displayName.substring(0, index);
					}
				}
			}
			else {
				// No backslash, or one only at position 0: 11 leading chars, "..." and 11 trailing
				// chars, so a 30-char name becomes 25 chars.
				displayName = name.substring(0, 11) + "..." + name.substring(name.length() - 11);
			}
		}
		return displayName;
	}

	/**
	 * Called when the editor status change.
	 * @param editor
	 * @param status
	 */
	private void editorStatusChangeInternal(Editor editor, int status) {
		CloseTabbedPane tabbedPane = guiEditorsContainer.getEditorsTabbedPane();
		// DOCUMENT_CLOSED and DOCUMENT_OPENED leave tab and file manager untouched, but the File
		// menu is still refreshed below.
		if (status == EditorManager.DOCUMENT_CLOSED || status == EditorManager.DOCUMENT_OPENED) {
			// Do nothing
		}
		else {
			int index = tabbedPane.indexOfComponent(editor.getEditorGuiComponent());
			if (editor.getEditedDocument() instanceof File) {
				// The file manager is told of the change even when no tab holds the editor.
				guiEditorsContainer.getFileManager().fileInEditionChanged(editor,
																		   status);
			}
			if (index >= 0) {
				switch (status) {
					case EditorManager.DOCUMENT_MODIFIED:
						tabbedPane.setTitleAt(index, changeMark +
										   documentDisplayName(editor));
						break;
					case EditorManager.DOCUMENT_RESTORED:
					case EditorManager.DOCUMENT_SAVED:
						tabbedPane.setTitleAt(index,
											   documentDisplayName(editor));
						Object doc = editor.getEditedDocument();
						if (doc instanceof File) {
							File f = (File) doc;
							// Saving or cancelling a layout or content file refreshes the main
							// frame's link actions and slideshow status.
							if (SlideShowProject.isLayoutFile(f) ||
								SlideShowProject.isContentFile(f)) {
							   guiEditorsContainer.checkLinksActionEnabled();
							   guiEditorsContainer.updateLinkedSlideshowConsistencyStatus();
							   guiEditorsContainer.updateSelectedSlideshowDialog();
							}
						}
						break;
					case EditorManager.DOCUMENT_VALID:
					case EditorManager.DOCUMENT_INVALID:
						tabbedPane.setExtraIconAt(index, editor.getIcon());
						((XissEditorManager) manager).displayErrorMessage();
						break;
				}
			}
			else {
				// A missing tab is only printed, never thrown.
				System.out.println("Editor no found, status " + status + " " + editor);
			}
		}
		menuFileEnabled();
	}

	/**
	 * Enabled or disabled the menu File
	 */
	private void menuFileEnabled() {
		// Save, save all and cancel need at least one modified document. The close items need just
		// one open editor.
		int nbModif = countModified();
		guiEditorsContainer.getSaveFileMenuItem().setEnabled(nbModif >= 1);
		guiEditorsContainer.getSaveAllFileMenuItem().setEnabled(nbModif >= 1);
		guiEditorsContainer.getCancelFileMenuItem().setEnabled(nbModif >= 1);
		guiEditorsContainer.getCloseFileMenuItem().setEnabled(hasEditors());
		guiEditorsContainer.getCloseAllFileMenuItem().setEnabled(hasEditors());
	}

	/**
	 * An image is read during slide show content reading process.
	 *
	 * @param event
	 */
	public void readingImage(DirectoryActionEvent event) {

	}

	/**
	 * An image is readed during slide show content reading process.
	 *
	 * @param event
	 */
	public void imageReaded(DirectoryActionEvent event) {

	}

	/**
	 * The slide show content creation is terminated.
	 *
	 * @param event
	 */
	public void slideshowContentCreated(DirectoryActionEvent event) {

	}

	/**
	 * The whole slide show content is read.
	 *
	 * @param event
	 */
	public void slideshowContentReaded(DirectoryActionEvent event) {

	}

	/**
	 * Start copying the content directory.
	 *
	 * @param event
	 */
	public void copyingContentDir(DirectoryActionEvent event) {

	}

	/**
	 * The Slide show content writing process had started.
	 * @param event
	 */
	public void writingSlideshowContent(DirectoryActionEvent event) {

	}

	/**
	 * The Slide show content writing process is completed.
	 * @param event
	 */
	public void slideshowContentWroten(DirectoryActionEvent event) {
		// Null when the written file is not open in any editor.
		Editor editor = getEditor(event.getFileOrDir());
		if (editor != null) {
			editor.reload();
		}
	}

	/**
	 * The slide show is visiting an in directory.
	 *
	 * @param event
	 */
	public void visitingInDirectory(DirectoryActionEvent event) {

	}

	/**
	 * The slide show has visited an in directory.
	 *
	 * @param event
	 */
	public void inDirectoryVisited(DirectoryActionEvent event) {

	}

	/**
	 * The slide show is visiting an out directory.
	 *
	 * @param event
	 */
	public void visitingOutDirectory(DirectoryActionEvent event) {

	}

	/**
	 * The slide show has visited an out directory.
	 *
	 * @param event
	 */
	public void outDirectoryVisited(DirectoryActionEvent event) {

	}

	/**
	 * Start copying the file.
	 *
	 * @param event
	 */
	public void copyingImage(DirectoryActionEvent event) {

	}

	/**
	 * Start resizing the image.
	 *
	 * @param event
	 */
	public void resizingImage(DirectoryActionEvent event) {

	}

	/**
	 * A image is resized.
	 *
	 * @param event
	 */
	public void imageResized(DirectoryActionEvent event) {
	}

	public void linkChanged(LinkChangeEvent event) {
	}

	public void contentFileSaved(LinkChangeEvent event) {
		Editor editor = getEditor(event.getSlideShowContentFile());
		if (editor != null) {
			editor.reload();
		}
	}

	//-------------------------------------------------------------------------
	// Popup menu

	public JPopupMenu getPopupMenu() {
		return getEditorsContainerPopupMenu();
	}

	/**
	 * This method initializes editorContainerPopupMenu
	 *
	 * @return javax.swing.JPopupMenu
	 */
	private JPopupMenu getEditorsContainerPopupMenu() {
		// The menu is built once. After this block every item field is non-null, which the
		// setVisible and setEnabled calls below rely on.
		if (editorsContainerPopupMenu == null) {
			editorsContainerPopupMenu = new JPopupMenu();
			editorsContainerPopupMenu.add(getSaveEditorsContainerMenuItem());
			editorsContainerPopupMenu.add(getCancelEditorsContainerMenuItem());
			editorsContainerPopupMenu.add(getSaveCloseSeparator());
			editorsContainerPopupMenu.add(getCloseCurrentMenuItem());
			editorsContainerPopupMenu.add(getCloseOthersMenuItem());
			editorsContainerPopupMenu.add(getCloseAllMenuItem());
		}
		// Item state is recomputed each time the menu is requested. A read-only editor hides save,
		// cancel and their separator.
		Editor e = getCurrentEditor();
		saveEditorsContainerMenuItem.setVisible(e != null && !e.isReadOnly());
		saveEditorsContainerMenuItem.setEnabled(
			e != null && e.hasDocumentModified());
		cancelEditorsContainerMenuItem.setVisible(e != null && !e.isReadOnly());
		cancelEditorsContainerMenuItem.setEnabled(
			e != null && e.hasDocumentModified());
		saveCloseSeparator.setVisible(e != null && !e.isReadOnly());
		closeCurrentMenuItem.setEnabled(e != null);
		closeOthersMenuItem.setEnabled(editorsCount() > 1);
		closeAllMenuItem.setEnabled(hasEditors());

		// Add extra menu specialized
		if (extraItems != null ) {
			editorsContainerPopupMenu.remove(getCurrentEditorSeparator());
			for (int i = 0; i < extraItems.length; i++) {
				editorsContainerPopupMenu.remove(extraItems[i]);
			}
		}
		// Null when no tab is selected or the editor offers no extra items.
		extraItems = e != null ? e.getMenuItems() : null;
		if (extraItems != null) {
			editorsContainerPopupMenu.add(getCurrentEditorSeparator());
			for (int i = 0; i < extraItems.length; i++) {
				editorsContainerPopupMenu.add(extraItems[i]);
			}
		}
		return editorsContainerPopupMenu;
	}

	/**
	 * This method initializes saveEditorsContainerMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getSaveEditorsContainerMenuItem() {
		if (saveEditorsContainerMenuItem == null) {
			saveEditorsContainerMenuItem = new JMenuItem();
			textDisplayer.register(saveEditorsContainerMenuItem, "menu.editor.save");
			saveEditorsContainerMenuItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_S, Event.CTRL_MASK));
			saveEditorsContainerMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					manager.saveCurrentEditor();
				}
			});
		}
		return saveEditorsContainerMenuItem;
	}

	/**
	 * This method initializes cancelEditorsContainerMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getCancelEditorsContainerMenuItem() {
		if (cancelEditorsContainerMenuItem == null) {
			cancelEditorsContainerMenuItem = new JMenuItem();
			textDisplayer.register(cancelEditorsContainerMenuItem, "menu.editor.cancel");
			cancelEditorsContainerMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					manager.cancelCurrentEditor();
				}
			});
		}
		return cancelEditorsContainerMenuItem;
	}

	/**
	 * This method initializes saveCloseSeparator
	 *
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getSaveCloseSeparator() {
		if (saveCloseSeparator == null) {
			saveCloseSeparator = new JSeparator();
		}
		return saveCloseSeparator;
	}

	/**
	 * This method initializes currentEditorSeparator
	 *
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getCurrentEditorSeparator() {
		if (currentEditorSeparator == null) {
			currentEditorSeparator = new JSeparator();
		}
		return currentEditorSeparator;
	}

	/**
	 * This method initializes closeCurrentMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getCloseCurrentMenuItem() {
		if (closeCurrentMenuItem == null) {
			closeCurrentMenuItem = new JMenuItem();
			closeCurrentMenuItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_W, Event.CTRL_MASK));
			closeCurrentMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					manager.closeCurrentEditor();
				}
			});
			textDisplayer.register(closeCurrentMenuItem, "menu.editor.close");
		}
		return closeCurrentMenuItem;
	}

	/**
	 * This method initializes closeOthersMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getCloseOthersMenuItem() {
		if (closeOthersMenuItem == null) {
			closeOthersMenuItem = new JMenuItem();
			closeOthersMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					manager.closeOtherEditors();
				}
			});
			textDisplayer.register(closeOthersMenuItem, "menu.editor.close.others");
		}
		return closeOthersMenuItem;
	}

	/**
	 * This method initializes closeAllMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getCloseAllMenuItem() {
		if (closeAllMenuItem == null) {
			closeAllMenuItem = new JMenuItem();
			closeAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_W, Event.CTRL_MASK + Event.SHIFT_MASK));
			closeAllMenuItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					manager.closeAllEditor();
				}
			});
			textDisplayer.register(closeAllMenuItem, "menu.editor.close.all");
		}
		return closeAllMenuItem;
	}

}
