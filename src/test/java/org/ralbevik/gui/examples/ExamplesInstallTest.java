/*
 * Drives the examples installer dialog without showing it, by calling its start and pause handlers
 * and reading its components. A child JVM runs stubs/SiteStub.java, and the port it prints becomes
 * the http.proxyHost and http.proxyPort properties, so the dialog's HTTP requests reach that
 * process. A daemon thread stores every later output line in requests, for the count of archive
 * downloads. Each test runs with user.dir set to a fresh temporary folder, since the examples are
 * expected under ./examples there; setUp and tearDown change and restore it. waitFor polls for
 * conditions the installer reaches in the background.
 */
package org.ralbevik.gui.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.About;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.util.ActiveLabel;
import org.ralbevik.prefs.PreferencesManager;
import org.ralbevik.prefs.ui.ComponentConfigurator;

/**
 * Help > Examples > Install: the examples installer dialog, downloading from the
 * stand-in site (stubs/SiteStub.java, reached as an HTTP proxy) or taking a local archive, and
 * unzipping into ./examples. Needs a display (xvfb-run).
 */
public class ExamplesInstallTest {

    /**
     * Folder holding stubs/: RALBEVIK_HOME if set, otherwise user.dir as read at class load,
     * before setUp changes it.
     */
    private static final File ROOT = new File(System.getProperty("RALBEVIK_HOME", System.getProperty("user.dir")));

    /** The folders that Help > Examples opens. */
    private static final String[] EXAMPLES = { "projet1-sport-mode", "projet2-sport-mode", "features/links",
            "features/metadata", "features/page-decoration", "features/html-comment", "features/repository",
            "features/sections", "features/personal-pages", "features/reverse" };

    /**
     * The site process, shared by both tests and destroyed after the class.
     */
    private static Process site;
    /**
     * Output lines of the site process after its first, each matched as "GET <url> 200" by the
     * download check. It is synchronized because the log thread adds while a test reads.
     */
    private static final List requests = Collections.synchronizedList(new ArrayList());

    /**
     * user.dir as it was before the test, put back by tearDown.
     */
    private String userDir;
    private File work;

    @BeforeClass
    public static void startSite() throws IOException {
        // Runs SiteStub.java with the current JDK's java launcher, which runs a single source
        // file, with the argument 0. Because stderr is merged into stdout, error output also lands
        // in requests.
        site = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/SiteStub.java", "0").directory(ROOT).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(site.getInputStream()));
        // Blocks until the process prints its first line; the port is the text after its last
        // space, e.g. "listening on 51234" gives 51234.
        String first = out.readLine(); // SiteStub listening on <port>
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", first.substring(first.lastIndexOf(' ') + 1));
        // Keeps reading the process output so the child never stalls on a full pipe, and records
        // each line.
        Thread log = new Thread() {
            public void run() {
                try {
                    for (String line = out.readLine(); line != null; line = out.readLine()) {
                        requests.add(line);
                    }
                } catch (IOException e) {
                    // The stand-in stopped.
                }
            }
        };
        // Daemon, so the reader never keeps the JVM alive after the tests.
        log.setDaemon(true);
        log.start();
        // Installs a default PreferencesManager in ComponentConfigurator before any dialog is
        // built.
        ComponentConfigurator.setDefaultPreferenceManager(new PreferencesManager());
    }

    @AfterClass
    public static void stopSite() {
        // Ending the process closes its output, which ends the log thread's loop.
        site.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void setUp() throws IOException {
        userDir = System.getProperty("user.dir");
        // Fresh folder per test, so the examples of one test cannot satisfy the checks of the
        // other.
        work = Files.createTempDirectory("examples-install").toFile();
        System.setProperty("user.dir", work.getPath());
    }

    @After
    public void tearDown() {
        System.setProperty("user.dir", userDir);
        FileHelper.recursDelete(work);
    }

    /**
     * Download and install, with a Pause during the download and a restart: the archive URL is
     * url.download of examples-download.properties with the examples version, fetched once; the
     * temporary archive is deleted and every example lands in ./examples.
     */
    @Test
    public void downloadPauseRestartAndInstall() throws Exception {
        final ExamplesInstallerDialog dialog = new ExamplesInstallerDialog(null);
        final JProgressBar bar = (JProgressBar) components(dialog, JProgressBar.class).get(0);
        // One-element array so the anonymous listener can write it; -1 means no pause yet.
        final int[] pausedAt = { -1 };
        bar.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Pause as soon as the first bytes are in, before the download ends.
                if (pausedAt[0] == -1 && bar.getValue() > 0) {
                    // Records the bar value at the first positive progress, then pauses from
                    // inside the listener.
                    pausedAt[0] = bar.getValue();
                    dialog.onPausePerformed();
                }
            }
        });
        start(dialog);
        // Waits for the pause, then 1.5 s more; an unchanged bar value shows no bytes were counted
        // while paused.
        waitFor(new Condition() { public boolean holds() { return pausedAt[0] != -1; } });
        Thread.sleep(1500);
        assertEquals(pausedAt[0], bar.getValue());
        assertFalse(dialog.isComplete());

        // The second start resumes, and the run must finish.
        start(dialog);
        // Temporary archive in java.io.tmpdir, under the name the dialog builds from the examples
        // version.
        final File temp = new File(System.getProperty("java.io.tmpdir"), ExamplesInstallerDialog.getExamplesArchiveName());
        // Done only when the dialog reports completion and the temporary archive has been deleted.
        waitFor(new Condition() { public boolean holds() { return dialog.isComplete() && !temp.exists(); } });
        for (int i = 0; i < EXAMPLES.length; i++) {
            assertTrue(EXAMPLES[i], new File(work, "examples/" + EXAMPLES[i] + "/ralbevik.properties").isFile());
        }
        Properties download = new Properties();
        InputStream in = new FileInputStream(new File(ROOT, "stubs/site/version/examples-download.properties"));
        download.load(in);
        in.close();
        // @@version@@ in the property is replaced by the examples version. replaceFirst reads a
        // regex, where @ has no special meaning.
        String url = download.getProperty("url.download").replaceFirst("@@version@@", About.getExamplesVersion());
        // Exactly one successful GET of that URL over both starts.
        assertEquals(1, Collections.frequency(requests, "GET " + url + " 200"));
        dialog.dispose();
    }

    /**
     * Local install: an archive that is no zip stops it with the dialog closable. Only an archive
     * of the name built from the examples version is taken when dropped on the field; it is
     * unzipped into ./examples and kept; Stop, disabled once done, does nothing.
     */
    @Test
    public void localInstallFromDroppedArchive() throws Exception {
        File downloads = new File(work, "downloads");
        downloads.mkdirs();
        File archive = new File(downloads, ExamplesInstallerDialog.getExamplesArchiveName());
        // The expected name ends with the examples version followed by -examples.zip.
        assertTrue(archive.getName().endsWith(About.getExamplesVersion() + "-examples.zip"));
        // An archive that is no zip: the install stops and the dialog can be closed.
        new FileOutputStream(archive).close();
        ExamplesInstallerDialog notZip = new ExamplesInstallerDialog(null);
        ((JRadioButton) components(notZip, JRadioButton.class).get(0)).doClick();
        // The empty file has the expected name, so the field accepts it.
        assertTrue(drop((JTextField) components(notZip, JTextField.class).get(0), archive));
        start(notZip);
        // The first JButton of the dialog is enabled again after the failed start, which the test
        // takes as the dialog being closable.
        assertTrue(((JButton) components(notZip, JButton.class).get(0)).isEnabled());
        notZip.dispose();

        // Overwrites the empty file with a real zip of one entry, the only file checked after
        // install.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        zip.putNextEntry(new ZipEntry("projet1-sport-mode/ralbevik.properties"));
        zip.write("src.root.dir=src\n".getBytes("ISO-8859-1"));
        zip.close();

        final ExamplesInstallerDialog dialog = new ExamplesInstallerDialog(null);
        ((JRadioButton) components(dialog, JRadioButton.class).get(0)).doClick(); // local install
        // The archive path field, the first JTextField.
        JTextField field = (JTextField) components(dialog, JTextField.class).get(0);
        // examples.zip lacks the versioned name, so the field's transfer handler refuses it.
        assertFalse(drop(field, new File(downloads, "examples.zip")));
        assertTrue(drop(field, archive));
        assertEquals(archive.getAbsolutePath(), field.getText());

        start(dialog);
        // Stop is taken as the third ActiveLabel, in the depth-first order that components
        // returns.
        final ActiveLabel stop = (ActiveLabel) components(dialog, ActiveLabel.class).get(2);
        // Waits for completion and for Stop to be disabled before clicking it.
        waitFor(new Condition() { public boolean holds() { return dialog.isComplete() && !stop.isEnabled(); } });
        // Stop is disabled once done: a click on it leaves the examples in place.
        stop.dispatchEvent(new MouseEvent(stop, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        assertTrue(new File(work, "examples/projet1-sport-mode/ralbevik.properties").isFile());
        // A local archive is left in place after install.
        assertTrue(archive.exists());
        dialog.dispose();
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Polls every 100 ms for up to 300 tries (about 30 s), then asserts once more, so a timeout
     * fails with the condition still false.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.holds());
    }

    /**
     * invokeAndWait runs the handler on the event dispatch thread and waits for it to return.
     */
    private static void start(final ExamplesInstallerDialog dialog) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.onStartPerformed();
            }
        });
    }

    /**
     * Does a drop without a mouse: calls the field's TransferHandler.importData with a
     * Transferable offering just the one file as javaFileListFlavor, and returns whether it was
     * accepted.
     */
    private static boolean drop(JTextField field, final File file) {
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Collections.singletonList(file);
            }
        };
        return field.getTransferHandler().importData(new TransferHandler.TransferSupport(field, files));
    }

    /** The components of the given class, in the order they were added. */
    private static List components(Container container, Class type) {
        // Depth-first, each component before its descendants, recursing into every Container;
        // indexes such as get(2) depend on this order.
        List found = new ArrayList();
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(components((Container) children[i], type));
            }
        }
        return found;
    }
}
