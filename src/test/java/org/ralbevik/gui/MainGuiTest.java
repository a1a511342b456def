/*
 * Drives the whole application as one user session. startMain prepares a temporary user home
 * holding an old-format preferences file and two projects. It starts two version-site processes,
 * points the HTTP proxy at one and uses a shell script as browser, then calls Main.main once.
 * State carries over between tests, so the job tests run in name order and each expects what
 * earlier ones left, and the rule tests sort after all of them. Dialogs are handled by watcher
 * threads from when, actions run through later, click or onEdt, and waitFor polls for results.
 */
package org.ralbevik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.ralbevik.About;
import org.ralbevik.gui.prefs.PreferencesEditionManager;
import org.ralbevik.gui.prefs.PreferencesEditor;
import org.ralbevik.gui.project.AbstractNewProjectDialog;
import org.ralbevik.gui.project.basic.NewProjectDialog;
import org.ralbevik.gui.project.repository.NewRepositoryProjectDialog;
import org.ralbevik.gui.properties.PropertiesEditor;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.project.SlideShowPropInfo;

/**
 * The GUI as Main starts it, with the user's home in a temporary folder, the
 * version site played by stubs/SiteStub.java (reached as an HTTP proxy) and a browser that logs
 * the URLs it is given. One Main per JVM, so the tests run in name order on the same window.
 * Needs a display (xvfb-run).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainGuiTest {

    /**
     * RALBEVIK_HOME when set, otherwise the working folder; the site processes run from here and
     * project copies rsrc/ralbevik.properties from it.
     */
    private static final File ROOT = new File(System.getProperty("RALBEVIK_HOME", System.getProperty("user.dir")));
    /**
     * Today's date in the yyyy-MM-dd form that job08 expects for the stored remind date.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * older is started with the version argument 0.9 and same without one; each port is the last
     * word of that process's first output line.
     */
    private static Process older;
    private static Process same;
    private static String olderPort;
    private static String samePort;
    /**
     * home replaces user.home for the whole session, and userHome keeps the real value so
     * stopSites can restore it.
     */
    private static File home;
    private static File browserLog;
    private static File first;
    private static File second;
    private static String userHome;
    /**
     * Throwables caught in watcher threads, where a failing assertion would otherwise be lost;
     * done and assertNoFailure rethrow them on the test thread, oldest first.
     */
    private static final List failures = new ArrayList();

    @BeforeClass
    public static void startMain() throws Exception {
        // Written back so the property also holds when ROOT came from user.dir.
        System.setProperty("RALBEVIK_HOME", ROOT.getPath());
        older = site("0.9");
        olderPort = port(older);
        same = site(null);
        samePort = port(same);
        home = Files.createTempDirectory("gui-home").toFile();
        userHome = System.getProperty("user.home");
        // user.home is redirected before Main starts, so the preferences it reads and writes are
        // under the temporary home, as job07 and job12 check.
        System.setProperty("user.home", home.getPath());
        browserLog = new File(home, "browser.log");
        File browser = new File(home, "browser");
        // The browser is a shell script that appends its arguments as one line to browser.log,
        // where waitForLog looks for each opened URL.
        write(browser, "#!/bin/sh\necho \"$*\" >> " + browserLog + "\n");
        browser.setExecutable(true);
        first = project("first");
        second = project("second");
        // An old-format preferences file in the old ~/ralbevik folder: upgraded at start.
        new File(home, "ralbevik").mkdir();
        write(new File(home, "ralbevik/.preferences"), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
                + "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n"
                + "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map/><node name=\"org\"><map/>"
                + "<node name=\"ralbevik\"><map/><node name=\"gui\"><map/><node name=\"RalbeVik\"><map>"
                + "<entry key=\"project\" value=\"" + first + "\"/>"
                + "<entry key=\"slideshow.explorer\" value=\"" + browser + "\"/>"
                + "<entry key=\"recent.projects\" value=\"" + second + "\"/>"
                + "</map></node></node></node></node></root></preferences>\n");
        // The start-up check finds an older version: answered "later".
        proxy(olderPort);
        // Started before Main.main because the version dialog is modal and can open during start;
        // the watcher answers it with performNo, the "later" choice that job08 relies on.
        Thread remind = when(NewVersionDialog.class, new Act() {
            public void run(final Window w) throws Exception {
                // Hidden from the event thread, so the hide cannot race the modal show.
                onEdt(new Runnable() {
                    public void run() {
                        ((NewVersionDialog) w).performNo();
                    }
                });
            }
        });
        // Once the watcher has acted, the wait below polls up to 30 s until the main window exists
        // and is showing.
        Main.main(new String[0]);
        done(remind);
        waitFor(new Condition() {
            public boolean holds() {
                return ralbeVik() != null && ralbeVik().isShowing();
            }
        });
    }

    @AfterClass
    public static void stopSites() {
        // The processes and proxy settings are undone for the rest of the JVM; the security
        // manager is already reset inside job12.
        older.destroy();
        same.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.setProperty("user.home", userHome);
    }

    /** Start up: old preferences upgraded and moved, last project opened, window shown. */
    @Test
    public void job07StartUp() throws Exception {
        // The old ralbevik folder must be gone and the file under .ralbevik must be in the
        // root-preferences format; the project, browser and recent entries of the old file are
        // then read back through Main and the menu.
        File prefs = new File(home, ".ralbevik/.preferences");
        assertFalse(new File(home, "ralbevik").exists());
        assertTrue(read(prefs).contains("<root-preferences>"));
        assertEquals(first, Main.get().getCurrentProject().getLocation());
        assertEquals(new File(home, "browser").getPath(), Main.get().getWebBrowser());
        assertNotNull(menuItem(second.getAbsolutePath()));
        assertEquals(4, ralbeVik().getJMenuBar().getMenuCount());
    }

    /**
     * New version: at start "later" stored today's remind date, so an automatic check stays
     * quiet today; from the menu an older version offers the download, the same one says up to date.
     */
    @Test
    public void job08NewVersion() throws Exception {
        // The "later" answer at start stored today's date, so the check with false is expected to
        // return UP_TO_DATE without showing a dialog.
        assertEquals(TODAY, Main.preferences.get("reminde.me.date", "org.ralbevik.gui.Main", null));
        assertEquals(Main.UP_TO_DATE, Main.get().newVersionDetection(false));

        // The proxy still points at the older site, so the menu check offers the download; Yes
        // must send the download page to the browser and clear the remind date.
        Thread yes = when(NewVersionDialog.class, new Act() {
            public void run(final Window w) throws Exception {
                // Hidden from the event thread, so the hide cannot race the modal show.
                onEdt(new Runnable() {
                    public void run() {
                        ((NewVersionDialog) w).performYes();
                    }
                });
            }
        });
        click(menuItem(TextDisplayer.getString("menu.help.new.version", RalbeVik.class)));
        done(yes);
        waitForLog("http://sourceforge.net/project/showfiles.php?group_id=127874");
        assertNull(Main.preferences.get("reminde.me.date", "org.ralbevik.gui.Main", null));

        // With the proxy on the same-version site, the check shows a plain message pane whose text
        // must carry the running version.
        proxy(samePort);
        final String[] message = new String[1];
        Thread upToDate = when(JOptionPane.class, new Act() {
            public void run(Window w) {
                // The message is captured and the window disposed from the watcher thread, which
                // lets the modal pane return.
                message[0] = (String) ((JOptionPane) find(w, JOptionPane.class, null)).getMessage();
                w.dispose();
            }
        });
        click(menuItem(TextDisplayer.getString("menu.help.new.version", RalbeVik.class)));
        done(upToDate);
        assertTrue(message[0], message[0].contains("(V" + About.getVersion() + ", "));
        assertNoFailure();
    }

    /** About: the site label opens the project site in the browser. */
    @Test
    public void job09About() throws Exception {
        // The site label reacts to mouse clicks rather than to an action, so a MOUSE_CLICKED event
        // is dispatched to it directly.
        Thread about = when(AboutDialog.class, new Act() {
            public void run(Window w) {
                JLabel site = (JLabel) find(w, JLabel.class, "<html><u>" + About.getWebSiteUrl() + "</u></html>");
                site.dispatchEvent(new MouseEvent(site, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
                w.dispose();
            }
        });
        click(menuItem(TextDisplayer.getString("menu.help.about", RalbeVik.class)));
        done(about);
        waitForLog(About.getWebSiteUrl());
    }

    /** Help: index.html of the working folder, at a chapter for the dialogs' help labels. */
    @Test
    public void job10Help() throws Exception {
        // Help opens the file URL of index.html in the working folder; Help.open with a chapter
        // name adds it as the fragment after #.
        String index = new File(System.getProperty("user.dir"), "index.html").toURI().toURL().toExternalForm();
        click(menuItem(TextDisplayer.getString("menu.help.help", RalbeVik.class)));
        waitForLog(index);
        Help.open("newbasicproject");
        waitForLog(index + "#newbasicproject");
    }

    /** A browser that cannot be started offers the preferences editor. */
    @Test
    public void job11OpenUrlFails() throws Exception {
        // The browser is pointed at a file that does not exist so opening a URL fails; the
        // original browser is set back at the end of the test.
        String browser = Main.get().getWebBrowser();
        PreferencesEditionManager.get().notifyPreferenceChanged(explorer(), new File(home, "none").getPath());
        Thread failed = when(JOptionPane.class, new Act() {
            public void run(Window w) {
                click(find(w, AbstractButton.class, TextDisplayer.getString("open.url.faild.yes", Main.class)));
            }
        });
        // openURL runs later on the event thread because the failure shows a modal question; the
        // watcher answers it with the yes button, and the test then waits for the preferences
        // editor to be open.
        later(new Runnable() {
            public void run() {
                Main.get().openURL("http://www.project-site.example");
            }
        });
        done(failed);
        waitFor(new Condition() {
            public boolean holds() {
                return Main.get().getEditorsContainer().getEditor(PreferencesEditionManager.get()) != null;
            }
        });
        PreferencesEditionManager.get().notifyPreferenceChanged(explorer(), browser);
    }

    /** Exit: the project's .project and the preferences are written; then System.exit. */
    @Test
    public void job12Exit() throws Exception {
        // .project is removed first, so finding it afterwards shows that exit wrote it.
        new File(first, ".project").delete();
        final Throwable[] exit = new Throwable[1];
        // checkExit throws, so System.exit(0) comes back to the test as a SecurityException
        // carrying the status, while checkPermission lets every other action through; the manager
        // is removed in finally so later tests run without it.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            onEdt(new Runnable() {
                public void run() {
                    try {
                        ralbeVik().performExitRalbeVik();
                    } catch (SecurityException e) {
                        exit[0] = e;
                    }
                }
            });
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", exit[0].getMessage());
        assertTrue(read(new File(first, ".project")).contains("<root-preferences>"));
        Main.savePreferences(); // what the shutdown hook runs
        // The written preferences must hold first as the current project and a recent list with
        // first before second.
        String prefs = read(new File(home, ".ralbevik/.preferences"));
        assertTrue(prefs.contains("key=\"project\" value=\"" + first + "\""));
        assertTrue(prefs.contains(first.getAbsolutePath() + ";" + second.getAbsolutePath()));
    }

    /** Open: File > Open project (chooser), then the recent list. */
    @Test
    public void job13OpenProject() throws Exception {
        // The chooser is modal, so the watcher sets the file and approves it through onEdt from
        // its own thread.
        Thread chooser = when(JFileChooser.class, new Act() {
            public void run(Window w) throws Exception {
                final JFileChooser chooser = (JFileChooser) find(w, JFileChooser.class, null);
                onEdt(new Runnable() {
                    public void run() {
                        chooser.setSelectedFile(second);
                        chooser.approveSelection();
                    }
                });
            }
        });
        click(menuItem(TextDisplayer.getString("menu.file.open.project", RalbeVik.class)));
        done(chooser);
        waitForProject(second);
        // Opening through the chooser stores second as Main's project; clicking the recent item
        // for first switches back, after which second must appear in the recent menu.
        assertEquals(second.getAbsolutePath(), Main.preferences.get("project", "org.ralbevik.gui.Main", null));
        click(menuItem(first.getAbsolutePath()));
        waitForProject(first);
        assertNotNull(menuItem(second.getAbsolutePath()));
    }

    /** Not a project: "New repository project" opens that dialog with the folder as repository. */
    @Test
    public void job14NotAProject() throws Exception {
        // plain holds photos but no ralbevik.properties, so opening it asks what to do, and the
        // watcher chooses New repository project.
        final File plain = photos("plain");
        final String[] repository = new String[1];
        Thread prompt = when(JOptionPane.class, new Act() {
            public void run(Window w) {
                click(find(w, AbstractButton.class, TextDisplayer.getString("open.option.new.repository.project", RalbeVik.class)));
            }
        });
        Thread dialog = when(NewRepositoryProjectDialog.class, new Act() {
            public void run(Window w) throws Exception {
                // cancel waits for the Cancel button to be enabled before clicking; the repository
                // given to the dialog is read afterwards, and first must still be the current
                // project.
                cancel(w);
                repository[0] = ((NewRepositoryProjectDialog) w).getRepositoryLocation().getPath();
            }
        });
        later(new Runnable() {
            public void run() {
                ralbeVik().openProject(plain);
            }
        });
        done(prompt);
        done(dialog);
        waitClosed(NewRepositoryProjectDialog.class);
        assertEquals(plain.getPath(), repository[0]);
        assertEquals(first, Main.get().getCurrentProject().getLocation());
    }

    /** Clear recent projects: the stored list is emptied and the menu holds only "clear". */
    @Test
    public void job15ClearRecent() throws Exception {
        // click returns only after the queued click has run, so the stored list and the menu can
        // be checked straight away.
        click(menuItem(TextDisplayer.getString("menu.file.recent.projects.clear", RalbeVik.class)));
        assertEquals("", Main.preferences.get("recent.projects", RalbeVik.PREFS_ID, null));
        assertNull(menuItem(second.getAbsolutePath()));
        assertFalse(menuItem(TextDisplayer.getString("menu.file.recent.projects.clear", RalbeVik.class)).isEnabled());
    }

    /** New basic project, option 11: src is created and the photo folders moved into it. */
    @Test
    public void job16NewProjectMoveInSrc() throws Exception {
        File dir = photos("move");
        // The option text is taken from the dialog's own resource bundle, so the radio button is
        // matched in whatever language is active.
        newProject(dir, TextDisplayer.getString("option.create.src.dir", NewProjectDialog.class));
        waitForProject(dir);
        // The photo folder trip must have moved from the project folder into the new src.
        assertTrue(new File(dir, "src/trip/a.jpg").isFile());
        assertFalse(new File(dir, "trip").exists());
        assertNotNull(propertiesEditor());
    }

    /** New basic project, option 10: the single folder holding the photo folders becomes src. */
    @Test
    public void job16NewProjectSetAsSrc() throws Exception {
        // The project folder is a fresh subfolder whose only photo folder is pics, so the
        // set-as-src option text is its two resource parts with pics between them.
        File dir = new File(Files.createTempDirectory("set").toFile(), "set");
        photos(new File(dir, "pics"));
        newProject(dir, TextDisplayer.getString("option.set.as.src.dir.1", NewProjectDialog.class) + "pics"
                + TextDisplayer.getString("option.set.as.src.dir.2", NewProjectDialog.class));
        waitForProject(dir);
        assertEquals("pics", properties(dir).getProperty("src.root.dir"));
    }

    /** New basic project, options 12 and 13 hand over to the repository dialog. */
    @Test
    public void job16NewProjectHandOver() throws Exception {
        // Both options end in the repository dialog: for a folder of photos it becomes the
        // repository location, for an empty folder the project location.
        File photos = photos("repo");
        NewRepositoryProjectDialog dialog = handOver(photos,
                TextDisplayer.getString("option.location.for.repository", NewProjectDialog.class));
        assertEquals(photos, dialog.getRepositoryLocation());
        File empty = Files.createTempDirectory("empty").toFile();
        dialog = handOver(empty, TextDisplayer.getString("option.new.repository.project", NewProjectDialog.class));
        assertEquals(empty, dialog.getProjectLocation());
    }

    /** New repository project: repository.root.dir set and the editor opened at its category. */
    @Test
    public void job17NewRepositoryProject() throws Exception {
        File repository = photos("images");
        final File dir = Files.createTempDirectory("repo-project").toFile();
        // The watcher waits until the dialog has taken the repository, sets the project folder
        // through the dialog on the event thread, and clicks OK only after OK becomes enabled.
        Thread watcher = when(NewRepositoryProjectDialog.class, new Act() {
            public void run(final Window w) throws Exception {
                final NewRepositoryProjectDialog dialog = (NewRepositoryProjectDialog) w;
                waitFor(new Condition() {
                    public boolean holds() {
                        return dialog.getRepositoryLocation() != null;
                    }
                });
                onEdt(new Runnable() {
                    public void run() {
                        dialog.performProjectLocation(dir);
                    }
                });
                final AbstractButton ok = (AbstractButton) find(w, AbstractButton.class,
                        TextDisplayer.getString("ok.button", AbstractNewProjectDialog.class));
                waitFor(new Condition() {
                    public boolean holds() {
                        return ok.isEnabled();
                    }
                });
                click(ok);
            }
        });
        // A final copy, because the anonymous Runnable can capture only final locals.
        final File repo = repository;
        later(new Runnable() {
            public void run() {
                ralbeVik().performNewRepositoryProject(repo, NewRepositoryProjectDialog.REPOSITORY_DIR);
            }
        });
        done(watcher);
        waitForProject(dir);
        assertEquals(repository.getAbsolutePath(), properties(dir).getProperty("repository.root.dir"));
        // The properties editor of the new project is expected open with the repository.properties
        // category selected.
        assertEquals("repository.properties", selectedKey());
    }

    /** Properties editor: edit and save, then "set default" and save. */
    @Test
    public void job18EditProperties() throws Exception {
        // open runs openProject later and waits until first is the current project.
        open(first);
        edit("copyright.organization", "Acme");
        assertEquals("copyright.organization", selectedKey());
        // Save goes through the main window's menu item; click waits for the queued click, so the
        // file can be read right after.
        click(ralbeVik().getSaveFileMenuItem());
        assertEquals("Acme", properties(first).getProperty("copyright.organization"));

        // Set default must mark the editor modified; saving then writes an empty organization
        // value.
        click(find((Container) propertiesEditor(), AbstractButton.class,
                TextDisplayer.getString("set.default.button", PropertiesEditor.class)));
        assertTrue(propertiesEditor().hasDocumentModified());
        click(ralbeVik().getSaveFileMenuItem());
        assertEquals("", properties(first).getProperty("copyright.organization"));
    }

    /** Language: saving slideshow.lang sets the locale and reaches the main window. */
    @Test
    public void job19Language() throws Exception {
        // Each save of slideshow.lang must change both the JVM and the Swing default locale;
        // saving en last leaves the Swing default in English for the tests that follow.
        open(first);
        edit("slideshow.lang", "fr");
        click(ralbeVik().getSaveFileMenuItem());
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", JComponent.getDefaultLocale().getLanguage());
        edit("slideshow.lang", "en");
        click(ralbeVik().getSaveFileMenuItem());
        assertEquals("en", JComponent.getDefaultLocale().getLanguage());
    }

    /** No source folder: the status label's popup creates it. */
    @Test
    public void job20CreateSrc() throws Exception {
        File dir = Files.createTempDirectory("nosrc").toFile();
        // The properties name photos as source folder, but no such folder exists, so the main
        // window shows the no-source label.
        write(new File(dir, "ralbevik.properties"), "src.root.dir=photos\n");
        open(dir);
        final String message = TextDisplayer.getString("no.src.dir", RalbeVik.class);
        final JLabel label = (JLabel) find(ralbeVik(), JLabel.class, message);
        onEdt(new Runnable() {
            public void run() {
                label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            }
        });
        // The popup's create item is searched in every window, as a popup can show in its own
        // window; clicking it must create photos and take the message off the label.
        click(findInWindows(JMenuItem.class, TextDisplayer.getString("no.src.popup.create", RalbeVik.class)));
        assertTrue(new File(dir, "photos").isDirectory());
        assertFalse(label.isVisible() && message.equals(label.getText()));
    }

    /**
     * Preferences editor: the browser edited in the tree and saved is used at once; a smaller
     * recent-project count trims the recent list.
     */
    @Test
    public void job21Preferences() throws Exception {
        // Opening second and then first makes second the newest recent entry, the one expected to
        // remain once the count is set to 1 and first is current.
        open(second);
        open(first);
        click(menuItem(TextDisplayer.getString("menu.options.preferences", RalbeVik.class)));
        String browser = Main.get().getWebBrowser();
        editPreference("slideshow.explorer", browser + "2");
        editPreference("recent.project.count", "1");
        click(ralbeVik().getSaveFileMenuItem());
        assertEquals(browser + "2", Main.get().getWebBrowser());
        assertEquals(browser + "2", Main.preferences.get("slideshow.explorer", "org.ralbevik.gui.Main", null));
        assertEquals(second.getAbsolutePath(), Main.preferences.get("recent.projects", RalbeVik.PREFS_ID, null));
        // The browser is restored straight through the edition manager rather than through the
        // tree.
        PreferencesEditionManager.get().notifyPreferenceChanged(explorer(), browser);
    }

    /** The recent list keeps the newest first and at most recent.project.count entries. */
    @Test
    public void rule21RecentListLength() throws Exception {
        // The count is set through the edition manager, and clear empties the list before the
        // opens.
        PreferencesEditionManager.get().notifyPreferenceChanged(
                PreferencesEditionManager.get().getPreferenceInfo("recent.project.count", RalbeVik.PREFS_ID), "2");
        click(menuItem(TextDisplayer.getString("menu.file.recent.projects.clear", RalbeVik.class)));
        File third = project("third");
        open(first);
        open(second);
        open(third);
        // After these four opens first is current; the check expects the two newest other
        // projects, third then second, with first not in the list.
        open(first);
        assertEquals(third.getAbsolutePath() + ";" + second.getAbsolutePath(),
                Main.preferences.get("recent.projects", RalbeVik.PREFS_ID, null));
    }

    /** isUpToDate compares the versions as text, so only the same version is up to date. */
    @Test
    public void rule08IsUpToDate() {
        // Only the running version is up to date; 0.9 and null are not.
        assertTrue(Main.get().isUpToDate(About.getVersion()));
        assertFalse(Main.get().isUpToDate("0.9"));
        assertFalse(Main.get().isUpToDate(null));
    }

    // ------------------------------------------------------------------ helpers

    private static void newProject(final File dir, final String option) throws Exception {
        // The watcher waits for the option's radio button to show before selecting it and pressing
        // OK.
        Thread watcher = when(NewProjectDialog.class, new Act() {
            public void run(Window w) throws Exception {
                final AbstractButton radio = (AbstractButton) find(w, AbstractButton.class, option);
                waitFor(new Condition() {
                    public boolean holds() {
                        return radio.isShowing();
                    }
                });
                click(radio);
                click(find(w, AbstractButton.class, TextDisplayer.getString("ok.button", AbstractNewProjectDialog.class)));
            }
        });
        later(new Runnable() {
            public void run() {
                // newProjectAction runs later because the dialog it opens is modal; waitClosed
                // makes sure the dialog is gone before the caller checks the result.
                ralbeVik().newProjectAction.actionPerformed(dir);
            }
        });
        done(watcher);
        waitClosed(NewProjectDialog.class);
    }

    /** Runs a new project on the folder with the option; returns the repository dialog it hands over to. */
    private static NewRepositoryProjectDialog handOver(File dir, String option) throws Exception {
        // The repository watcher is started before newProject, so it is already polling when the
        // basic dialog hands over; the dialog is returned after being cancelled and closed, for
        // its locations to be read.
        final NewRepositoryProjectDialog[] handed = new NewRepositoryProjectDialog[1];
        Thread watcher = when(NewRepositoryProjectDialog.class, new Act() {
            public void run(Window w) throws Exception {
                cancel(w);
                handed[0] = (NewRepositoryProjectDialog) w;
            }
        });
        newProject(dir, option);
        done(watcher);
        waitClosed(NewRepositoryProjectDialog.class);
        return handed[0];
    }

    /** Cancels a new-project dialog once its analysis is over (Cancel is disabled meanwhile). */
    private static void cancel(Window w) throws Exception {
        final Component cancel = find(w, AbstractButton.class, TextDisplayer.getString("cancel.button", AbstractNewProjectDialog.class));
        waitFor(new Condition() {
            public boolean holds() {
                return cancel.isEnabled();
            }
        });
        click(cancel);
    }

    private static void editPreference(String key, String value) throws Exception {
        // Walks the tree depth first and, for each node whose PreferenceInfo has the key, starts
        // editing on the event thread, types into the text field the tree then holds, and stops
        // editing so the value is committed.
        PreferencesEditor editor = (PreferencesEditor) Main.get().getEditorsContainer().getEditor(PreferencesEditionManager.get());
        final JTree tree = (JTree) find(editor, JTree.class, null);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() instanceof org.ralbevik.gui.prefs.data.PreferenceInfo
                    && ((org.ralbevik.gui.prefs.data.PreferenceInfo) node.getUserObject()).getKey().equals(key)) {
                onEdt(new Runnable() {
                    public void run() {
                        tree.startEditingAtPath(new TreePath(node.getPath()));
                    }
                });
                ((JTextField) find(tree, JTextField.class, null)).setText(value);
                onEdt(new Runnable() {
                    public void run() {
                        tree.stopEditing();
                    }
                });
            }
        }
    }

    /** Opens the properties editor at the key (as the status labels do) and edits its value. */
    private static void edit(final String key, final String value) throws Exception {
        // Both calls run in one event-thread task, so the editor that editProperties opens is
        // there when propertyValueEdited is called on it.
        onEdt(new Runnable() {
            public void run() {
                Main.get().editProperties(key);
                propertiesEditor().propertyValueEdited(key, value);
            }
        });
    }

    /**
     * The browser preference under Main's node, used to change the browser and to set it back.
     */
    private static org.ralbevik.gui.prefs.data.PreferenceInfo explorer() {
        return PreferencesEditionManager.get().getPreferenceInfo("slideshow.explorer", "org.ralbevik.gui.Main");
    }

    private static RalbeVik ralbeVik() {
        // Null until Main has started, so startMain's wait can poll it safely before the window
        // exists.
        return Main.get() == null ? null : Main.get().getRalbeVik();
    }

    private static PropertiesEditor propertiesEditor() {
        // The properties editor is looked up by the current project's properties file, so it is
        // null while that editor is not open.
        File f = Main.get().getCurrentProject().getProperties().getPropertiesFile();
        return (PropertiesEditor) Main.get().getEditorsContainer().getEditor(f);
    }

    private static String selectedKey() {
        JTree tree = (JTree) find((Container) propertiesEditor(), JTree.class, null);
        // The selected tree node holds a SlideShowPropInfo whose key is returned; with nothing
        // selected getSelectionPath is null and this throws.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
        return ((SlideShowPropInfo) node.getUserObject()).getKey();
    }

    private static void open(final File dir) throws Exception {
        // openProject runs later since it can open modal dialogs; waitForProject then polls up to
        // 30 s for the new location.
        later(new Runnable() {
            public void run() {
                ralbeVik().openProject(dir);
            }
        });
        waitForProject(dir);
    }

    private static void waitForProject(final File dir) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return Main.get().hasCurrentProject() && Main.get().getCurrentProject().getLocation().equals(dir);
            }
        });
    }

    /** A project folder with ralbevik.properties and one slideshow folder of photos. */
    private static File project(String name) throws IOException {
        // The project is a subfolder named exactly name inside a fresh temporary folder, with
        // photos under src and a copy of the default properties file.
        File dir = new File(Files.createTempDirectory(name).toFile(), name);
        photos(new File(dir, "src"));
        Files.copy(new File(ROOT, "rsrc/ralbevik.properties").toPath(), new File(dir, "ralbevik.properties").toPath());
        return dir;
    }

    private static File photos(String name) throws IOException {
        File dir = Files.createTempDirectory(name).toFile();
        photos(dir);
        return dir;
    }

    private static void photos(File dir) throws IOException {
        new File(dir, "trip").mkdirs();
        // Each photo folder gets one 8 by 8 JPEG, trip/a.jpg.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "trip/a.jpg"));
    }

    private static Properties properties(File dir) throws IOException {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(new File(dir, "ralbevik.properties"));
        p.load(in);
        in.close();
        return p;
    }

    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private static void waitForLog(final String url) throws Exception {
        waitFor(new Condition() {
            public boolean holds() throws IOException {
                // Each browser call is one line, so requiring the newline after the URL rejects a
                // line whose URL only starts with the expected one.
                return browserLog.exists() && read(browserLog).contains(url + "\n");
            }
        });
    }

    private static Process site(String version) throws IOException {
        List command = new ArrayList();
        // The site runs stubs/SiteStub.java with the java of this JVM and the port argument 0,
        // plus the version when one is given; its error output joins the stream that port reads.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("stubs/SiteStub.java");
        command.add("0");
        if (version != null) {
            command.add(version);
        }
        return new ProcessBuilder(command).directory(ROOT).redirectErrorStream(true).start();
    }

    /** Reads "SiteStub listening on <port>" and keeps draining the request log. */
    private static String port(Process site) throws IOException {
        // The first line must be the listening line, whose last word is the port. The rest is read
        // by a daemon thread so the process does not block on a full output pipe.
        final BufferedReader out = new BufferedReader(new InputStreamReader(site.getInputStream()));
        String line = out.readLine();
        Thread drain = new Thread() {
            public void run() {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (IOException e) {
                    // The stand-in stopped.
                }
            }
        };
        drain.setDaemon(true);
        drain.start();
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    private static void proxy(String port) {
        // Every HTTP connection of this JVM then goes through the site at that port; the version
        // check reaches it this way.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    interface Act {
        void run(Window w) throws Exception;
    }

    private static void waitFor(Condition c) throws Exception {
        // Polls every 100 ms for up to 30 s; a timeout fails as an assertion, which inside a
        // watcher thread ends up in failures.
        long end = System.currentTimeMillis() + 30000;
        while (!c.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /** Once a window of the type (or holding a component of it) shows, acts on it off the event thread. */
    private static Thread when(final Class type, final Act act) {
        // A showing window matches when it is of the type or contains a component of it, so a
        // JOptionPane is found inside its dialog. Any throwable is stored in failures, and the
        // thread is a daemon so a stuck watcher does not keep the JVM alive.
        Thread t = new Thread() {
            public void run() {
                try {
                    final Window[] found = new Window[1];
                    waitFor(new Condition() {
                        public boolean holds() {
                            Window[] windows = Window.getWindows();
                            for (int i = 0; i < windows.length; i++) {
                                if (windows[i].isShowing() && (type.isInstance(windows[i]) || find(windows[i], type, null) != null)) {
                                    found[0] = windows[i];
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    act.run(found[0]);
                } catch (Throwable e) {
                    failures.add(e);
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits for a watcher to have acted, then checks it did not fail. */
    private static void done(Thread watcher) throws InterruptedException {
        // Waits up to 30 s for the watcher to finish, then rethrows what any watcher stored.
        watcher.join(30000);
        assertFalse("timed out", watcher.isAlive());
        assertNoFailure();
    }

    private static void assertNoFailure() {
        if (!failures.isEmpty()) {
            // Only the oldest failure is rethrown; any others stay for the next check.
            throw new AssertionError((Throwable) failures.remove(0));
        }
    }

    /** Clicks later on the event thread, so a modal dialog it opens does not block the caller. */
    private static void click(final Component button) {
        // The click is queued and an empty task is then run with invokeAndWait. Since the queue
        // runs in order, the click has run when that returns, or a modal dialog it opened is
        // showing, because the dialog's own event loop runs the empty task. The component must be
        // an AbstractButton.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((AbstractButton) button).doClick();
            }
        });
        try {
            onEdt(new Runnable() {
                public void run() {
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    private static void waitClosed(final Class type) throws Exception {
        // Waits 200 ms first, then polls until no showing window is of the type.
        Thread.sleep(200);
        waitFor(new Condition() {
            public boolean holds() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i].isShowing() && type.isInstance(windows[i])) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private static void onEdt(Runnable r) throws Exception {
        // Runs directly on the event thread, since invokeAndWait called from that thread throws an
        // Error instead of running the task.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    private static JMenuItem menuItem(String text) {
        // Searches every menu of the bar by exact item text, descending into submenus; null when
        // nothing matches, which job15 and the recent-list checks use.
        for (int i = 0; i < ralbeVik().getJMenuBar().getMenuCount(); i++) {
            JMenuItem item = menuItem(ralbeVik().getJMenuBar().getMenu(i), text);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private static JMenuItem menuItem(JMenu menu, String text) {
        Component[] items = menu.getMenuComponents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenu) {
                JMenuItem item = menuItem((JMenu) items[i], text);
                if (item != null) {
                    return item;
                }
            }
            if (items[i] instanceof JMenuItem && text.equals(((JMenuItem) items[i]).getText())) {
                return (JMenuItem) items[i];
            }
        }
        return null;
    }

    private static Component findInWindows(Class type, String text) throws Exception {
        final Component[] found = new Component[1];
        final Class t = type;
        final String x = text;
        waitFor(new Condition() {
            public boolean holds() {
                Window[] windows = Window.getWindows();
                // Every window is searched, shown or not, until one holds a match, and the wait
                // retries for up to 30 s.
                for (int i = 0; i < windows.length && found[0] == null; i++) {
                    found[0] = find(windows[i], t, x);
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The first component of the type, with the text when one is given (labels, buttons, fields). */
    private static Component find(Container c, Class type, String text) {
        // All components of the type are collected depth first, and the first whose text equals
        // the given one is returned; components that are not buttons, labels or text fields match
        // only when text is null.
        List all = findAll(c, type);
        for (int i = 0; i < all.size(); i++) {
            Component e = (Component) all.get(i);
            if (text == null || text.equals(text(e))) {
                return e;
            }
        }
        return null;
    }

    private static List findAll(Container c, Class type) {
        List found = new ArrayList();
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(findAll((Container) children[i], type));
            }
        }
        return found;
    }

    private static String text(Component c) {
        if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        }
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        if (c instanceof JTextField) {
            return ((JTextField) c).getText();
        }
        return null;
    }
}
