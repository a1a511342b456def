package org.ralbevik.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorFactory;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorObserver;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.editor.valid.EditorErrorComponent;
import org.ralbevik.gui.image.ImageEditorFactory;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.image.ImageFileHelper;

/**
 * This class implements a <code>EditorManager</code> for Xiss application.
 */
public class XissEditorManager implements EditorManager {

	private static final String DIALOG_SAVE_ICON = "/images/common/dialog-save.png";
	
	/**
	 * The currents documents
	 */
	private static final String DOCUMENT_PREFS_KEY = "documents";
	/**
	 * The current document.
	 */
	private static final String CURRENT_PERFS_KEY = "current";
	/**
	 * Editor separator for Document preferences key.
	 */
	private static final String EDITOR_SEPARATOR = ";";
	/**
	 * Document separator for saved string.
	 */
	private static final String DOCUMENT_SEPARATOR = "|";
	/**
	 * Saved current document string value when there is no document to save.
	 */
	public static final String CURRENT_DOC_NULL_VALUE = "null";
		
	/**
	 * File name extensions, compared exactly as FileHelper.fileNameExtention returns them. Every
	 * markup extension is also a text extension.
	 */
	private static final Set textFiles = new HashSet();
	private static final Set markupFiles = new HashSet();

	/**
	 * Key of the text editor factory.
	 */
	public static final String EDITOR_TEXT = "editor.text";
	
	public static boolean isTextFile(File file) {
		return textFiles.contains(FileHelper.fileNameExtention(file));
	}
	
	public static boolean isTextFile(String fileName) {
		return textFiles.contains(FileHelper.fileNameExtention(fileName));		
	}
	
	public static boolean isMarkupFiles(File file) {
		return markupFiles.contains(FileHelper.fileNameExtention(file));
	}
	
	public static boolean isMarkupFiles(String fileName) {
		return markupFiles.contains(FileHelper.fileNameExtention(fileName));		
	}

	static {
		textFiles.add("html");
		textFiles.add("css");
		textFiles.add("xml");
		textFiles.add("txt");
		textFiles.add("text");
		textFiles.add("php");
		textFiles.add("js");
		markupFiles.add("html");
		markupFiles.add("xml");
	}
		
	/**
	 * The editor container.
	 */
	private EditorsContainer container = null;

	/**
	 * Accueil les editeurs de documents connus par une clef.
	 */
	private HashMap factories = new HashMap();

	/**
	 * Accueil les editeurs de documents connues par une EditorClass.
	 */
	private HashMap factoriesByClass = new HashMap();
	private EditorFactory imageEditorFactory;

	/**
	 * Une table editeur / classe de la fabrique.
	 */
	private HashMap editors = new HashMap();
	
	/**
	 * Dialog to display errors message.
	 */
	private EditorErrorComponent errorDialog = null;
	
	/**
	 * The observer notified on open and co.
	 */
	private EditorObserver observer;
	
	/**
	 * The text displayer.
	 */
	private TextDisplayer displayer = TextDisplayManager.createTextDisplayFor(getClass());
	
	public XissEditorManager() {	
		imageEditorFactory = new ImageEditorFactory();
		// The image factory is reachable by class only, not by key. getEditorFactory(Object) falls
		// back to it for image file names, and reopening from preferences finds it by class.
		factoriesByClass.put(imageEditorFactory.getClass(), imageEditorFactory);
	}
	
	EditorErrorComponent getErrorDialog() {
		if (errorDialog == null) {
			errorDialog = new EditorErrorComponent(Main.get().getRalbeVik());
		}
		return errorDialog;
	}
	

    public void setObserver(EditorObserver observer) {
       this.observer = observer; 
    }
    
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#setEditorsContainer(org.ralbevik.gui.editor.EditorsContainer)
	 */
	public void setEditorsContainer(EditorsContainer container) {
		this.container = container;
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#getEditorsContainer()
	 */
	public EditorsContainer getEditorsContainer() {
		return container;		
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#registerEditorFactory(java.lang.Object, org.ralbevik.gui.editor.EditorFactory)
	 */
	public void registerEditorFactory(Object key, EditorFactory factory) {
		// Also indexed by class so that preferences, which store factory class names, can reopen
		// editors. A later factory of the same class replaces the earlier one in that index.
		factories.put(key, factory); // POST : est editable
		factoriesByClass.put(factory.getClass(), factory);
	}
	
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#isEditable(java.lang.Object)
	 */
	public boolean isEditable(Object key) {
		return getEditorFactory(key) != null;
	}
	
	/**
	 * Return the text editor factory.<br>
	 * Some document are handld by a text editor.
	 * 
	 * @param key
	 * @return
	 */
	private EditorFactory getTextEditorFactory(Object key) {
		if (key instanceof String) {
			if (isTextFile((String)key)) {
				return (EditorFactory)factories.get(EDITOR_TEXT);
			}
		}
		return null;
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#getEditorFactory(java.lang.Object)
	 */
	public EditorFactory getEditorFactory(Object key) {
		// Lookup order is registered key, then image file name, then text-file extension through
		// the EDITOR_TEXT factory. An unregistered key is cast to String, so it must be a file
		// name.
		EditorFactory factory = (EditorFactory)factories.get(key);
		if (factory == null) {
			if (ImageFileHelper.isImageFile((String)key)) {
				factory = imageEditorFactory;
			}
		}
		return factory != null ? factory : getTextEditorFactory(key); 
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#getEditorFactory(java.lang.Class)
	 */
	public EditorFactory getEditorFactory(Class fClass) {
		return (EditorFactory)factoriesByClass.get(fClass);
	}
	
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#openEditor(java.lang.Object, java.lang.Object)
	 */
	public void openEditor(Object key, Object document) {
		openEditor(getEditorFactory(key), document);
	}
	
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#openEditor(java.lang.Class, java.lang.Object)
	 */
	public void openEditor(Class factoryClass, Object document) {
		openEditor(getEditorFactory(factoryClass), document);
	}

	public void openEditor(Class factoryClass, String document) {
		openEditor(getEditorFactory(factoryClass), document);
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#closeDocumentEditor(java.lang.Object)
	 */
	public boolean closeDocumentEditor(Object document) {
		// A document with no open editor counts as closed.
		Editor editor = container.getEditor(document);
		if (editor != null) {
			return closeEditor(editor);
		}
		return true;
	}

	public boolean querySaveEditor(Editor editor) {
		return querySaveEditor(editor, false);
	}
	
	public boolean querySaveEditor(Editor editor, boolean force) {
		return querySaveEditor(editor, force, displayer.getString("save.one.modified.question.end"));
	}
	
	public boolean querySaveEditor(Editor editor, boolean force, String reason) {
		boolean result = true;	
		if (editor.hasDocumentModified()) {
			String question = displayer.getString("save.one.modified.question");
			question += " \"" + editor.getDocumentName() + "\" ";
			question += reason;
			Object[] options;
			// Forced: two buttons, save and cancel. Otherwise: save, don't save and cancel. In
			// both cases the default button is cancel.
			if (force) {
				options = new String[2];
			} else {
				options = new String[3];
			}
			options[0] = displayer.getString("save.modified.yes");
			options[1] = force ? displayer.getString("save.modified.cancel") : displayer.getString("save.modified.no");					
			if (!force) { 
				options[2] = displayer.getString("save.modified.cancel");					
			}
			int choice = JOptionPane.showOptionDialog(container.getGuiComponent(), question, displayer.getString("save.modified.title"),
					force ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, RalbeVikUI.getIcon(DIALOG_SAVE_ICON), options, force ? options[1] : options[2]);
			// The returned index is the button position: 0 save, 1 the second button, 2 cancel.
			switch (choice) {
				case JOptionPane.YES_OPTION: {
					// any save status other than SAVE_STATUS_OK means the save failed
					if (editor.save() != Editor.SAVE_STATUS_OK) {
						result = false;
					}
					break;
				}
				// Deliberate fall-through: when forced, the second button is cancel, so index 1
				// reaches the cancel case and returns false.
				case JOptionPane.NO_OPTION: {
					if (!force) {
						// Not saving: the editor's changes are cancelled and closing may go ahead.
						editor.cancel();
						break;
					}
				}
				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					result = false;
			}
		}
		return result;	
	}
	
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#closeEditor(org.ralbevik.gui.editor.Editor)
	 */
	public boolean closeEditor(Editor editor) {
		return closeEditor(editor, false);
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#closeEditor(org.ralbevik.gui.editor.Editor, boolean)
	 */
	public boolean closeEditor(Editor editor, boolean force) {
		// force skips the save question, so unsaved modifications are not written.
		if (force || querySaveEditor(editor)) {
			removeEditor(editor);
			container.editorStatusChange(editor, EditorManager.DOCUMENT_CLOSED);
			updatePreferences();
			return true;
		}
		return false;
	}
	
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#closeCurrentEditor()
	 */
	public boolean closeCurrentEditor() {
		return closeEditor(container.getCurrentEditor());
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#closeEditorAt(int)
	 */
	public boolean closeEditorAt(int index) {
		return closeEditor(container.getEditorAt(index));
	}
	

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#forceCloseAllEditor()
	 */
	public boolean forceCloseAllEditor() {
		// Iterates over a copy because removeEditor removes each editor from the container during
		// the loop.
		for (Iterator i = new ArrayList(container.getEditors()).iterator(); i.hasNext();) {		
			removeEditor((Editor)i.next());
		}
		return closeEditors(new ArrayList(container.getEditors()));
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#closeAllEditor()
	 */
	public boolean closeAllEditor() {
		return closeEditors(new ArrayList(container.getEditors()));
	}
	
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#closeEditors(java.util.List)
	 */
	public boolean closeEditors(List editors) {
		// All or nothing: if the user cancels or a save fails, no editor in the list is closed.
		boolean result = saveOpennedEditors(editors, false);
		if (result) {
			for (Iterator i = editors.iterator(); i.hasNext();) {
				Editor e = (Editor)i.next();
				// Each editor is cancelled before removal, whether or not it was just saved.
				e.cancel();
				removeEditor(e);
			}
			updatePreferences();
		}
		return result;
	}
	
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#closeOtherEditors()
	 */
	public boolean closeOtherEditors() {
		List editors = new ArrayList(container.getEditors());
		editors.remove(container.getCurrentEditor());
		return closeEditors(editors);
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#querySaveAllEditor(boolean)
	 */
	public boolean querySaveAllEditor(boolean forceSave) {
		return saveOpennedEditors(new ArrayList(container.getEditors()), forceSave);
	}
	
	/**
	 * Saves the modified editors as querySaveAllEditor does, then returns the tab index of the
	 * first editor whose document is invalid, or of the current editor when none is.
	 */
	int querySaveAll(boolean forceSave) {
		querySaveAllEditor(forceSave);
		for (Iterator i = container.getEditors().iterator(); i.hasNext();) {
			Editor e = (Editor)i.next();
			if (!e.isDocumentValid()) {
				return container.getEditorIndex(e);
			}
		}
		return container.getEditorIndex(container.getCurrentEditor());
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#querySaveEditors(java.util.List, boolean)
	 */
	public boolean querySaveEditors(List lEditors, boolean forceSave) {
		return saveOpennedEditors(lEditors, forceSave);
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#saveEditor(org.ralbevik.gui.editor.Editor)
	 */
	public void saveEditor(Editor editor) {
		editor.save();
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#saveEditors(java.util.List)
	 */
	public void saveEditors(List editors) {
		for (Iterator i = editors.iterator(); i.hasNext();) {
			((Editor)i.next()).save();
		}
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#saveCurrentEditor()
	 */
	public void saveCurrentEditor() {
		Editor editor = container.getCurrentEditor();
		if (editor != null) {			
			saveEditor(editor);
		}
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#saveAllEditors()
	 */
	public void saveAllEditors() {
		for (Iterator i = container.getEditors().iterator(); i.hasNext();) {
			Editor e = (Editor)i.next();
			if (e.hasDocumentModified()) {
				e.save();
			}
		}
	}

	/**
	 * @see org.ralbevik.gui.editor.EditorManager#cancelEditor(org.ralbevik.gui.editor.Editor)
	 */
	public void cancelEditor(Editor e) {
		Editor editor = e;
		if (editor != null) {
			editor.cancel();
		}
	}
	
	/**
	 * @see org.ralbevik.gui.editor.EditorManager#cancelCurrentEditor()
	 */
	public void cancelCurrentEditor() {
		cancelEditor(container.getCurrentEditor());
	}
	
	/**
	 * This method open an editor with the specific <code>EditorFactory</code> and the document string name possibly without heading.
	 * 
	 * @param eFactory The <code>EditorFactory</code>.
	 * @param docString The document name.
	 */
	private void openEditor(EditorFactory eFactory, String docString) {
		// The factory turns the stored name into its document object; this path is used when
		// reopening from preferences.
		openEditor(eFactory, eFactory.getDocumentObject(docString));			
	}
	
	/**
	 * This method open an editor with the specific <code>EditorFactory</code> and the document object.
	 * 
	 * @param eFactory The <code>EditorFactory</code>.
	 * @param document The document object.
	 */
	private void openEditor(EditorFactory eFactory, Object document) {
		// At most one editor per document: an already open one is only made current and the
		// preferences refreshed.
		Editor e = container.getEditor(document);
		if (e == null) {
			try {					
				e = eFactory.makeEditor();	
				e.setEditorsContainer(container);					
				e.setEditedDocument(document); 					
				addEditor(eFactory, e);				
				e.edit();
				container.setCurrentEditor(e);
				updatePreferences();
			} catch (DocumentException ex) {
				// Both failure branches leave the current editor unchanged and skip
				// updatePreferences.
				RalbeVikUI.showErrorMessage(ex.getMessage(), displayer.getString("unable.open.editor"));
				if (e != null && editors.containsKey(e)) {
					removeEditor(e);
				}
				e = null;
			} catch (Exception ex) {
				System.out.println("Editor Manager : OpenEditor " + eFactory + " " + document);
				ex.printStackTrace();
				if (e != null && editors.containsKey(e)) {
					removeEditor(e);
				}
				e = null;
			}
		} else {
			container.setCurrentEditor(e);
			updatePreferences();
		} 
	}
	
	/**
	 * This method add an editor to the container.
	 * 
	 * @param f The <code>EditorFactory</code> use to create the editor.
	 * @param e The <code>Editor</code> to add.
	 */
	private void addEditor(EditorFactory f, Editor e) {
		container.addEditor(e);
		// Remembers the factory class for each editor. updatePreferences needs an entry for every
		// open editor to write its factory class name.
		editors.put(e, f.getClass());
		if (observer != null) {
		    observer.editorOpenned(e);
		}
	}
	
	/**
	 * This method remove a editor.
	 * 
	 * @param e The <code>Editor</code> to remove.
	 */
	private void removeEditor(Editor e) {
		container.removeEditor(e);
		editors.remove(e);
		if (observer != null) {
		    observer.editorClosed(e);
		}
	}
	
	/**
	 * This method displays eventuel errors message.
	 */
	void displayErrorMessage() {
		// Collects handlers from invalid editors; invalid editors without a handler are left out.
		// An empty list hides the error dialog.
		List handlers = new ArrayList();
		for (Iterator i = container.getEditors().iterator(); i.hasNext();) {
			Editor e = (Editor)i.next();
			if (!e.isDocumentValid()) {
				ValidProcessHandler handler = e.getValidProcessHandler();
				if (handler != null) {
				    handlers.add(handler);
				}
			}
		}
		Main.get().getRalbeVik().editorOnErrors(handlers);
		getErrorDialog().setInfo(handlers);
		if (handlers.size() > 0) {
			getErrorDialog().open();			
		} else {
			getErrorDialog().setVisible(false);
		}
	}

	/**
	 * This method save modified openned document. It use a dialog to ask to the user what to do and suggest to
	 * save the document.
	 * 
	 * @param forceSave User is forced to save the document
	 * @return <code>true</code> if opened document are saved, <code>false</code> if user cancel the operation.
	 */
	private boolean saveOpennedEditors(List lEditors, boolean forceSave) {
		// Only modified editors are listed, all in one dialog. With none modified, no dialog
		// appears and the result is true.
		boolean savedOrIgnored = true;
		List modified = new ArrayList();
		for (Iterator i = lEditors.iterator(); i.hasNext(); ) {
			Editor editor = (Editor)i.next();
			if (editor.hasDocumentModified()) {
				modified.add(editor);
			}
		}
		if (!modified.isEmpty()) {
			StringBuffer question = new StringBuffer();
			question.append("<html>");
			question.append(displayer.getString("save.modified.question"));
			question.append("<ul>");
			for (Iterator i = modified.iterator(); i.hasNext();) {
				question.append("<li>").append(((Editor)i.next()).getDocumentName()).append("</li>");
			}
			question.append("</ul></html>");
			Object[] options;
			// With forceSave there is no don't-save button: index 1 is cancel, which is treated as
			// failure below.
			if (!forceSave) {
				options = new String[3];
				options[0] = displayer.getString("save.modified.yes");
				options[1] = displayer.getString("save.modified.no");					
				options[2] = displayer.getString("save.modified.cancel");					
			} else {
				options = new String[2];
				options[0] = displayer.getString("save.modified.yes");
				options[1] = displayer.getString("save.modified.cancel");											
			}			
			int option = JOptionPane.NO_OPTION;
			if (forceSave) {
				option = JOptionPane.YES_OPTION;
			}
			int n = JOptionPane.showOptionDialog(container.getGuiComponent(), question, displayer.getString("save.modified.title"),
					option, JOptionPane.QUESTION_MESSAGE, RalbeVikUI.getIcon(DIALOG_SAVE_ICON), options, options[0]);
			switch(n) {
				case JOptionPane.YES_OPTION : {
					// Every modified editor is saved even after one fails; any non-zero status
					// makes the result false.
					for (Iterator i = modified.iterator(); i.hasNext();) {
						Editor e = (Editor)i.next();						
						int status = e.save();
						// any save status other than SAVE_STATUS_OK means the save failed
						if (status != Editor.SAVE_STATUS_OK) {
							savedOrIgnored = false;
						}
					}
					break;
				}
				case JOptionPane.NO_OPTION : {
					if (forceSave) {
						savedOrIgnored = false;
					}
					break;
				}
				case JOptionPane.CANCEL_OPTION :
				case JOptionPane.CLOSED_OPTION :
					savedOrIgnored = false;
					break;
			}
		}
		return savedOrIgnored;
	}	

	// ================================================= //
	//                                                   //
	//              PREFERENCES                          //
	//                                                   //
	// ================================================= //

	/**
	 * This method applie saved preferences.
	 * 
	 * @param currentDoc
	 * @param documents
	 */
	public void applyPreferences(String currentDoc, String documents) {
		// 
		// TRES IMPORTANT : S'assurer que la projet
		//                  courant est bien le projet
		//                  des preferences.
		//
		String stored = Main.preferences.get(CURRENT_PERFS_KEY, getClass(), null);
		// Values kept under this class's global keys are moved into the project preferences and
		// then removed, so they are carried over once.
		if (stored != null) {
			Main.get().getRalbeVik().getProjectPrefs().storeCurrentDocument(stored); // POST : format correct != CURRENT_DOC_NULL_VALUE
			Main.preferences.remove(CURRENT_PERFS_KEY, getClass());
		}
		stored = Main.preferences.get(DOCUMENT_PREFS_KEY, getClass(), null);
		if (stored != null) {
			Main.get().getRalbeVik().getProjectPrefs().storeDocuments(stored); // POST : format correct != blank string
			Main.preferences.remove(DOCUMENT_PREFS_KEY, getClass());
		}
		// PRE : currentProject = preferences du projet
		Main.preferences.put(CURRENT_PERFS_KEY, getClass(), CURRENT_DOC_NULL_VALUE);
		Main.preferences.put(DOCUMENT_PREFS_KEY, getClass(), "");
		// A current document of CURRENT_DOC_NULL_VALUE means no editor was open, so nothing is
		// reopened even if documents is not empty. documents holds entries split by ';', each a
		// factory class name, '|' and a document name, e.g.
		// org.ralbevik.gui.image.ImageEditorFactory|/site/logo.png.
		if (!currentDoc.equals(CURRENT_DOC_NULL_VALUE)) {
			StringTokenizer token = new StringTokenizer(documents, EDITOR_SEPARATOR);
			while (token.hasMoreTokens()) {
				String edDoc = token.nextToken();
				// Every entry must contain '|': otherwise indexOf returns -1 and substring(0, -1)
				// throws. Only the first '|' splits, so document names may contain more of them.
				int index = edDoc.indexOf(DOCUMENT_SEPARATOR);
				try {
					String cName = edDoc.substring(0, index);
					String dName = edDoc.substring(index + 1);				
					// The factory class must already be registered, because openEditor looks it up
					// by class. An unknown class name is printed and that entry is skipped.
					Class fClass = Class.forName(cName);
					openEditor(fClass, dName);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			// PRE : currentDoc existe parmis documents
			container.setCurrentEditor(container.getEditor(new File(currentDoc)));
		}
	}
	
	/**
	 * This method updated opened editors documents preference for the current project.
	 */
	void updatePreferences() {
		// Nothing is stored until a factory is registered and a project is open. Two editors give
		// C1|doc1;C2|doc2. Document strings must not contain ';', or they are split apart on
		// reload.
		if (!factories.isEmpty() && Main.get().hasCurrentProject()) {	
			StringBuffer buff = new StringBuffer();
			for (Iterator i = container.getEditors().iterator(); i.hasNext();) {
				Editor e = (Editor)i.next();
				// An open editor has a class here only if it came through addEditor.
				Class fClass = (Class)editors.get(e);
				buff.append(fClass.getName()).append(DOCUMENT_SEPARATOR).append(e.getEditedDocument().toString());
				if (i.hasNext()) {
					buff.append(EDITOR_SEPARATOR);
				}
			}
			Main.get().getRalbeVik().getProjectPrefs().storeDocuments(buff.toString());
			updateCurrentDocPreferences();
		}
	}
	
	void updateCurrentDocPreferences() {
		if (Main.get().hasCurrentProject()) {
			Editor e = container.getCurrentEditor();
			// No current editor is stored as CURRENT_DOC_NULL_VALUE, which applyPreferences reads
			// as nothing to reopen.
			if (e == null) {
				Main.get().getRalbeVik().getProjectPrefs().storeCurrentDocument(CURRENT_DOC_NULL_VALUE);
			} else {
				Main.get().getRalbeVik().getProjectPrefs().storeCurrentDocument(e.getEditedDocument().toString());
			}
		}
	}
}
