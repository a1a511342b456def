/*
 * Opens the HTML help in the browser through Main.get().openURL, either at the index or at a named
 * chapter anchor. It builds a file URL once for index@lang@.html in the working directory and
 * caches it in a static field. On each call it swaps the placeholder for the current locale's
 * language suffix.
 */
package org.ralbevik.gui;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Locale;

public class Help {

    /**
     * Placeholder left in the cached URL and replaced on each call, so a locale change takes
     * effect without rebuilding it.
     */
    private static final String langTag = "@lang@";

    private static String helpUrl = null;

    private Help() {
    }
    
    public static void open() {
        Main.get().openURL(indexURL());
    }

    public static void open(String chapter) {
        Main.get().openURL(indexURL(chapter));
    }

    private static String helpURL() {
        if (helpUrl == null) {
            File index = new File(System.getProperty("user.dir"), "index" + langTag + ".html");
            try {
                helpUrl = index.toURI().toURL().toExternalForm();
            } catch (MalformedURLException e) {
                // If conversion fails, helpUrl stays null and the next call tries again.
                e.printStackTrace();
            }
        }
        return helpUrl;
    }
    
    private static String indexURL(String chapter) {
        // Appends the chapter as a fragment, e.g. chapter "setup" gives ...index.html#setup.
        return indexURL()+'#'+chapter;
    }
    
    private static String indexURL() {
        // English uses index.html, any other language uses index_<language>.html
        String lang = "";
        // For example, a French default locale gives "_fr" and the file index_fr.html, while
        // English gives the empty suffix and index.html.
        if (!Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            lang = "_"+Locale.getDefault().getLanguage(); 
        }
        return helpURL().replaceFirst(langTag,lang);
    }
}
