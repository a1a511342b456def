package org.ralbevik.gui.prefs.data;

/**
 * Information about a preference field. The field's value is modifiable by the
 * user.
 */
public class PreferenceInfo extends PreferenceElement {

	/** Boolean type. */
	public static final int BOOLEAN_TYPE = 0;
	/** Integer type. */
	public static final int INT_TYPE = 1;
	/** String type. */
	public static final int STRING_TYPE = 4;
	/** Enumeration type. */
	public static final int ENUM_TYPE = 5;
	/** File name type. */
	public static final int FILE_NAME_TYPE = 6;

	/** Boolean type, under the name the editors use. */
	public static final int BOOLEAN = BOOLEAN_TYPE;
	/** Integer type, under the name the editors use. */
	public static final int INTEGER = INT_TYPE;
	/** String type, under the name the editors use. */
	public static final int STRING = STRING_TYPE;
	/** Enumeration type, under the name the editors use. */
	public static final int ENUM = ENUM_TYPE;
	/** File name type, under the name the editors use. */
	public static final int FILE = FILE_NAME_TYPE;
	/** Element type. */
	public static final int ELEMENT = 2;
	/** Option type. */
	public static final int OPTION = 3;
	
	/** The configurable key (can be null). */
	private String configurableKey;

	/** The preference field type. */
	private int type;

	/** Values for enumeration types. */
	private String values[];

	/** Default value. */
	private String defaultValue;
	
	/**
	 * Public constructor.
	 * @param key the key part of the preference
	 * @param configurableKey the configurable key part of the preference
	 * @param type the field type : BOOLEAN_TYPE, INT_TYPE,
	 *        STRING_TYPE, ENUM_TYPE or FILE_NAME_TYPE.
	 * @param defaultValue the default value.
	 */
	public PreferenceInfo(String key, String configurableKey, int type, String defaultValue) {
		super(key);
		this.configurableKey = configurableKey;
		this.type = type;
		this.defaultValue = defaultValue;
	}
	
	/**
	 * @return the configurable key.
	 */
	public String getConfigurableKey() {
		return configurableKey;
	}
	
	/**
	 * @return the key
	 */
	public String getKey() {
		return nameOrKey;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the enumeration values for the preference.
	 * @param values The values to set.
	 */
	public void setValues(String[] values) {
		// The array is stored as given, not copied; later changes to it show through getValues.
		this.values = values;
	}

	/**
	 * Gets the default value
	 * @return Returns the default value.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * @return the values
	 */
	public String[] getValues() {
		return values;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// A null configurableKey concatenates as "null": key "a" gives "anull". Key "a" with "bc"
		// and key "ab" with "c" share a hash, but equals tells them apart.
		return (nameOrKey + configurableKey).hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		if (object instanceof PreferenceInfo) {
			PreferenceInfo other = (PreferenceInfo) object;
			// Equal when key and configurable key both match, null matching only null.
			// PreferencesEditor keys its pending changes by this, so two instances with the same
			// keys share one entry.
			return this.nameOrKey.equals(other.nameOrKey)
					&& (this.configurableKey == null ? other.configurableKey == null
							: this.configurableKey.equals(other.configurableKey));
		}
		return false;
	}
}
