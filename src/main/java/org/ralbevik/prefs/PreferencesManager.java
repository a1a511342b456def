package org.ralbevik.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a simple class for saving and loading hierarchical preferences.
 */
public class PreferencesManager {

    /** The preferences root element name so it can be found later */
    private static final String PREFERENCES_ROOT_ELEMENT = "root-preferences";

    /** The kind attribute for the root element if the preferences manager is created for
     * certain types of objects / application only. */
    private static final String PREFERENCES_ROOT_KIND_ATTR = "kind";

    /** Element for group of an kind of an configurable */
    private static final String CONFIGURABLE_ELEMENT = "configurable";

    /** Attribute for the unique id of a configurable. The id is the containers to group the preferences. */
    private static final String CONFIGURABLE_ID_ATTR = "id";

    /** The element for an entry */
    private static final String ENTRY_ELEMENT = "entry";

    /** The key for an entry in a configuration group */
    private static final String ENTRY_KEY_ATTR = "key";

    /** The value for an entry in a configuration group */
    private static final String ENTRY_VALUE_ATTR = "value";

    /** The document storing the data in memory. */
    Document prefsDoc;

    /** The kind of document */
    private String kind;

    /** The pointer to the file used to save the preferences if needed. */
    private File file;

    /**
     * Default constructor without kind and without file.
     */
    public PreferencesManager() {
        this(null, null);
    }

    /**
     * Constructor with the given kind and without file.
     * The kind will be stored as attribute of the root element of the preferences.
     * @param kind is the name of the kind of the files to use.
     */
    public PreferencesManager(String kind) {
        this(kind, null);
    }

    /**
     * Constructor for loading and storing to given file. There is no checking for kind and there will be no
     * kind set, only the file will be set. If file is not existing no preferences can be loaded and the manager
     * will work with in memory only.
     * @param f is the file to work with.
     */
    public PreferencesManager(File f) {
        this(null, f);
    }

    /**
     * Constructor setting the kind and the file for loading and storing.
     * @param kind is the name of the kind of the files to use.
     * @param f is the file to work with.
     */
    private PreferencesManager(String kind, File f) {
        // No document is made here; getPrefsDoc creates it on first need, or load replaces it.
        this.kind = kind;
        this.file = f;
    }

    /**
     * Getter for the kind.
     * @return the kind of the preferences type
     */
    public String getKind() {
        return kind;
    }

    /**
     * Setter for kind of the preferences.
     * @param kind is the kind of the preferences (normally it's an application)
     */
    public void setKind(String kind) {
        this.kind = kind;
        // Without a document the kind is only remembered, and getPrefsDoc writes it to the root
        // when it creates one. A null kind removes the attribute from an existing root.
        if (prefsDoc != null) {
            if (this.kind != null) {
                prefsDoc.getDocumentElement().setAttribute(PREFERENCES_ROOT_KIND_ATTR, this.kind);
            } else {
                prefsDoc.getDocumentElement().removeAttribute(PREFERENCES_ROOT_KIND_ATTR);
            }
        }
    }

    /**
     * Getter for file used to store and load preferences.
     * @return the file for loaded or to be used for storing
     */
    public File getFile() {
        return file;
    }

    /**
     * Setter for the file. The file for saving and loading preferences.
     * @param file is the file to use for saving and/or loading.
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Getter for the internal xml document containing the information.
     * If there is no current document, it will be created on the fly.
     * @return the document
     */
    Document getPrefsDoc() {
        // The document is built lazily on the first write or store. If no parser can be
        // configured, the trace is printed and null is returned.
        if (prefsDoc == null) {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                prefsDoc = docBuilder.newDocument();
                Element e = prefsDoc.createElement(PREFERENCES_ROOT_ELEMENT);
                if (kind != null) {
                    e.setAttribute(PREFERENCES_ROOT_KIND_ATTR, kind);
                }
                prefsDoc.appendChild(e);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
        return prefsDoc;
    }

    /**
     * Getter for configurable element.
     * @param category is the category for the element.
     * @return the configurable element or null if not found.
     */
    Element getConfigurableElement(String category) {
        // Returns null while no document exists, so reads made before any put or load fall back to
        // the caller's default without building a document. Only direct children of the root are
        // searched, and their element name is not checked. The first child whose id matches wins.
        // A null category never matches, because String.equals(null) is false.
        if (prefsDoc != null) {
            NodeList list = prefsDoc.getDocumentElement().getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                if (list.item(i) instanceof Element) {
                    Element e = (Element) list.item(i);
                    if (e.getAttribute(CONFIGURABLE_ID_ATTR).equals(category)) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Getter for entry element.
     * @param key is the key of the entry.
     * @param category is the category for the entry.
     * @return the entry element or null if not found.
     */
    Element getEntryElement(String key, String category) {
        Element e = getConfigurableElement(category);
        if (e != null) {
            return getEntryElement(key, e);
        }
        return null;
    }

    /**
     * Getter for entry element in given configurable.
     * @param key is the key of the entry.
     * @param e is the Element to search in.
     * @return the entry element or null if not found.
     */
    Element getEntryElement(String key, Element e) {
        // Searches direct children only and returns the first element whose key attribute matches,
        // whatever its element name.
        NodeList list = e.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) instanceof Element) {
                Element item = (Element) list.item(i);
                if (item.getAttribute(ENTRY_KEY_ATTR).equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Getter a value in failsafe manner (defaultValue on nonexistent).
     * @param key is the key to search for.
     * @param category is the category to search in
     * @param defaultValue is the default value to return if no entry is found for given key, category pair
     * @return the string representation of the value or defaultValue if no value is found.
     */
    public String get(String key, String category, String defaultValue) {
        Element e = getEntryElement(key, category);
        if (e != null) {
            return e.getAttribute(ENTRY_VALUE_ATTR);
        }
        return defaultValue;
    }

    /**
     * Basic getter for string values.
     * @param key is the key of the entry.
     * @param configurable is the Class object to search the category from
     * @param defaultValue is the default value to return if no value is found.
     * @return the string representation of the value or defaultValue if no value is found.
     */
    public String get(String key, Class configurable, String defaultValue) {
        // The category is the fully qualified class name, e.g.
        // org.ralbevik.prefs.ui.ComponentConfigurator, so all users of one class share one
        // configurable. A null Class throws NullPointerException.
        return get(key, configurable.getName(), defaultValue);
    }

    /**
     * Basic setter for string values.
     * @param key is the key of the entry.
     * @param category is the category for the entry.
     * @param value is the stored value.
     */
    public void put(String key, String category, String value) {
        // Keeps keys unique within a category as long as all writes go through this method. An
        // entry with the same key is overwritten, and a new configurable is created only when none
        // with this id exists.
        synchronized (this) {
            Element e = getConfigurableElement(category);
            if (e == null) {
                // getPrefsDoc creates the document on the first write, so the direct uses of
                // prefsDoc further down this branch rely on this call having run first.
                e = getPrefsDoc().createElement(CONFIGURABLE_ELEMENT);
                e.setAttribute(CONFIGURABLE_ID_ATTR, category);
                prefsDoc.getDocumentElement().appendChild(e);
                Element entry = prefsDoc.createElement(ENTRY_ELEMENT);
                entry.setAttribute(ENTRY_KEY_ATTR, key);
                entry.setAttribute(ENTRY_VALUE_ATTR, value);
                synchronized (this) {
                    e.appendChild(entry);
                }
            } else {
                // This branch is reached only when the configurable was found, which means
                // prefsDoc already exists.
                Element entry = getEntryElement(key, e);
                if (entry == null) {
                    entry = prefsDoc.createElement(ENTRY_ELEMENT);
                    synchronized (this) {
                        e.appendChild(entry);
                    }
                }
                // The key is set again on a reused entry; the value is always replaced, never
                // appended.
                entry.setAttribute(ENTRY_KEY_ATTR, key);
                entry.setAttribute(ENTRY_VALUE_ATTR, value);
            }
        }
    }

    /**
     * Basic setter for string values.
     * @param key is the key of the entry.
     * @param configurable is the Class object used for named category.
     * @param value is the stored value.
     */
    public void put(String key, Class configurable, String value) {
        put(key, configurable.getName(), value);
    }

    /**
     * Basic remover for string values.
     * @param key is the key of the entry.
     * @param category is the category.
     */
    public void remove(String key, String category) {
        // Does nothing when the category or the key is missing; only the first matching entry is
        // removed.
        Element e = getEntryElement(key, category);
        if (e != null) {
            Node n = e.getParentNode();
            synchronized (this) {
                n.removeChild(e);
            }
        }
    }

    /**
     * Basic remover for string values.
     * @param key is the key of the entry.
     * @param configurable is the Class used for the category.
     */
    public void remove(String key, Class configurable) {
        remove(key, configurable.getName());
    }

    /**
     * Basic remover for string values.
     * @param category is the category to be removed.
     */
    public void remove(String category) {
        // Removes the configurable together with all of its entries.
        Element e = getConfigurableElement(category);
        if (e != null) {
            Node n = e.getParentNode();
            synchronized (this) {
                n.removeChild(e);
            }
        }
    }

    /**
     * Basic remover for string values.
     * @param configurable is the Class used for the category.
     */
    public void remove(Class configurable) {
        remove(configurable.getName());
    }

    /**
     * Getter for int values. If value is not found it will return the default value.
     * @param key is the key of the entry.
     * @param category is the category for the entry.
     * @param defaultValue is the default value to return if no value is found.
     * @return the int representation of the value or defaultValue if no value is found.
     */
    public int getInt(String key, String category, int defaultValue) {
        // The default is used only when the entry is missing. A stored value that is not a decimal
        // int, such as "12.5" or a number beyond Integer.MAX_VALUE, throws NumberFormatException.
        String sValue = get(key, category, null);
        if (sValue != null) {
            return Integer.parseInt(sValue);
        }
        return defaultValue;
    }

    /**
     * Getter for int values. If value is not found it will return the default value.
     * @param key is the key of the entry.
     * @param configurable is the Class object to search the category from
     * @param defaultValue is the default value to return if no value is found.
     * @return the int representation of the value or defaultValue if no value is found.
     */
    public int getInt(String key, Class configurable, int defaultValue) {
        return getInt(key, configurable.getName(), defaultValue);
    }

    /**
     * Getter for double values. If value is not found it will return the default value.
     * @param key is the key of the entry.
     * @param category is the category for the entry.
     * @param defaultValue is the default value to return if no value is found.
     * @return the double representation of the value or defaultValue if no value is found.
     */
    public double getDouble(String key, String category, double defaultValue) {
        // Accepts anything Double.toString writes, including "NaN" and "Infinity"; any other text
        // throws NumberFormatException.
        String sValue = get(key, category, null);
        if (sValue != null) {
            return Double.parseDouble(sValue);
        }
        return defaultValue;
    }

    /**
     * Getter for double values. If value is not found it will return the default value.
     * @param key is the key of the entry.
     * @param configurable is the Class object to search the category from
     * @param defaultValue is the default value to return if no value is found.
     * @return the double representation of the value or defaultValue if no value is found.
     */
    public double getDouble(String key, Class configurable, double defaultValue) {
        return getDouble(key, configurable.getName(), defaultValue);
    }

    /**
     * Getter for float values. If value is not found it will return the default value.
     * @param key is the key of the entry.
     * @param category is the category for the entry.
     * @param defaultValue is the default value to return if no value is found.
     * @return the float representation of the value or defaultValue if no value is found.
     */
    public float getFloat(String key, String category, float defaultValue) {
        // Same parsing rules as getDouble, but to float precision; text that cannot be parsed
        // throws NumberFormatException.
        String sValue = get(key, category, null);
        if (sValue != null) {
            return Float.parseFloat(sValue);
        }
        return defaultValue;
    }

    /**
     * Getter for float values. If value is not found it will return the default value.
     * @param key is the key of the entry.
     * @param configurable is the Class object to search the category from
     * @param defaultValue is the default value to return if no value is found.
     * @return the float representation of the value or defaultValue if no value is found.
     */
    public float getFloat(String key, Class configurable, float defaultValue) {
        return getFloat(key, configurable.getName(), defaultValue);
    }

    /**
     * Getter for boolean values. If value is not found it will return the default value.
     * @param key is the key of the entry.
     * @param category is the category for the entry.
     * @param defaultValue is the default value to return if no value is found.
     * @return the boolean representation of the value or defaultValue if no value is found.
     */
    public boolean getBoolean(String key, String category, boolean defaultValue) {
        String sValue = get(key, category, null);
        if (sValue != null) {
            // Only the exact text "true" gives true. Values such as "TRUE" or "1" give false
            // rather than the default.
            return sValue.equals("true") ? true : false;
        }
        return defaultValue;
    }

    /**
     * Getter for boolean values. If value is not found it will return the default value.
     * @param key is the key of the entry.
     * @param configurable is the Class object to search the category from
     * @param defaultValue is the default value to return if no value is found.
     * @return the boolean representation of the value or defaultValue if no value is found.
     */
    public boolean getBoolean(String key, Class configurable, boolean defaultValue) {
        return getBoolean(key, configurable.getName(), defaultValue);
    }

    /**
     * Setter for int values.
     * @param key is the key of the entry.
     * @param category is the category of the entry.
     * @param value is the int value to store.
     */
    public void putInt(String key, String category, int value) {
        // Integer.toString and Integer.parseInt round-trip exactly, e.g. -42 is stored as "-42".
        put(key, category, Integer.toString(value));
    }

    /**
     * Setter for int values.
     * @param key is the key of the entry.
     * @param configurable is the class to store the entry in a category named after the class.
     * @param value is the int value to store.
     */
    public void putInt(String key, Class configurable, int value) {
        put(key, configurable, Integer.toString(value));
    }

    /**
     * Setter for double values.
     * @param key is the key of the entry.
     * @param category is the category of the entry.
     * @param value is the double value to store.
     */
    public void putDouble(String key, String category, double value) {
        // Double.toString gives text that parses back to the same double, e.g. 0.1 is stored as
        // "0.1".
        put(key, category, Double.toString(value));
    }

    /**
     * Setter for double values.
     * @param key is the key of the entry.
     * @param configurable is the class to store the entry in a category named after the class.
     * @param value is the double value to store.
     */
    public void putDouble(String key, Class configurable, double value) {
        put(key, configurable, Double.toString(value));
    }

    /**
     * Setter for float values.
     * @param key is the key of the entry.
     * @param category is the category of the entry.
     * @param value is the float value to store.
     */
    public void putFloat(String key, String category, float value) {
        put(key, category, Float.toString(value));
    }

    /**
     * Setter for float values.
     * @param key is the key of the entry.
     * @param configurable is the class to store the entry in a category named after the class.
     * @param value is the float value to store.
     */
    public void putFloat(String key, Class configurable, float value) {
        put(key, configurable, Float.toString(value));
    }

    /**
     * Setter for boolean values.
     * @param key is the key of the entry.
     * @param category is the category of the entry.
     * @param value is the boolean value to store.
     */
    public void putBoolean(String key, String category, boolean value) {
        put(key, category, Boolean.toString(value));
    }

    /**
     * Setter for boolean values.
     * @param key is the key of the entry.
     * @param configurable is the class to store the entry in a category named after the class.
     * @param value is the boolean value to store.
     */
    public void putBoolean(String key, Class configurable, boolean value) {
        put(key, configurable.getName(), Boolean.toString(value));
    }

    /**
     * Load preferences from the file set for this manager.
     * @throws IOException in case there is problem with loading
     */
    public void load() throws IOException {
        // Uses the file given at construction or by setFile.
        load(file);
    }

    /**
     * Load preferences from file. The kind is ignored in this method.
     * @param f is the file to load
     * @throws IOException in case there is problem with loading
     */
    public void load(File f) throws IOException {
        InputStream in = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are switched off and entity references are
            // not expanded, so the parsed file cannot pull in content from outside itself. If a
            // parser rejects one of these features, the exception lands in the generic catch and
            // nothing is loaded.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            in = new FileInputStream(f);
            // Replaces the whole in-memory document, including any puts that were not stored. The
            // root name and kind attribute from the file are kept as they are; the kind field is
            // neither checked nor applied. On a parse failure this assignment is never reached, so
            // prefsDoc keeps its previous value.
            prefsDoc = docBuilder.parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // in is still null when opening the file failed, for example because it does not
            // exist. That FileNotFoundException is an IOException and is rethrown.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Store preferences to the file set for this manager.
     * @throws IOException in case there is problem with storing
     */
    public void store() throws IOException {
        // Uses the file given at construction or by setFile.
        store(file);
    }

    /**
     * Store preferences to exact file.
     * @param f is the file to store in.
     * @throws IOException in case there is problem with storing
     */
    public void store(File f) throws IOException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer;
        OutputStream out = null;
        try {
            transformer = transformerFactory.newTransformer();
            // getPrefsDoc makes sure a document with an empty root-preferences element is written
            // even when nothing was put.
            DOMSource source = new DOMSource(getPrefsDoc());
            // Opening the stream creates the file, or truncates an existing one, before the
            // transform runs.
            out = new FileOutputStream(f);
            StreamResult result = new StreamResult(out);
            // The default Transformer copies the DOM as it is; no indentation or other output
            // properties are set.
            transformer.transform(source, result);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
