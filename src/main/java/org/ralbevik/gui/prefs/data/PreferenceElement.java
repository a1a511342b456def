package org.ralbevik.gui.prefs.data;

import java.util.HashMap;
import java.util.Locale;

/**
 * Generic preferences element.
 */
public abstract class PreferenceElement {

	/** Element name or key. */
	protected String nameOrKey;
	
	/** Display names for each language. */
	protected HashMap displayValues = new HashMap();
	
	/**
	 * Public constructor.
	 * @param nameOrKey the element name or key.
	 */
	public PreferenceElement(String nameOrKey) {
		this.nameOrKey = nameOrKey;
	}
	
	/**
	 * @return the alias or the internationalized key.
	 */
	public String getNameOrKey() {
		return nameOrKey;
	}
	
	/**
	 * Puts a display value for a particular language.
	 * @param lang the language.
	 * @param value the corresponding translation.
	 */
	public void putDisplayValue(String lang, String value) {
		// A second value for the same language replaces the first.
		displayValues.put(lang, value);
	}

	/**
	 * @return the internationalized display value for the default locale.
	 */
	public String internationalizedDisplay() {
		// The default locale's language code, e.g. "fr" for a French locale, is the lookup key.
		return internationalizedDisplay(Locale.getDefault().getLanguage());
	}

	/**
	 * @param lang the language. 
	 * @return the internationalized display value for the given language.
	 */
	public String internationalizedDisplay(String lang) {
		String value = (String) displayValues.get(lang);
		// Falls back to nameOrKey when no display value was put for that language.
		return value == null ? nameOrKey : value;
	}
}
