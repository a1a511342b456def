/*
 * Receives a call when an editor is opened and when one is closed.
 */
package org.ralbevik.gui.editor;

public interface EditorObserver {

	public void editorOpenned(Editor edit);
	public void editorClosed(Editor edit);

}
