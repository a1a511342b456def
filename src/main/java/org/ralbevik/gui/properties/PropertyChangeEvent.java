package org.ralbevik.gui.properties;

import java.util.EventObject;

/**
 * Tells the listeners that a project property has been changed.
 */
public class PropertyChangeEvent extends EventObject {

	private static final long serialVersionUID = 2204387313860541947L;

	/** The key of the changed property. */
	private String key;

	/**
	 * Public constructor.
	 * @param source the changed properties.
	 * @param key the key of the changed property.
	 * @param value the new value.
	 */
	public PropertyChangeEvent(Object source, String key, String value) {
		super(source);
		this.key = key;
	}

	/**
	 * Returns the key of the changed property.
	 * @return the key of the changed property.
	 */
	public String getKey() {
		return key;
	}
}
