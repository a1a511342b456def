/*
 * Contract for the GUI holder of editors. It keeps a list of editors with one current editor and
 * looks them up by document or by position. It exposes its component and popup menu, receives
 * editor status changes and counts modified editors.
 */
package org.ralbevik.gui.editor;

import java.awt.Component;
import java.util.List;

import javax.swing.JPopupMenu;

public interface EditorsContainer {

	/**
	 * @return Returns the guiComponent.
	 */
	public Component getGuiComponent();

	/**
	 * @param guiComponent The guiComponent to set.
	 */
	public void setGuiComponent(Component guiComponent);
	
	public JPopupMenu getPopupMenu();
	
	public void addEditor(Editor edit);
	
	public void addEditors(Editor[] edit);
	
	public List getEditors();
	
	public boolean hasEditors();
	
	public int editorsCount();
	
	public void removeEditor(Editor edit);
	
	public Editor getEditor(Object doc);
	
	public Editor getCurrentEditor();
	
	public void setCurrentEditor(Editor edit);
	
	public Editor getEditorAt(int index);

	public int getEditorIndex(Editor edit);

	public void editorStatusChange(Editor editor, int action);

	public int countModified();

}
