/*
 * Reads a preferences description XML file into a tree of PreferenceCategory and PreferenceInfo
 * objects, acting as its own SAX content handler. deserialize clears the state from any earlier
 * run, configures a Xerces parser and parses the file, and the parser calls back into startElement
 * and endElement on the same thread. A stack of open categories decides where each new category or
 * preference is attached. display tags add text to whichever element was created most recently.
 */
package org.ralbevik.gui.prefs.data.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.ralbevik.gui.prefs.data.PreferenceCategory;
import org.ralbevik.gui.prefs.data.PreferenceElement;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a preferences description file into a tree of preference categories.
 */
public class PreferencesDeserializer extends DefaultHandler implements PreferencesSchema {

  /**
   * Set by the first category tag in the document. It stays null, and deserialize returns null, if
   * no category is ever read.
   */
  private PreferenceCategory rootPref;

  /**
   * Stack of currently open categories, with the top at index 0. The first entry is always
   * rootPref.
   */
  private List categories = new ArrayList();

  /**
   * Most recently started category or preference. A following display tag attaches its language
   * and value here.
   */
  private PreferenceElement currentElement;

  /**
   * Resets the root and the stack so one instance can be reused. Any parse exception is printed
   * and swallowed, and whatever tree was built up to that point is returned.
   */
  public PreferenceCategory deserialize(File file) {
    rootPref = null;
    categories.clear();
    try {
      SAXParser parser = new SAXParser();
      // external entities and DTDs are never resolved
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      parser.setContentHandler(this);
      parser.parse(file.getAbsolutePath());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return rootPref;
  }

  /**
   * Requires at least one open category. On an empty stack, ArrayList.get throws
   * IndexOutOfBoundsException.
   */
  private PreferenceCategory getCurrentCategory() {
    return (PreferenceCategory) categories.get(0);
  }

  /**
   * Also makes the category the current element, so display tags placed directly inside a category
   * name that category.
   */
  private void pushCategory(PreferenceCategory preferencesCategory) {
    categories.add(0, preferencesCategory);
    currentElement = preferencesCategory;
  }

  /**
   * Only the stack changes; currentElement keeps pointing at the last category or preference that
   * was started.
   */
  private void popCategory() {
    categories.remove(0);
  }

  public void startElement(String uri, String localName, String qName,
                           Attributes attributes) {
    if (TAG_CATEGORY.equals(localName)) {
      // The first category read becomes the root. Each later category is nested under the category
      // on top of the stack.
      if (rootPref == null) {
        rootPref = new PreferenceCategory(attributes
                                          .getValue(ATT_CATEGORY_NAME));
        pushCategory(rootPref);
      } else {
        PreferenceCategory pCat = new PreferenceCategory(attributes
                                                         .getValue(ATT_CATEGORY_NAME));
        getCurrentCategory().addPreferenceElement(pCat);
        pushCategory(pCat);
      }
    } else if (TAG_PREFERENCE.equals(localName)) {
      String configurable = null;
      // SAX returns null for an absent attribute, so a preference without a class attribute gets a
      // null class.
      configurable = attributes.getValue(ATT_PREFERENCE_CLASS);
      PreferenceInfo pInfo = new PreferenceInfo(attributes
                                                .getValue(ATT_PREFERENCE_KEY),
        configurable, prefInfoType(attributes
                              .getValue(ATT_PREFERENCE_TYPE)), attributes
                              .getValue(ATT_PREFERENCE_DEFAULT));
      String values = attributes.getValue(ATT_PREFERENCE_VALUES);
      if (values != null) {
        // Splits on commas without trimming, e.g. "red, green" gives "red" and " green".
        pInfo.setValues(values.split(","));
      }
      getCurrentCategory().addPreferenceElement(pInfo);
      // Display tags that follow now label this preference instead of its category.
      currentElement = pInfo;
    } else if (TAG_DISPLAY.equals(localName)) {
      currentElement.putDisplayValue(attributes.getValue(ATT_DISPLAY_LANG),
                                     attributes.getValue(ATT_DISPLAY_VALUE));
    }
  }

  public void endElement(String uri, String localName, String qName) {
    // Only closing category tags change the stack; closing preference and display tags are
    // ignored.
    if (localName.equals(TAG_CATEGORY)) {
      popCategory();
    }
  }

  /**
   * Translate a type name <code>value</code> to the integer type code of a preference.
   * @param value a type name.
   * @return the type code, boolean type for an unknown name.
   */
  private int prefInfoType(String value) {
    // Exact, case-sensitive match, e.g. "enum" returns 5 while "Enum" falls through to 0.
    if (value.equals(VALUE_PREFERENCE_TYPE_BOOLEAN))
      return 0;
    if (value.equals(VALUE_PREFERENCE_TYPE_INT))
      return 1;
    if (value.equals(VALUE_PREFERENCE_TYPE_STRING))
      return 4;
    if (value.equals(VALUE_PREFERENCE_TYPE_ENUM))
      return 5;
    if (value.equals(VALUE_PREFERENCE_TYPE_FILE_NAME))
      return 6;
    return 0;
  }
}
