/*
 * Callback interface that receives a PropertyChangeEvent through propertyValueChange.
 */
package org.ralbevik.gui.properties;

public interface PropertyChangeListener {
	
	public void propertyValueChange(PropertyChangeEvent event);
}
