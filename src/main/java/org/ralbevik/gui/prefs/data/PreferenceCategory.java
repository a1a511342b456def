package org.ralbevik.gui.prefs.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferences categories. Can be used to refine the preferences display within
 * a dialog box and make the representation clearer.
 */
public class PreferenceCategory extends PreferenceElement {

	/** List of <code>PreferenceElement</code> objects. */
	private List elements;
	
	/**
	 * Public constructor.
	 * @param nameOrKey the category name or key .
	 */
	public PreferenceCategory(String nameOrKey) {
		super(nameOrKey);
	}
	
	
	/**
	 * @return Returns the preference elements.
	 */
	public List getElements() {
		// Created on first use, so this never returns null. The returned list is the live one, so
		// adding to it equals calling addPreferenceElement.
		if (elements == null) {
			elements = new ArrayList();
		}
		return elements;
	}

	/**
	 * Adds an preference element.
	 * @param informationField a <code>PreferenceElement</code> object.
	 */
	public void addPreferenceElement(PreferenceElement informationField) {
		// Duplicates are not checked; the same element added twice appears twice.
		getElements().add(informationField);
	}
}
