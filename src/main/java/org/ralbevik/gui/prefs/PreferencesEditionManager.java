/*
 * Loads a tree of preference categories from an XML resource once, as a singleton, and lets the
 * preferences editor read and write values through Main.preferences. Each value is keyed by the
 * preference key plus its configurable key. Booleans are stored as booleans and every other value
 * type as a string. A ConfigurableEditable registers itself, and each preference whose
 * configurable key equals its class name maps to it. That mapping supplies fallback defaults and
 * receives change notifications, so registration must come before those calls for preferences that
 * rely on it.
 */
package org.ralbevik.gui.prefs;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;

import org.ralbevik.gui.Main;
import org.ralbevik.gui.prefs.data.PreferenceCategory;
import org.ralbevik.gui.prefs.data.PreferenceElement;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.ralbevik.gui.prefs.data.xml.PreferencesDeserializer;
import org.ralbevik.project.SlideShowProperties;

public class PreferencesEditionManager {

    private static final String preferencesResourceName = "preferences/gui-preferences.xml"; 
	/**
	 * Created eagerly when the class loads; the constructor reads the preferences XML from the
	 * resource directory.
	 */
	private static final PreferencesEditionManager instance = new PreferencesEditionManager();

	public static PreferencesEditionManager get() {
		return instance;
	}

	/**
	 * Filled only by registerConfigurable and read by getConfigurable. A Hashtable rejects null
	 * keys and values, so the configurable passed in must be non-null.
	 */
	private Hashtable<PreferenceInfo, ConfigurableEditable> configurables = new Hashtable<PreferenceInfo, ConfigurableEditable>();

	private PreferenceCategory preferencesRoot;

	private PreferencesEditionManager() {
		PreferencesDeserializer deserializer = new PreferencesDeserializer();
		// The XML is resolved against the resource directory, e.g.
		// <rsrcDir>/preferences/gui-preferences.xml.
		File file = new File(SlideShowProperties.getRsrcDir(), preferencesResourceName);
		preferencesRoot = deserializer.deserialize(file);
	}

	public void registerConfigurable(ConfigurableEditable configurable) {
		registerConfigurable(preferencesRoot, configurable);
	}

	/**
	 * Walks the category tree recursively, so preferences nested at any depth are found.
	 */
	private void registerConfigurable(PreferenceCategory category,
			ConfigurableEditable configurable) {		
		for (Iterator<PreferenceElement> i = category.getElements().iterator(); i.hasNext(); ) {
			PreferenceElement e = i.next();
			if (e instanceof PreferenceInfo) {
				PreferenceInfo pInfo = (PreferenceInfo)e;
				// Matches on the fully qualified class name. Every matching preference maps to
				// this instance, replacing any earlier registration.
				if (pInfo.getConfigurableKey().equals(configurable.getClass().getName())) {
					configurables.put(pInfo, configurable);
				}
			} else {
				// Any element that is not a PreferenceInfo is assumed to be a category.
				registerConfigurable((PreferenceCategory)e, configurable);
			}
		}
	}

	public ConfigurableEditable getConfigurable(PreferenceInfo pInfo) {
		return (ConfigurableEditable)configurables.get(pInfo);
	}

	public PreferenceCategory getPreferencesRoot() {
		return preferencesRoot;
	}

	public Object getPreferenceValue(PreferenceInfo preferenceInfo) {
		switch (preferenceInfo.getType()) {
		case PreferenceInfo.BOOLEAN:
			// An unset boolean reads as false. The other types below return null when unset, and
			// integers are read as strings.
			return new Boolean(Main.preferences.getBoolean(preferenceInfo.getKey(), preferenceInfo.getConfigurableKey(), false));
		case PreferenceInfo.FILE:
		case PreferenceInfo.STRING:
		case PreferenceInfo.ENUM:
		case PreferenceInfo.INTEGER:
			return Main.preferences.get(preferenceInfo.getKey(), preferenceInfo.getConfigurableKey(), null);
		}

		// ELEMENT, OPTION and any other type fall through to here and read as null.
		return null;
	}

	public PreferenceInfo getPreferenceInfo(String prefKey, String configurableKey) {
		return getPreferenceInfo(preferencesRoot, prefKey, configurableKey);
	}
	
	private PreferenceInfo getPreferenceInfo(PreferenceCategory category, String prefKey, String configurableKey) {		
		category.getElements();
		for (Iterator<PreferenceElement> i = category.getElements().iterator(); i.hasNext(); ) {
			PreferenceElement e = (PreferenceElement) i.next();
			if (e instanceof PreferenceInfo) {
				PreferenceInfo pInfo = (PreferenceInfo)e;
				// Depth-first, so the first match wins; configurableKey must be non-null.
				if (pInfo.getKey().equals(prefKey) && configurableKey.equals(pInfo.getConfigurableKey())) {
					return pInfo;
				}
			} else {
				PreferenceInfo pInfo = getPreferenceInfo((PreferenceCategory)e, prefKey, configurableKey);
				if (pInfo != null)
					return pInfo;
			}
		}
		return null;
	}

	/**
	 * The default from the XML wins. Only when it is null is the registered configurable asked,
	 * and that configurable must already be registered because getConfigurable returns null
	 * otherwise.
	 */
	public String getPreferenceDefault(PreferenceInfo preferenceInfo) {
		String value = preferenceInfo.getDefaultValue();
		if (value == null)
			value = getConfigurable(preferenceInfo).getDefaultValue(preferenceInfo);
		return value;
	}

	/**
	 * For BOOLEAN the value must be a Boolean and for the string types a String, or the cast
	 * throws ClassCastException. Other types are not stored at all.
	 */
	public void setPreferenceValue(PreferenceInfo preferenceInfo, Object value) {
		switch (preferenceInfo.getType()) {
		case PreferenceInfo.BOOLEAN:
			Main.preferences.putBoolean(preferenceInfo.getKey(), preferenceInfo.getConfigurableKey(), ((Boolean)value).booleanValue());
			break;
		case PreferenceInfo.FILE:
		case PreferenceInfo.STRING:
		case PreferenceInfo.ENUM:
		case PreferenceInfo.INTEGER:
			Main.preferences.put(preferenceInfo.getKey(), preferenceInfo.getConfigurableKey(), (String)value);
			break;
		}
	}

	public void notifyPreferenceChanged(PreferenceInfo pInfo, Object value) {
		ConfigurableEditable confE = getConfigurable(pInfo);
		// Preferences with no registered configurable are simply not notified.
		if (confE != null) {
			confE.prefrerenceEdited(pInfo, value);
		}
	}

	/**
	 * The cell editor builds each edit label from this text followed by " =".
	 */
	public static final String displayLabel(PreferenceElement preferenceElement) {
		return preferenceElement.internationalizedDisplay();
	}

}
