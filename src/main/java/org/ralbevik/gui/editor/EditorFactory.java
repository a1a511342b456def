/*
 * Creates editors and resolves a document object from a string id.
 */
package org.ralbevik.gui.editor;

public interface EditorFactory {
	public Editor makeEditor();
	
	public Object getDocumentObject(String id);
}
