/*
 * Names the elements, attributes and type values of the preferences XML format that
 * PreferencesDeserializer matches exactly, so renaming a constant stops existing files from being
 * read.
 */
package org.ralbevik.gui.prefs.data.xml;

/**
 * Tag, attribute and value names of a preferences description file.
 */
public interface PreferencesSchema {

  String TAG_GUI_PREFERENCES = "gui-preferences";

  String TAG_CATEGORY = "category";

  String TAG_PREFERENCE = "preference";

  String TAG_DISPLAY = "display";

  String ATT_CATEGORY_NAME = "name";

  String ATT_PREFERENCE_KEY = "key";

  String ATT_PREFERENCE_CLASS = "class";

  String ATT_PREFERENCE_TYPE = "type";

  String ATT_PREFERENCE_DEFAULT = "default";

  /**
   * Holds a comma-separated list, which the deserializer splits without trimming.
   */
  String ATT_PREFERENCE_VALUES = "values";

  String ATT_DISPLAY_LANG = "lang";

  String ATT_DISPLAY_VALUE = "value";

  String VALUE_PREFERENCE_TYPE_BOOLEAN = "boolean";

  String VALUE_PREFERENCE_TYPE_INT = "integer";

  String VALUE_PREFERENCE_TYPE_STRING = "string";
  
  String VALUE_PREFERENCE_TYPE_ENUM = "enum";
  
  String VALUE_PREFERENCE_TYPE_FILE_NAME = "file-name";

}
