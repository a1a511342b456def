/*
 * Contract for a property editor: initEdition loads the key, value, default and choices, reset
 * restores them, and registered observers receive edits.
 */
package org.ralbevik.gui.properties;

public interface PropertyValueEditor {
	
	public static final int editorWidth = 300;
	
	public static final int editorHeight = 50;
	
	public void initEdition(String propKey, String value,
			String defaultValue, String values[]);
	
	public void reset();
	
	public void registerEditorObserver(PropertyEditorObserver observer);

}
