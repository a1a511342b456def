package org.ralbevik.project.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.ralbevik.project.CategoryInfo;
import org.ralbevik.project.PropertyInfo;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the project property declarations into one table that maps every category key and
 * property key to its CategoryInfo or PropertyInfo. The outermost category is the root.
 * <pre>
 * &lt;properties-declaration&gt;
 *   &lt;category key="properties"&gt;
 *     &lt;category key="main.properties"&gt;
 *       &lt;property key="slideshow.lang" type="enum value" default="en" values="en,fr"/&gt;
 * </pre>
 */
public class PropertyInfoDeserializer extends DefaultHandler {

  private static final String TAG_CATEGORY = "category";
  private static final String TAG_PROPERTY = "property";
  private static final String ATT_KEY = "key";
  private static final String ATT_TYPE = "type";
  private static final String ATT_DEFAULT = "default";
  private static final String ATT_VALUES = "values";

  private Hashtable propertiesInfo;

  /**
   * Stack of the open categories, with the innermost at index 0.
   */
  private List categories = new ArrayList();

  /**
   * Parse errors are printed, not thrown. Whatever was read before the error is returned.
   */
  public Hashtable deserialize(File file) {
    propertiesInfo = new Hashtable();
    categories.clear();
    try {
      SAXParser parser = XMLHelper.getSAXPerser(this);
      parser.parse(file.getAbsolutePath());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return propertiesInfo;
  }

  public void startElement(String uri, String localName, String qName,
                           Attributes attributes) {
    String key = attributes.getValue(ATT_KEY);
    if (TAG_CATEGORY.equals(localName)) {
      CategoryInfo parent = categories.isEmpty() ? null : (CategoryInfo) categories.get(0);
      CategoryInfo category = new CategoryInfo(parent, key);
      categories.add(0, category);
      propertiesInfo.put(key, category);
    } else if (TAG_PROPERTY.equals(localName)) {
      String values = attributes.getValue(ATT_VALUES);
      PropertyInfo property = new PropertyInfo(key, (CategoryInfo) categories.get(0),
          attributes.getValue(ATT_TYPE), attributes.getValue(ATT_DEFAULT),
          values == null ? null : values.split(","));
      propertiesInfo.put(key, property);
    }
  }

  public void endElement(String uri, String localName, String qName) {
    if (TAG_CATEGORY.equals(localName)) {
      categories.remove(0);
    }
  }
}
