package org.ralbevik.gui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamSource;

import org.ralbevik.About;
import org.ralbevik.gui.content.ContentEditorFactory;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorObserver;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.text.TextEditor;
import org.ralbevik.gui.editor.text.TextEditorFactory;
import org.ralbevik.gui.layout.LayoutEditorFactory;
import org.ralbevik.gui.prefs.ConfigurableEditable;
import org.ralbevik.gui.prefs.PreferencesEditionManager;
import org.ralbevik.gui.prefs.PreferencesEditorFactory;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.ralbevik.gui.properties.PropertiesEditor;
import org.ralbevik.gui.properties.PropertiesEditorFactory;
import org.ralbevik.gui.properties.PropertyChangeEvent;
import org.ralbevik.gui.properties.PropertyChangeListener;
import org.ralbevik.gui.skin.simple.SkinEditorFactory;
import org.ralbevik.gui.util.OsNameHelper;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.PreferencesManager;
import org.ralbevik.prefs.ui.ComponentConfigurator;
import org.ralbevik.project.SlideShowProject;
import org.ralbevik.project.SlideShowProperties;
import org.ralbevik.xml.XMLHelper;

/**
 * Default main class of RalbeVik.
 */
public class Main  implements EditorObserver, PropertyChangeListener, ConfigurableEditable {

    private static final String latestVersionURL = "http://appsite.example/version/version.properties";
    private static final String downloadURL = "http://sourceforge.net/project/showfiles.php?group_id=127874";

    private static final String PREFS_ID = "org.ralbevik.gui.Main";
    /**
     * Return codes of newVersionDetection.
     */
    public static final int UP_TO_DATE = 0;
    public static final int YES_DOANLOAD_NEW_VERSION = 1;
    public static final int NEW_VERSION_NO_DOWNLOAD = 2;
    private static final String REMIND_ME_DATE_KEY = "reminde.me.date";
    private static final DateFormat remindDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final String SLIDESHOW_EXPLORER_KEY = "slideshow.explorer";
    private static final String PROJECT_KEY = "project";
    private static final String defaultWinWebBrowser = "C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE";
    private static final String defaultMacWebBrowser = "open";
    private static final String defaultLinuxWebBrowser = "konqueror";
    private static final String defaultSolarisWebBrowser = "konqueror";

    public static PreferencesManager preferences;

    public static File getExemplesDir() {
        // Resolved against the working directory, not the installation directory.
        return new File(System.getProperty("user.dir"), "examples");
    }

    /**
     * The running instance, returned by {@link #get()}.
     */
    private static Main instance;

    /**
     * Main method of RalbeVik.
     *
     * @param args the list of arguments to use.
     */
    public static void main(String[] args) {
        loadPreferences();
        RalbeVikUI.setDefaultUI();
        Main main = new Main();
        main.initialize();
    }

    private Main() {
        PreferencesEditionManager.get().registerConfigurable(this);

        webBrowser = getDefaultWebBrowser();
        // The preferences ID has been changed
        // and we need to maintain the old preference.
        String explorer = preferences.get(SLIDESHOW_EXPLORER_KEY, RalbeVik.class.getName(), null);
        // previous preferences values didn't exist pick the new value instead.
        if (explorer == null) {
            explorer = preferences.get(SLIDESHOW_EXPLORER_KEY, Main.PREFS_ID, null);
        } else {
            // Update the preference to the new Preferences ID
            // and get rid of the old.
            preferences.remove(SLIDESHOW_EXPLORER_KEY, RalbeVik.class.getName());
            preferences.put(SLIDESHOW_EXPLORER_KEY, Main.PREFS_ID, explorer);
        }

        // When neither ID holds a value, the OS default is stored, so the preference exists from
        // then on.
        if (explorer != null) {
            webBrowser = explorer;
        } else {
            preferences.put(SLIDESHOW_EXPLORER_KEY, Main.PREFS_ID, webBrowser);
        }
        // get() returns null until this constructor completes.
        instance = this;
    }

    public static Main get() {
        return instance;
    }

    /* ------------------------------------------------- *
    * ------ Gestion des listeners
    * ------------------------------------------------- */

    public void prefrerenceEdited(PreferenceInfo prefInfo, Object value) {
        // If the web browser changes then update our copy.
        if (prefInfo.getKey().equals("slideshow.explorer")) {
            webBrowser = (String) value;
        }
    }

    public String getDefaultValue(PreferenceInfo prefInfo) {
        if (prefInfo.getKey().equals("slideshow.explorer")) {
            return getDefaultWebBrowser();
        }
        // Only the explorer preference has a computed default.
        return null;
    }

    private List guiConfigurables = new ArrayList();

    /**
     * Returns the RalbeVik Window.
     *
     * @return the RalbeVik Window.
     */
    public RalbeVik getRalbeVik() {
        return ralbeVik;
    }

    public EditorManager getEditorManager() {
        return editorManager;
    }

    public EditorsContainer getEditorsContainer() {
        return editorManager.getEditorsContainer();
    }

    public SlideShowProject getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(SlideShowProject project) {
        currentProject = project;

        // A null project leaves the last stored location in place.
        if (project != null) {
            // Save the current project to the preferences.
            preferences.put(PROJECT_KEY, Main.PREFS_ID, project.getLocation().toString());
        }
    }

    /**
     * Returns if the curent editor is associated with a project.
     *
     * @return true if the curent editor is associated with a project.
     */
    public boolean hasCurrentProject() {
        return currentProject != null;
    }

    /* ------------------------------------------------- *
     * ------ Lance l'edition des propriete du projet.
     * ------------------------------------------------- */
    public void editProperties() {
        File f = getCurrentProject().getProperties().getPropertiesFile();
        editorManager.openEditor(f.getName(), f);
    }

    /**
     * Opens a property editor on the the given project file with the given cmd.
     *
     * @param cmd the cmd to invoque on the configuration editor.
     */
    public void editProperties(String cmd) {
        File f = getCurrentProject().getProperties().getPropertiesFile();
        // The editor is looked up again after openEditor, which expects the container to hold it
        // once opened.
        Editor e = getEditorsContainer().getEditor(f);
        if (e == null) {
            editorManager.openEditor(f.getName(), f);
            e = getEditorsContainer().getEditor(f);
        }
        e.edit(cmd);
    }

    /* ------------------------------------------------- *
     * ------ Ouvre une URL dans le navigateur par defaut.
     * ------------------------------------------------- */

    /**
     * Web browser preference variable.
     */
    private String webBrowser;

    /**
     * Returns the web browser perference.
     *
     * @return the web browser perference.
     */
    public String getWebBrowser() {
        return webBrowser;
    }

    /**
     * Return the default web Browser for this OS.
     *
     * @return the default web Browser for this OS.
     */
    public String getDefaultWebBrowser() {
        String webB = null;

        if (OsNameHelper.isMac()) {
            webB = defaultMacWebBrowser;
        } else if (OsNameHelper.isLinux()) {
            webB = defaultLinuxWebBrowser;
        } else if (OsNameHelper.isWindows()) {
            webB = defaultWinWebBrowser;
        } else if (OsNameHelper.isSolaris()) {
            webB = defaultSolarisWebBrowser;
        }

        // Null when none of the four OS checks match.
        return webB;
    }

    /**
     * RalbeVik Window.
     */
    private RalbeVik ralbeVik;

    /**
     * Main Xiss Editor Manager.
     */
    private EditorManager editorManager;

    /**
     * Current opened project.
     */
    private SlideShowProject currentProject;

    /* ------------------------------------------------- *
     * ------ Initialise l'interface graphique de ralbevik
     * ------------------------------------------------- */

    /**
     * Initialise xisweb.
     */
    private void initialize() {
        ralbeVik = new RalbeVik();

        // A failed connection is swallowed here, so startup goes on offline. This check runs
        // before the editor manager exists.
        try {
            if (newVersionDetection() == YES_DOANLOAD_NEW_VERSION) {
                int response = JOptionPane.showConfirmDialog(ralbeVik,
                                                             TextDisplayer.getString("new.version.download.option.quit", Main.class),
                                                             TextDisplayer.getString("new.version.download.option.quit.title", Main.class),
                                                             JOptionPane.YES_NO_OPTION,
                                                             JOptionPane.QUESTION_MESSAGE,
                                                             RalbeVikUI.getIcon("/images/common/dialog-info.png"));
                // Only an explicit NO ends the program. Closing the dialog or answering YES
                // continues startup.
                if (response == JOptionPane.NO_OPTION) {
                    System.exit(0);
                }
            }
        } catch (IOException e) {
            // Ignore the exception, server seems to be down.
        }

        // build the content editor factory.
        ContentEditorFactory cef = new ContentEditorFactory();
        //build the layout editor factory.
        LayoutEditorFactory lef = new LayoutEditorFactory();
        //build the skin editor factory.
        SkinEditorFactory sef = new SkinEditorFactory();

        editorManager = new XissEditorManager();
        editorManager.setObserver(this);
        EditorsContainer editorsContainer = new XissEditorsContainer(editorManager);

        // Register all editor factories.
        editorManager.registerEditorFactory("editor.text", new TextEditorFactory());
        // Factories are keyed by file name, except the preferences editor, which is keyed by the
        // PreferencesManager class.
        editorManager.registerEditorFactory("ralbevik.properties", new PropertiesEditorFactory());
        editorManager.registerEditorFactory("slideshow.xml", cef);
        editorManager.registerEditorFactory("layout.xml", lef);
        editorManager.registerEditorFactory(PreferencesManager.class, new PreferencesEditorFactory());
        editorManager.registerEditorFactory("skin.xml", sef);
        editorManager.setEditorsContainer(editorsContainer);

        // Register the file type that can be edited as a text.
        TextEditor.registerTextEditable("slideshow.xml", cef);
        TextEditor.registerTextEditable("layout.xml", lef);
        TextEditor.registerTextEditable("skin.xml", sef);

        editorsContainer.setGuiComponent(ralbeVik);
        editorManager.setObserver(this);

        ralbeVik.setEditorManager((XissEditorManager) editorManager);
        openLastOpenedProject();

        // Show the window once the last project has been opened.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Deferred to the event thread, after the last project has been opened.
                getRalbeVik().setVisible(true);
            }
        });
    }

    private void openLastOpenedProject() {
        SlideShowProject project = null;

        // Same migration as the explorer key: the old-ID entry wins and is removed. It is not
        // rewritten under PREFS_ID here.
        String location = preferences.get(PROJECT_KEY, RalbeVik.class.getName(), null);

        // We need to get rid of the old preference ID and
        // update the preferences with the new ID.
        if (location == null) {
            location = preferences.get(PROJECT_KEY, Main.PREFS_ID, null);
        } else {
            preferences.remove(PROJECT_KEY, RalbeVik.class.getName());
        }

        if (location != null) {
            project = new SlideShowProject(new File(location));
        }

        if (project != null) {
            // Make sure the directory still exists.
            if (!project.getLocation().exists()) {
                preferences.remove(PROJECT_KEY, Main.PREFS_ID);
            } else {
                ralbeVik.openProject(project);
            }
        }
    }

    public void registerGuiConfigurable(ConfigurableEditable guiConf) {
        guiConfigurables.add(guiConf);
    }

    /* ------------------------------------------------- *
     * ------ Preferences management.
     * ------------------------------------------------- */

    /**
     * Returns the location of the prefs.xslt file used to
     * migrate the prepreferences for the old preferences to the
     * new one.
     *
     * @return the location of the prefs.xslt file.
     */
    private static File getPrefsXsltFile() {
        String path = "upgrades" + File.separator + "prefs.xslt";
        return new File(SlideShowProperties.getRsrcDir(), path);
    }

    /**
     * Convert the preferences to the new implementation.
     *
     * @param f the preferences file.
     * @throws java.io.IOException if we get a problem.
     */
    private static void convertPreferences(File f) throws IOException {
        // Erase the preferences stored by the old implementation.
        Preferences p = Preferences.userRoot();
        // Drops the org/ralbevik node kept by the old implementation. This runs on every launch
        // where the preferences file exists.
        p = p.node("org");
        p = p.node("ralbevik");
        try {
            p.removeNode();
        } catch (BackingStoreException e1) {
            e1.printStackTrace();
        }
        
        InputStream in = null;
        BufferedReader reader = null;
        ByteArrayOutputStream out = null;
        BufferedWriter writer = null;
        try {            
            in = new FileInputStream(f);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = reader.readLine();
            String lineDoc = reader.readLine();
            // Only a file whose second line starts with a DOCTYPE is treated as old format and
            // transformed. Any other file, one-line files included, is left untouched.
            if (lineDoc != null && lineDoc.startsWith("<!DOCTYPE")) {
                // File to be upgraded.
                out = new ByteArrayOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(out));
                // The whole file is buffered in memory first, because the transform writes its
                // result back to the same file f.
                while (line != null) {
                    writer.write(line);
                    writer.newLine();
                    line = reader.readLine();
                }
                // Closing the writer flushes it into the byte buffer.
                writer.close();
                // Nulling each stream once it is closed keeps the finally block from closing it a
                // second time.
                writer = null;
                out.close();
                in.close();
                in = null;
                in = new ByteArrayInputStream(out.toByteArray());                
                Transformer transformer = XMLHelper.getTransformer(getPrefsXsltFile());
                XMLHelper.transform(transformer, new StreamSource(in), f);
                out = null;
            }
        } catch (IOException e) {
            // IOExceptions propagate to the caller. Anything else, such as a transformer failure,
            // is only printed.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) writer.close();
            if (out != null) out.close();
            if (reader != null) reader.close();
            if(in != null) in.close(); 
        }
    }

    /**
     * Load the preferences file.
     */
    private static void loadPreferences() {
        preferences = new PreferencesManager();
        ComponentConfigurator.setDefaultPreferenceManager(preferences);
        File f = getPreferencesFile();
        if (f.exists()) {
            try {
                // Conversion must come before load so that load only ever reads the new format.
                convertPreferences(f);
                preferences.load(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The hook also runs on System.exit, so preferences are stored even when startup ends at
        // the new-version prompt.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                savePreferences();
            }
        });
    }

    /**
     * Save the current preferences.
     */
    static void savePreferences() {
        try {
            preferences.store(getPreferencesFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the location for the preferences file.
     */
    private static File getPreferencesFile() {
        // Both load and save go through here. An old ~/ralbevik directory is renamed to ~/.ralbevik.
        // Otherwise the directory is created.
        File dir = new File(System.getProperty("user.home") + File.separator + ".ralbevik");
        if (!dir.exists()) {
            File oldDir = new File(System.getProperty("user.home") + File.separator + "ralbevik");
            if (oldDir.exists()) {
                oldDir.renameTo(dir);
            } else {
                dir.mkdir();
            }
        }
        return new File(dir, ".preferences");
    }

    /* ------------------------------------------------- *
     * ------ Edit preferences.
     * ------------------------------------------------- */

    /**
     * Open an URL with the current browser.
     *
     * @param url the url to open.
     */
    public void openURL(String url) {
        // Launch the browser with the concerned url.
        String cmd = new StringBuffer().append(getWebBrowser()).append(" ").append(url).toString();
        try {
            // Runtime.exec(String) splits this command at whitespace into the program and its
            // arguments.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
            Object[] options = {TextDisplayer.getString("open.url.faild.yes", getClass()),
                                TextDisplayer.getString("open.url.faild.ignor", getClass())};
            int result = JOptionPane.showOptionDialog(ralbeVik,
                                                      TextDisplayer.getString("open.url.faild.message", getClass()),
                                                      TextDisplayer.getString("open.url.faild.title", getClass()),
                                                      JOptionPane.YES_NO_OPTION,
                                                      JOptionPane.ERROR_MESSAGE,
                                                      RalbeVikUI.getIcon("/images/common/explorer.png"),
                                                      options,
                                                      null);
            // Picking the first option opens the preferences editor, where the browser command can
            // be changed.
            if (result == JOptionPane.YES_OPTION && editorManager != null) {
                editPreferences();
            }
        }
    }

    /**
     * Opens the editor for the preferences.
     */
    public void editPreferences() {
        getEditorManager().openEditor(PreferencesEditorFactory.class, PreferencesEditionManager.get());
    }

    /**
     * Returns the latest version on the internet.
     *
     * @return Returns the latest version on the internet.
     * @throws IOException if we can't get any connection.
     */
    public String getLatestVersion() throws IOException {
        Properties latestVersionProp = new Properties();

        URL url = new URL(latestVersionURL);
        HttpURLConnection httpCnx = (HttpURLConnection) url.openConnection();

        try {
            InputStream in = httpCnx.getInputStream();
            try {
                latestVersionProp.load(in);
            } finally {
                in.close();
            }
        } finally {
            httpCnx.disconnect();
        }

        return latestVersionProp.getProperty("latest.version");
    }

    /**
     * Tell if the curent version is the latest.
     *
     * @param latestVersion the latest version.
     * @return true if the current version is the latest.
     */
    public boolean isUpToDate(String latestVersion) {
        // Exact string equality. Any other remote value counts as not up to date, including an
        // older version or a missing "latest.version" property, which yields null.
        return About.getVersion().equals(latestVersion);
    }

    public int newVersionDetection() throws IOException {
        return newVersionDetection(false);
    }

    public int newVersionDetection(boolean explicitDemand) throws IOException {
        return newVersionDetection(getLatestVersion(), explicitDemand);
    }

    /**
     * Detect if a new version is available.
     */
    private int newVersionDetection(String latestVersion, boolean explicitDemand) {
        if (isUpToDate(latestVersion)) {
            return UP_TO_DATE;
        }

        NewVersionDialog dialog = new NewVersionDialog();
        int result = UP_TO_DATE;
        // Stays -1 when no dialog was shown, which falls to the default branch and reports
        // UP_TO_DATE even when the versions differ.
        int answer = -1;

        String remindDate = preferences.get(REMIND_ME_DATE_KEY, Main.PREFS_ID, null);
        if (explicitDemand) {
            answer = dialog.showDialog(latestVersion, explicitDemand);
        } else if ((remindDate == null) || (remindDate.compareTo(remindDateFormat.format(new Date())) < 0)) {
            answer = dialog.showDialog(latestVersion, explicitDemand);
        }

        switch (answer) {
        case 0: /* yes */
            result = YES_DOANLOAD_NEW_VERSION;
            // Accepting the download clears any pending reminder, so a later automatic check can
            // prompt again.
            preferences.remove(REMIND_ME_DATE_KEY, Main.PREFS_ID);
            openURL(downloadURL);
            break;
        case 1: /* no */
            result = NEW_VERSION_NO_DOWNLOAD;
            // Only the automatic check records the reminder date. A "no" given on explicit demand
            // does not postpone the next automatic prompt.
            if (!explicitDemand) {
                preferences.put(REMIND_ME_DATE_KEY, Main.PREFS_ID, remindDateFormat.format(new Date()));
            }
            break;
        default:
            break;
        }
        return result;
    }

    /* ------------------------------------------------- *
     * ------ Listener des fenetres d'edition.
     * ------------------------------------------------- */

    public void editorClosed(Editor e) {
        if (e instanceof PropertiesEditor) {
            PropertiesEditor pEdit = (PropertiesEditor) e;
            pEdit.removePropertyChangedListener(this);
        }
    }

    public void editorDocumentSaved(Editor e) {
        if (e instanceof PropertiesEditor) {
            ralbeVik.updateGuiState();
        }
    }

    public void editorOpenned(Editor e) {
        if (e instanceof PropertiesEditor) {
            PropertiesEditor pEdit = (PropertiesEditor) e;
            pEdit.addPropertyChangedListener(this);
        }
    }

    /* ------------------------------------------------- *
     * ------ Listener pour les proprietes.
     * ------------------------------------------------- */

    public void propertyValueChange(PropertyChangeEvent event) {
        if (event.getKey().equals("slideshow.lang")) {
            // Change the loal and reload the whole UI.
            TextDisplayManager.get().langChangedNoticication();
        } else if (event.getKey().equals("src.root.dir") ||
                   event.getKey().equals("repository.root.dir") ||
                   event.getKey().equals("origin.root.dir") ||
                   event.getKey().equals("exclude.dirs")) {
            ralbeVik.resetFileTree(); // Reset the file explorer.
            ralbeVik.updateGuiState();
        } else {
            ralbeVik.updateGuiState();
        }
    }
}
