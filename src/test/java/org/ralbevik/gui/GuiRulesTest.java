/*
 * Checks, without any window, the rules behind properties and preferences. It covers the
 * declaration every key of the default properties file must have, a set, save and load round trip
 * through a temporary folder, and the XSLT upgrade of an old java.util.prefs export into a file
 * PreferencesManager can load. The tests share no state beyond the RALBEVIK_HOME system property,
 * set once before them.
 */
package org.ralbevik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.transform.stream.StreamSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.prefs.PreferencesManager;
import org.ralbevik.project.CategoryInfo;
import org.ralbevik.project.PropertyInfo;
import org.ralbevik.project.SlideShowPropInfo;
import org.ralbevik.project.SlideShowProperties;
import org.ralbevik.xml.XMLHelper;

/**
 * The rules the project and preference jobs rest on: the property declaration read by the
 * properties editor, the round trip of ralbevik.properties, and the upgrade of old preferences.
 */
public class GuiRulesTest {

    /**
     * Value types a property declaration may use; declaration fails on any property whose type is
     * outside this list, naming the key.
     */
    private static final List VALUE_TYPES = Arrays.asList(new String[] { PropertyInfo.STRING_VALUE,
            PropertyInfo.PATH_VALUE, PropertyInfo.PROJECT_PATH_VALUE, PropertyInfo.LAYOUT_VALUE,
            PropertyInfo.SKIN_VALUE, PropertyInfo.SKIN_PATH_VALUE, PropertyInfo.ENUM_VALUE, PropertyInfo.NUMBER_VALUE });

    @BeforeClass
    public static void home() {
        // An existing RALBEVIK_HOME is kept; otherwise the working folder is used, so the tests
        // can run from the project root without setting it.
        if (System.getProperty("RALBEVIK_HOME") == null) {
            System.setProperty("RALBEVIK_HOME", System.getProperty("user.dir"));
        }
    }

    /**
     * Every key of the default properties is declared; every declaration has a label and a help
     * text, an editable value type, and an enum default among its values.
     */
    @Test
    public void declaration() throws Exception {
        Properties defaults = new Properties();
        FileInputStream in = new FileInputStream(SlideShowProperties.getDefaultPropertieFile());
        defaults.load(in);
        in.close();
        // Each key of the defaults file must have a declaration; the key is the assertion message,
        // so a failure names the undeclared key.
        for (Iterator i = defaults.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            assertNotNull(key, SlideShowProperties.getPropertyInfo(key));
        }
        assertNotNull(SlideShowProperties.getCategoryInfo(SlideShowProperties.CATEGORY_KEY_MAIN_PROPERTIES));
        assertNotNull(SlideShowProperties.getCategoryInfo(SlideShowProperties.CATEGORY_KEY_REPOSITORY_PROPERTIES));
        for (Iterator i = SlideShowProperties.getPropertiesInfo().values().iterator(); i.hasNext();) {
            SlideShowPropInfo info = (SlideShowPropInfo) i.next();
            assertNotNull(SlideShowProperties.getPropertyLabel(info));
            assertNotNull(SlideShowProperties.getPropertyLabelTextInfo(info));
            // A declaration is either a property or a category. A property needs a listed value
            // type and, when it has both possible values and a default, a default among those
            // values. A category must hold at least one entry.
            if (info.isPropertyInfo()) {
                PropertyInfo p = (PropertyInfo) info;
                assertTrue(p.getKey(), VALUE_TYPES.contains(p.getValueType()));
                if (p.getPossibleValues() != null && p.getDefaultValue() != null) {
                    assertTrue(p.getKey(), Arrays.asList(p.getPossibleValues()).contains(p.getDefaultValue()));
                }
            } else {
                assertTrue(info.getKey(), ((CategoryInfo) info).getContent().size() > 0);
            }
        }
    }

    /**
     * Values set and saved are read back; a removed key falls back to its declared default; the
     * language sets the default locale.
     */
    @Test
    public void propertiesRoundTrip() throws Exception {
        Locale locale = Locale.getDefault();
        File dir = Files.createTempDirectory("props").toFile();
        // The copy puts ralbevik.properties in the temporary folder, so the save below writes
        // there, and the same file is deleted at the end.
        SlideShowProperties.copyPropertiesFileFor(dir);
        SlideShowProperties properties = new SlideShowProperties();
        properties.loadProperties(dir);
        // The ampersand checks that a special character survives the save; setting
        // slideshow.local.index to null removes the key, so false, its declared default, is
        // expected after the reload.
        properties.setValue("copyright.organization", "Acme & Co");
        properties.setValue("slideshow.local.index", null);
        properties.setValue("slideshow.lang", "fr");
        // The language changes the JVM default locale as soon as it is set, before any save; the
        // original locale is put back at the end because other tests share the JVM.
        assertEquals("fr", Locale.getDefault().getLanguage());
        properties.saveProperties();

        SlideShowProperties read = new SlideShowProperties();
        read.loadProperties(dir);
        assertEquals("Acme & Co", read.getValue("copyright.organization"));
        assertEquals("fr", read.getValue("slideshow.lang"));
        assertEquals("false", read.getValue("slideshow.local.index"));
        // src.root.dir is never set here, so it must be read back with the value src.
        assertEquals("src", read.getValue("src.root.dir"));
        Locale.setDefault(locale);
        new File(dir, "ralbevik.properties").delete();
        dir.delete();
    }

    /** An old java.util.prefs export becomes one configurable per node with entries, named by its path. */
    @Test
    public void preferencesUpgrade() throws Exception {
        File dir = Files.createTempDirectory("prefs").toFile();
        File old = new File(dir, "old.xml");
        // The export nests the nodes org, ralbevik and gui, then RalbeVik and sow with SowLauncher
        // under it; only the RalbeVik and SowLauncher nodes carry entries.
        Files.write(old.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
                + "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">"
                + "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map/><node name=\"org\"><map/>"
                + "<node name=\"ralbevik\"><map/><node name=\"gui\"><map/>"
                + "<node name=\"RalbeVik\"><map><entry key=\"recent.projects\" value=\"/a;/b\"/></map></node>"
                + "<node name=\"sow\"><map/><node name=\"SowLauncher\"><map><entry key=\"close.when.done\" value=\"true\"/>"
                + "</map></node></node></node></node></node></root></preferences>").getBytes("UTF-8"));
        File upgraded = new File(dir, "new.xml");
        // The stylesheet upgrades/prefs.xslt from the rsrc folder is applied by XMLHelper, writing
        // the new format to new.xml, which is then loaded.
        XMLHelper.transform(XMLHelper.getTransformer(new File(SlideShowProperties.getRsrcDir(), "upgrades/prefs.xslt")),
                new StreamSource(old), upgraded);
        PreferencesManager prefs = new PreferencesManager();
        prefs.load(upgraded);
        // Each node path joined with dots becomes the configurable name, as these two lookups
        // show; the gui node has an empty map, so the same key under org.ralbevik.gui is null.
        assertEquals("/a;/b", prefs.get("recent.projects", "org.ralbevik.gui.RalbeVik", null));
        assertTrue(prefs.getBoolean("close.when.done", "org.ralbevik.gui.sow.SowLauncher", false));
        assertNull(prefs.get("recent.projects", "org.ralbevik.gui", null));
        old.delete();
        upgraded.delete();
        dir.delete();
    }
}
