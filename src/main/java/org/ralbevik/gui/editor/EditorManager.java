/*
 * Contract for managing editors. It maps documents to EditorFactory instances and opens editors
 * for documents. It saves, cancels, queries to save and closes editors singly, by list, as the
 * current one or all at once. An EditorsContainer holds the editors, and an EditorObserver
 * receives notifications.
 */
package org.ralbevik.gui.editor;

import java.util.List;

public interface EditorManager {
	
	/**
	 * Document event codes from 0 to 6, each distinct.
	 */
	public static final int DOCUMENT_OPENED = 0;
	public static final int DOCUMENT_MODIFIED = 1;
	public static final int DOCUMENT_RESTORED = 2;
	public static final int DOCUMENT_SAVED = 3;
	public static final int DOCUMENT_CLOSED = 4;
	public static final int DOCUMENT_VALID = 5;
	public static final int DOCUMENT_INVALID = 6;
	
	/*
	 * Establishes the EditorObserver to notify actions on each Editor.
	 */
	public void setObserver(EditorObserver observer);

	public void setEditorsContainer(EditorsContainer container);
	
	public EditorsContainer getEditorsContainer();
	
	/**
	 * Add or register the association document,EditorFactory
	 * @param doc
	 * @param factory
	 */
	public void registerEditorFactory(Object doc, EditorFactory factory);
	
	public boolean isEditable(Object doc);
	
	public EditorFactory getEditorFactory(Object doc);
	
	/**
	 * Opens by document object and its info; the overload further down names the editor by its
	 * Class instead.
	 */
	public void openEditor(Object o, Object docInfo);
	
	public boolean closeDocumentEditor(Object doc);
	public boolean closeEditor(Editor edit);
	public boolean closeEditor(Editor editor, boolean refused);
	public boolean closeCurrentEditor();
	public boolean closeEditorAt(int index);
	public boolean closeEditors(List editors);
	public boolean closeAllEditor();
	public boolean closeOtherEditors();
	/**
	 * The query-save and close overloads add a refused flag, one also adds a reason string, and
	 * each returns a boolean outcome.
	 */
	public boolean querySaveEditor(Editor editor);
	public boolean querySaveEditor(Editor edit, boolean refused);
	
	public boolean querySaveEditor(Editor edit, boolean refused, String reason);
	
	public boolean querySaveEditors(List editor, boolean refused);
	public boolean querySaveAllEditor(boolean refused);
	
	
	
	public void openEditor(Class edit, Object o);
	public void saveCurrentEditor();
	public void saveEditor(Editor edit);
	public void saveEditors(List editors);
	public void saveAllEditors();
	
	public void cancelCurrentEditor();
	public void cancelEditor(Editor edit);
	
}
