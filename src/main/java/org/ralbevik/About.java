package org.ralbevik;

import java.util.ResourceBundle;

/**
 * Contains static information about ralbevik.
 */
public abstract class About {

    /**
     * Returns the current version number.
     * @return the current version number.
     */
    public static String getVersion() {
        // Each call loads the bundle named after this class; a missing bundle or key throws
        // MissingResourceException, never returns null.
        ResourceBundle bundle = ResourceBundle.getBundle(About.class.getName());
        return bundle.getString("version");
    }

    /**
     * Returns the examples version number.
     * @return the examples version number.
     */
    public static String getExamplesVersion() {
        ResourceBundle bundle = ResourceBundle.getBundle(About.class.getName());
        return bundle.getString("examples");
    }

    /**
     * Returns the build date.
     * @return the build date.
     */
    public static String getBuildDate() {
        ResourceBundle bundle = ResourceBundle.getBundle(About.class.getName());
        return bundle.getString("build.date");
    }

    /**
     * Returns the copyright (&copy;) string.
     * @return the copyright (&copy;) string.
     */
    public static String getLegal() {
        StringBuffer buff = new StringBuffer();
        buff.append("Copyright \u00A9 ");
        buff.append(ResourceBundle.getBundle(About.class.getName()).getString("year.birth"));
        buff.append("-");
        buff.append(ResourceBundle.getBundle(About.class.getName()).getString("year.current"));
        return buff.toString();
    }

    /**
     * Returns the project web site url.
     * @return the project web site url.
     */
    public static String getWebSiteUrl() {
        return "http://www.project-site.example";
    }
}
