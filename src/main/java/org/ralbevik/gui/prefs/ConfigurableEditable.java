/*
 * Declares two callbacks: one receives a preference's edited value, and the other supplies its
 * default as text.
 */
package org.ralbevik.gui.prefs;

import org.ralbevik.gui.prefs.data.PreferenceInfo;

public interface ConfigurableEditable {

    public void prefrerenceEdited(PreferenceInfo preferenceInfo, Object value);

    public String getDefaultValue(PreferenceInfo preferenceInfo);

}
