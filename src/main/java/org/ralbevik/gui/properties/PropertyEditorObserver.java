/*
 * Callback that editors call with a property key and its newly edited value.
 */
package org.ralbevik.gui.properties;

public interface PropertyEditorObserver {

	public void propertyValueEdited(String key, String value);
	
}
