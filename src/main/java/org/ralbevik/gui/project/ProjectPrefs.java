/*
 * Per-project settings kept through a PreferencesManager in a ".project" file inside the project
 * directory. Each accessor pairs a key constant with a group constant. The constructor loads the
 * file only if it exists, temporarily forcing the Xerces JAXP DocumentBuilderFactory for the load
 * and then restoring the earlier system property. Changes stay in memory until store writes them.
 */
package org.ralbevik.gui.project;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.ralbevik.gui.Main;
import org.ralbevik.prefs.PreferencesManager;

public class ProjectPrefs {

  /**
   * Public, so other code can locate the same file name inside a project directory.
   */
  public static final String fileName = ".project";

  
  private static final String REVERSE_IS_SELECTED_KEY = "reverse.is.selected";
  private static final String REPOSITORY_IS_SELECTED_KEY="repository.is.selected";

  /**
   * Group names, passed as the second argument of put and get.
   */
  private static final String PREFS_SOW_OPTION = "sow.option";

  private static final String CURRENT_DOC_KEY = "current.doc";

  private static final String DOCUMENT_KEY = "documents";

  private static final String PREFS_EDITOR = "editor";

  private static final String SELECTION_KEY = "selection";

  private static final String PREFS_FILE = "file";

  private static final String PREFS_FILE_FILTER_OPTION = "file.filter.option";

  private static final String SHOW_ALL_FILE_KEY = "show.all.file";
  
  private static final String SHOW_IMAGE_SLIDE_SHOW_KEY = "show.image.slide.show";
  
  /**
   * Package-private.
   */
  PreferencesManager prefs = new PreferencesManager();

  public ProjectPrefs(File projectDir) {
    prefs.setFile(new File(projectDir, fileName));
    // If the file is missing, nothing is loaded and every getter returns its default.
    if (prefs.getFile().exists()) {
      // Saved so it can be restored after loading. The property is JVM-wide, so factories created
      // by other threads during the load also get Xerces.
      String currentPaser = System.getProperty("javax.xml.parsers.DocumentBuilderFactory");
      System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
      try {
        prefs.load();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // If the property was unset before, it is removed instead of set again, because
      // System.setProperty throws NullPointerException for a null value.
      if (currentPaser == null) {
        Properties pSys = System.getProperties();
        pSys.remove("javax.xml.parsers.DocumentBuilderFactory");
        System.setProperties(pSys);
      } else {
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", currentPaser);
      }
    }
  }

  /**
   * IOException is printed and otherwise ignored, so a failed write goes unnoticed by callers.
   */
  public void store() {
    try {
      prefs.store();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void storeFileSelection(String selection) {
    prefs.put(SELECTION_KEY, PREFS_FILE, selection);
  }

  public String getFileSelection() {
    return prefs.get(SELECTION_KEY, PREFS_FILE, "");
  }

  public void storeCurrentDocument(String current) {
    prefs.put(CURRENT_DOC_KEY, PREFS_EDITOR, current);
  }

  public String getCurrentDocument() {
    // The default is the four-letter string "null", not a null reference.
    return prefs.get(CURRENT_DOC_KEY, PREFS_EDITOR, "null");
  }

  public void storeDocuments(String documents) {
    prefs.put(DOCUMENT_KEY, PREFS_EDITOR, documents);
  }

  public String getDocuments() {
    return prefs.get(DOCUMENT_KEY, PREFS_EDITOR, "");
  }

  public void storeRepositirySelected(boolean value) {
    prefs.putBoolean(REPOSITORY_IS_SELECTED_KEY, PREFS_SOW_OPTION, value);
  }

  /**
   * val is returned when no value is stored.
   */
  public boolean getRepositorySelected(boolean val) {
    return prefs.getBoolean(REPOSITORY_IS_SELECTED_KEY, PREFS_SOW_OPTION, val);
  }

  public void storeReverseSelected(boolean value) {
    prefs.putBoolean(REVERSE_IS_SELECTED_KEY, PREFS_SOW_OPTION, value);
  }

  public boolean getReverseSelected(boolean val) {
    return prefs.getBoolean(REVERSE_IS_SELECTED_KEY, PREFS_SOW_OPTION, val);
  }

  public void storeFilterShowAllFiles(boolean val) {
    prefs.putBoolean(SHOW_ALL_FILE_KEY, PREFS_FILE_FILTER_OPTION, val);
  }

  public boolean getFilterShowAllFiles() {
    // The default is read from the file manager's current setting on each call, so Main.get() and
    // its RalbeVik must already be set up.
    return prefs.getBoolean(SHOW_ALL_FILE_KEY, PREFS_FILE_FILTER_OPTION, Main.get().getRalbeVik().getFileManager().isShowFilesTreeFilter());
  }
  
  public void storeFilterShowImageInSlideShow(boolean val) {
    prefs.putBoolean(SHOW_IMAGE_SLIDE_SHOW_KEY, PREFS_FILE_FILTER_OPTION, val);
  }
  
  public boolean getFilterShowImageInSlideShow() {
    return prefs.getBoolean(SHOW_IMAGE_SLIDE_SHOW_KEY, PREFS_FILE_FILTER_OPTION, Main.get().getRalbeVik().getFileManager().isShowImageInSlideShowsTreeFilter());
  }
  
}
