package org.ralbevik.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.prefs.PreferencesEditionManager;

/**
 * Test support for the jobs run from the main window with a project open (file tree, sow, build,
 * show, clean, links). Starts Main once per virtual machine, in a temporary home, or uses the one
 * already running, and points the browser preference at a script that logs the URLs it gets.
 * Modal dialogs are answered from watcher threads. Needs a display (xvfb-run).
 */
public class ProjectWindowFixture {

    /** An action on a window found by a watcher. */
    public interface Act {
        void run(Window w) throws Exception;
    }

    public static File browserLog;

    /** Temporary folders made by the tests, deleted when the virtual machine ends. */
    private static final List made = new ArrayList();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                for (int i = 0; i < made.size(); i++) {
                    FileHelper.recursDelete((File) made.get(i));
                }
            }
        });
    }

    /** A new temporary folder, deleted at the end. */
    public static File temp(String prefix) throws IOException {
        File dir = Files.createTempDirectory(prefix).toFile();
        made.add(dir);
        return dir;
    }

    private static final List failures = new ArrayList();

    /** Starts Main if needed and sets the logging browser. */
    public static synchronized void start() throws Exception {
        if (Main.get() == null) {
            // Not deleted at the end: Main stores the preferences there when the virtual machine ends.
            File home = Files.createTempDirectory("jobs-home").toFile();
            System.setProperty("user.home", home.getPath());
            if (System.getProperty("RALBEVIK_HOME") == null) {
                System.setProperty("RALBEVIK_HOME", System.getProperty("user.dir"));
            }
            Main.main(new String[0]);
            waitFor(new Condition() {
                public boolean holds() {
                    return ralbeVik() != null && ralbeVik().isShowing();
                }
            });
        }
        if (browserLog == null) {
            File dir = temp("jobs-browser");
            browserLog = new File(dir, "browser.log");
            File browser = new File(dir, "browser");
            write(browser, "#!/bin/sh\necho \"$*\" >> " + browserLog + "\n");
            browser.setExecutable(true);
            Main.get().prefrerenceEdited(PreferencesEditionManager.get().getPreferenceInfo(
                    "slideshow.explorer", "org.ralbevik.gui.Main"), browser.getPath());
        }
    }

    public static RalbeVik ralbeVik() {
        return Main.get() == null ? null : Main.get().getRalbeVik();
    }

    /**
     * A new project in a temporary folder, with the default properties plus the given lines, and
     * a folder of two small photos for each name under src.
     */
    public static File project(String extraProperties, String[] slideshows) throws IOException {
        File dir = temp("jobs-project");
        String props = new String(Files.readAllBytes(new File(System.getProperty("RALBEVIK_HOME"),
                "rsrc/ralbevik.properties").toPath()), "ISO-8859-1");
        write(new File(dir, "ralbevik.properties"), props + "\n" + extraProperties + "\n");
        for (int i = 0; i < slideshows.length; i++) {
            photos(new File(dir, "src/" + slideshows[i] + "/photos"));
        }
        return dir;
    }

    /** Two 32x24 JPEG files, a.jpg and b.jpg. */
    public static void photos(File dir) throws IOException {
        dir.mkdirs();
        BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "jpeg", new File(dir, "a.jpg"));
        ImageIO.write(img, "jpeg", new File(dir, "b.jpg"));
    }

    /** Opens the project the way File ▸ Open project does once the folder is chosen. */
    public static void open(final File dir) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                ralbeVik().openProject(dir);
            }
        });
    }

    /** A single left click on a component, as the mouse gives it. */
    public static void click(JComponent c) throws Exception {
        click(c, 1);
    }

    /** A click with the given count (a double click sends counts 1 then 2). */
    public static void click(final JComponent c, final int count) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        2, 2, count, false, MouseEvent.BUTTON1));
            }
        });
    }

    public static void onEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    /** Closes any popup menu left open. */
    public static void closePopups() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
    }

    /**
     * Waits in a new thread for a showing window of the given class (or holding a component of
     * it, for JOptionPane) and runs the action on it in the event thread.
     */
    public static Thread when(final Class type, final Act act) {
        Thread t = new Thread() {
            public void run() {
                long end = System.currentTimeMillis() + 30000;
                while (System.currentTimeMillis() < end) {
                    final Window[] w = new Window[1];
                    Window[] ws = Window.getWindows();
                    for (int i = 0; i < ws.length; i++) {
                        if (ws[i].isShowing() && (type.isInstance(ws[i]) || find(ws[i], type, null) != null)) {
                            w[0] = ws[i];
                        }
                    }
                    if (w[0] != null) {
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    try {
                                        act.run(w[0]);
                                    } catch (Throwable e) {
                                        failures.add(e);
                                        // A modal dialog left open would block the test.
                                        w[0].setVisible(false);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            failures.add(e);
                        }
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                failures.add(new AssertionError("no window " + type.getName()));
            }
        };
        t.start();
        return t;
    }

    /** Waits for a watcher and reports what failed in it. */
    public static void done(Thread watcher) throws Exception {
        watcher.join(40000);
        if (!failures.isEmpty()) {
            Object f = failures.remove(0);
            failures.clear();
            throw new AssertionError(f);
        }
    }

    /** Watcher for a sow or build window: clicks its Close button once the run is done. */
    public static Thread closeWhenDone(Class launcher) {
        return when(launcher, new Act() {
            public void run(final Window w) throws Exception {
                final AbstractButton close = (AbstractButton) find(w, AbstractButton.class, "Close");
                new Thread() {
                    public void run() {
                        try {
                            waitFor(new Condition() {
                                public boolean holds() {
                                    return close.isEnabled();
                                }
                            });
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    close.doClick();
                                }
                            });
                        } catch (Exception e) {
                            failures.add(e);
                        }
                    }
                }.start();
            }
        });
    }

    /** Watcher that types a value in the input dialog and confirms it. */
    public static Thread answer(Class dialog, final String value) {
        return when(dialog, new Act() {
            public void run(Window w) {
                ((JTextComponent) find(w, JTextComponent.class, null)).setText(value);
                ((AbstractButton) find(w, AbstractButton.class, "OK")).doClick();
            }
        });
    }

    /** Watcher that presses the button of the given text in a message or option dialog. */
    public static Thread press(final String button) {
        return when(javax.swing.JOptionPane.class, new Act() {
            public void run(Window w) {
                ((AbstractButton) find(w, AbstractButton.class, button)).doClick();
            }
        });
    }

    /** First component of the type whose text or tooltip is the given one (any when null). */
    public static Component find(Container c, Class type, String text) {
        Component[] cs = c instanceof JPopupMenu || !(c instanceof javax.swing.JMenu) ? c.getComponents()
                : ((javax.swing.JMenu) c).getMenuComponents();
        for (int i = 0; i < cs.length; i++) {
            Component child = cs[i];
            if (type.isInstance(child) && (text == null || text.equals(text(child)) || text.equals(tip(child)))) {
                return child;
            }
            if (child instanceof Container) {
                Component f = find((Container) child, type, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The showing window of the type, or the component found in any showing window. */
    public static Component findShowing(Class type, String text) {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            if (ws[i].isShowing() && type.isInstance(ws[i])) {
                return ws[i];
            }
            if (ws[i].isShowing()) {
                Component f = find(ws[i], type, text);
                if (f != null && f.isShowing()) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String text(Component c) {
        if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        }
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        return null;
    }

    private static String tip(Component c) {
        return c instanceof JComponent ? ((JComponent) c).getToolTipText() : null;
    }

    /** Lines the browser stand-in logged so far. */
    public static List browserLines() throws IOException {
        return browserLog.exists() ? Files.readAllLines(browserLog.toPath()) : new ArrayList();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timeout");
            }
            Thread.sleep(100);
        }
    }

    public static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
