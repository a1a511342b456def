package org.ralbevik.gui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.ralbevik.gui.editor.Editor;

/**
 * Test support for the editors: one project, opened in the main window that
 * ProjectWindowFixture starts, holding a sown slideshow "trip" (a.jpg, b.jpg), the default
 * layout in src and the simple skin template as skins/simple. Editors are opened through the
 * editor manager, with the keys Main registers the factories under. Needs a display (xvfb-run).
 */
public class EditorsFixture {

    public static File project;

    /** Starts Main if needed and opens a fresh project with the files above. */
    public static synchronized File start() throws Exception {
        ProjectWindowFixture.start();
        project = ProjectWindowFixture.project("", new String[] {"trip"});
        File home = new File(System.getProperty("RALBEVIK_HOME"));
        ProjectWindowFixture.write(new File(project, "src/trip/slideshow.xml"),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><slideshow-content name=\"trip\">"
                + "<info description=\"\" title=\"\"/><images images=\"photos\" thumbnails=\"thumbnails\">"
                + "<section title=\"\">" + image("a", 1) + image("b", 2) + "</section></images></slideshow-content>");
        copy(new File(home, "rsrc/layouts/default/layout.xml"), new File(project, "src/layout.xml"));
        copy(new File(home, "rsrc/simple.skin.template/skin.xml"), new File(project, "skins/simple/skin.xml"));
        ProjectWindowFixture.open(project);
        return project;
    }

    private static String image(String name, int number) {
        return "<image comment=\"\" filename=\"" + name + "\" number=\"" + number + "\"><meta-data type=\"unknown\"/>"
                + "<main-image extention=\"jpg\" height=\"24\" width=\"32\"/></image>";
    }

    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Opens the file the way a double click in the file tree does, and returns its editor. */
    public static Editor open(final File file) throws Exception {
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                Main.get().getEditorManager().openEditor(file.getName(), file);
            }
        });
        return Main.get().getEditorsContainer().getEditor(file);
    }

    /** Opens the file with the factory of the given class (Open with). */
    public static Editor openWith(final Class factory, final File file) throws Exception {
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                Main.get().getEditorManager().openEditor(factory, file);
            }
        });
        return Main.get().getEditorsContainer().getEditor(file);
    }

    /** File ▸ Save on the current editor. */
    public static void save() throws Exception {
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                Main.get().getEditorManager().saveCurrentEditor();
            }
        });
    }

    /** Closes every editor without the save question. */
    public static void closeAll() throws Exception {
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                ((XissEditorManager) Main.get().getEditorManager()).forceCloseAllEditor();
            }
        });
    }

    /** The n-th component of the type inside the container, depth first. */
    public static Component nth(Container c, Class type, int n) {
        int[] count = {n};
        return nth(c, type, count);
    }

    private static Component nth(Container c, Class type, int[] count) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]) && count[0]-- == 0) {
                return cs[i];
            }
            if (cs[i] instanceof Container) {
                Component f = nth((Container) cs[i], type, count);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static String read(File f) throws Exception {
        return ProjectWindowFixture.read(f);
    }
}
