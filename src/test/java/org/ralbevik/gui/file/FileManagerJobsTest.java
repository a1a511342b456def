/*
 * Runs numbered jobs on the main window's file tree. NAME_ASCENDING fixes the order job35 to
 * job41, with job39D before job39M, and later jobs use files earlier ones made: extra, renamed to
 * more, and race/layout.xml. One project with src/match and src/race is opened once. Most steps
 * right-click a tree row through popup and then click a popup entry found by its bundle text.
 * Dialogs the click opens are answered by threads from answer or press, joined with done. Swing
 * state is touched inside onEdt, and drag moves the real mouse with a Robot.
 */
package org.ralbevik.gui.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.ralbevik.gui.ProjectWindowFixture.answer;
import static org.ralbevik.gui.ProjectWindowFixture.closePopups;
import static org.ralbevik.gui.ProjectWindowFixture.done;
import static org.ralbevik.gui.ProjectWindowFixture.find;
import static org.ralbevik.gui.ProjectWindowFixture.onEdt;
import static org.ralbevik.gui.ProjectWindowFixture.open;
import static org.ralbevik.gui.ProjectWindowFixture.press;
import static org.ralbevik.gui.ProjectWindowFixture.project;
import static org.ralbevik.gui.ProjectWindowFixture.ralbeVik;
import static org.ralbevik.gui.ProjectWindowFixture.waitFor;
import static org.ralbevik.gui.ProjectWindowFixture.write;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.ProjectWindowFixture;
import org.ralbevik.gui.util.input.InputDialog;
import org.ralbevik.i18n.TextDisplayer;

/**
 * The file tree of the main window, through its popup menus, its check boxes and
 * drag and drop, on a project of two folders of photos. Needs a display (xvfb-run).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FileManagerJobsTest {

    /**
     * Project root; dir, src, match and race are set once and used by every job.
     */
    private static File dir;
    private static File src;
    private static File match;
    private static File race;

    @BeforeClass
    public static void openProject() throws Exception {
        ProjectWindowFixture.start();
        dir = project("", new String[] {"match", "race"});
        src = new File(dir, "src");
        match = new File(src, "match");
        race = new File(src, "race");
        // Only match gets a slideshow.xml, which job35 counts as one slideshow selection and job37
        // finds protected; race gets a plain notes.txt.
        write(new File(match, "slideshow.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><slideshow-content name=\"match\">"
                + "<info description=\"\" title=\"\"/><images images=\"photos\" thumbnails=\"thumbnails\"><section title=\"\"/>"
                + "</images></slideshow-content>");
        write(new File(race, "notes.txt"), "notes");
        open(dir);
        onEdt(new Runnable() {
            public void run() {
                ralbeVik().setSize(1000, 700);
                // Files are hidden at first, so notes.txt has no node until job35 turns on show
                // all files.
                fm().setShowFiles(false);
                fm().initFileTree(Main.get().getCurrentProject());
            }
        });
    }

    /** Browse and select: check boxes (parents follow), the stored selection, show all files, F5. */
    @Test
    public void job35BrowseAndSelect() throws Exception {
        // With files hidden, folders have nodes and notes.txt does not.
        assertNotNull(node(match));
        assertNull(node(new File(race, "notes.txt")));
        // Checking match also checks src, since parents follow, and counts one slideshow.
        check(match, true);
        FileSelection selection = fm().getFileSelection();
        assertTrue(selection.isCheckedNode(node(src)));
        assertEquals(1, selection.getSlideShowSelectionCount());
        // The selection is also stored in the project preferences by path.
        assertTrue(ralbeVik().getProjectPrefs().getFileSelection().contains(match.getPath()));
        check(match, false);
        assertFalse(selection.hasCheckedNode());

        popup(dir);
        // Turns on show all files, which adds file nodes and is stored in the preferences.
        clickItem("menu.dir.hide.show.files.item");
        assertNotNull(node(new File(race, "notes.txt")));
        assertTrue(ralbeVik().getProjectPrefs().getFilterShowAllFiles());

        // A folder made outside the tree shows up only after the F5 refresh.
        new File(dir, "later").mkdir();
        onEdt(new Runnable() {
            public void run() {
                fm().onKeyPressedAction(new KeyEvent(fm(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertNotNull(node(new File(dir, "later")));
    }

    /** New folder and new file from the folder popup, through the name dialog. */
    @Test
    public void job36NewFolderAndFile() throws Exception {
        popup(race);
        // answer starts a thread that types the name into the next InputDialog. It must run before
        // the click, which opens the dialog from inside onEdt; done waits for it.
        Thread name = answer(InputDialog.class, "extra");
        clickItem("menu.dir.new.folder.item");
        done(name);
        File extra = new File(race, "extra");
        assertTrue(extra.isDirectory());
        assertNotNull(node(extra));

        popup(extra);
        name = answer(InputDialog.class, "todo.txt");
        clickItem("menu.dir.new.file.item");
        done(name);
        assertTrue(new File(extra, "todo.txt").isFile());
        assertNotNull(node(new File(extra, "todo.txt")));
    }

    /**
     * Rename a file, and a checked folder, which stays checked under its new name. Refused:
     * slideshow.xml, layout.xml, ralbevik.properties, src and the root.
     */
    @Test
    public void job37Rename() throws Exception {
        File extra = new File(race, "extra");
        popup(new File(extra, "todo.txt"));
        Thread name = answer(InputDialog.class, "done.txt");
        clickItem("menu.file.remane");
        done(name);
        assertTrue(new File(extra, "done.txt").isFile());
        assertNotNull(node(new File(extra, "done.txt")));

        // extra is checked before the rename, to see whether the check follows the new name.
        check(extra, true);
        popup(extra);
        name = answer(InputDialog.class, "more");
        clickItem("menu.dir.rename.folder.item");
        done(name);
        File more = new File(race, "more");
        assertTrue(more.isDirectory());
        FileSelection selection = fm().getFileSelection();
        assertTrue(selection.isCheckedNode(node(more)));
        // The old File is no longer in the directory selection.
        assertFalse(selection.getAllDircetorySelection().contains(extra));
        // Three checked folders, which matches more and, since parents follow, race and src.
        assertEquals(3, selection.countDirectorySelection(true));

        // A layout.xml in race, with the tree rebuilt so it has a node; job38 deletes it.
        write(new File(race, "layout.xml"), "<slideshow-layout/>");
        onEdt(new Runnable() {
            public void run() {
                fm().initFileTree(Main.get().getCurrentProject());
            }
        });
        // For each protected entry, both rename and delete must be in the popup and disabled.
        assertRefused(new File(match, "slideshow.xml"), "menu.file.remane", "menu.file.delete");
        assertRefused(new File(dir, "ralbevik.properties"), "menu.file.remane", "menu.file.delete");
        assertRefused(src, "menu.dir.rename.folder.item", "menu.dir.delete.folder.item");
        assertRefused(dir, "menu.dir.rename.folder.item", "menu.dir.delete.folder.item");
        // race/layout.xml cannot be renamed but can be deleted.
        popup(new File(race, "layout.xml"));
        assertFalse(item("menu.file.remane").isEnabled());
        assertTrue(item("menu.file.delete").isEnabled());
        closePopups();
    }

    /**
     * Delete a file and a checked folder (it leaves the selection); a layout.xml can be deleted,
     * and RalbeVik, the file manager's observer, hears of it.
     */
    @Test
    public void job38Delete() throws Exception {
        assertSame(ralbeVik(), fm().getObserver());
        File more = new File(race, "more");
        // Gives more a second file, so the folder deleted below is not empty.
        write(new File(more, "x.txt"), "x");
        onEdt(new Runnable() {
            public void run() {
                fm().initFileTree(Main.get().getCurrentProject());
            }
        });
        popup(new File(more, "done.txt"));
        // press starts a thread that presses the confirm dialog button with this text.
        Thread yes = press(TextDisplayer.getString("delete.file.confirm.option.delete", FileManager.class));
        clickItem("menu.file.delete");
        done(yes);
        assertFalse(new File(more, "done.txt").exists());
        assertNull(node(new File(more, "done.txt")));

        assertTrue(fm().getFileSelection().isCheckedNode(node(more)));
        popup(more);
        yes = press(TextDisplayer.getString("delete.folder.confirm.option.delete", FileManager.class));
        clickItem("menu.dir.delete.folder.item");
        done(yes);
        assertFalse(more.exists());
        // Deleting the only checked folder leaves nothing checked, parents included.
        assertFalse(fm().getFileSelection().hasCheckedNode());

        popup(new File(race, "layout.xml"));
        yes = press(TextDisplayer.getString("delete.file.confirm.option.delete", FileManager.class));
        clickItem("menu.file.delete");
        done(yes);
        assertFalse(new File(race, "layout.xml").exists());
    }

    /**
     * Drag and drop in the tree with the mouse: a plain drag moves, a drag with Ctrl copies. A
     * file copied onto itself gets the copy prefix; src, slideshow.xml and ralbevik.properties
     * cannot be dragged.
     */
    @Test
    public void job39DragAndDrop() throws Exception {
        File notes = new File(race, "notes.txt");
        // Plain drag moves. The transfer finishes after the robot returns, hence waitFor.
        drag(notes, match, false);
        File moved = new File(match, "notes.txt");
        waitFor(new ProjectWindowFixture.Condition() {
            public boolean holds() {
                return new File(match, "notes.txt").exists();
            }
        });
        assertFalse(notes.exists());
        // Drag with Ctrl copies notes.txt back to race, and the source stays.
        drag(moved, race, true);
        waitFor(new ProjectWindowFixture.Condition() {
            public boolean holds() {
                return new File(race, "notes.txt").exists();
            }
        });
        assertTrue(moved.exists());

        // Copying a file onto itself makes a prefixed copy beside it. With prefix P, the first
        // copy is Pnotes.txt, and since that exists the second is PPnotes.txt.
        assertTrue(fm().performTransferFile(moved, moved, true));
        String prefix = TextDisplayer.getString("copy.file.copy.prefix", FileManager.class);
        assertTrue(new File(match, prefix + "notes.txt").exists());
        assertTrue(fm().performTransferFile(moved, moved, true));
        assertTrue(new File(match, prefix + prefix + "notes.txt").exists());

        // createTransferable gives null for a selected node that cannot be dragged.
        FileTransferHandler handler = (FileTransferHandler) tree().getTransferHandler();
        assertNull(dragged(handler, src));
        assertNull(dragged(handler, new File(match, "slideshow.xml")));
        assertNull(dragged(handler, new File(dir, "ralbevik.properties")));
        assertNotNull(dragged(handler, moved));
    }

    /** A folder moved onto a folder of the same name, with its first option: it takes its place. */
    @Test(timeout = 60000)
    public void job39MoveOntoAFolderOfTheSameName() throws Exception {
        // Both folders now have a day child, so the move below meets a folder of the same name.
        write(new File(race, "day/a.txt"), "a");
        write(new File(match, "day/b.txt"), "b");
        onEdt(new Runnable() {
            public void run() {
                fm().initFileTree(Main.get().getCurrentProject());
            }
        });
        // Pressed by text, the first option of the clash dialog.
        Thread first = press(TextDisplayer.getString("copy.move.folder.option.overwite", FileManager.class));
        assertTrue(fm().performTransferFile(new File(race, "day"), match, false));
        done(first);
        assertTrue(new File(match, "day/a.txt").exists());
        assertFalse(new File(race, "day").exists());
        // The moved folder took the place of match/day, with no day.saved left beside it.
        assertFalse(new File(match, "day.saved").exists());
    }

    /** Add a skin from the root popup: a copy of rsrc/simple.skin.template, shown in the tree. */
    @Test
    public void job40AddSkin() throws Exception {
        popup(dir);
        Thread name = answer(InputDialog.class, "blue");
        clickItem("default.menu.add.skin");
        done(name);
        // The new skin lands in skins/blue under the root, with a skin.xml.
        File skin = new File(dir, "skins/blue");
        assertTrue(new File(skin, "skin.xml").isFile());
        assertNotNull(node(skin));
    }

    /**
     * Add the default layout to a folder (then offered as a replacement; copied into its own
     * folder it stays as it is), and a new empty one.
     */
    @Test
    public void job41AddAndNewLayout() throws Exception {
        popup(race);
        onEdt(new Runnable() {
            // Picks the default entry of the add layout submenu.
            public void run() {
                ((JMenuItem) find(item("menu.dir.add.layout"), JMenuItem.class, "default")).doClick();
            }
        });
        File layout = new File(race, "layout.xml");
        assertTrue(layout.isFile());
        assertTrue(ProjectWindowFixture.read(layout).contains("<slideshow-layout"));
        assertNotNull(node(layout));
        // Copying layout.xml into its own folder is refused and leaves its text.
        assertFalse(fm().performTransferFile(layout, race, true));
        assertTrue(ProjectWindowFixture.read(layout).contains("<slideshow-layout"));
        popup(race);
        // A folder that has a layout offers replace layout.
        assertNotNull(item("menu.dir.replace.layout"));
        closePopups();

        popup(match);
        // New layout makes a layout.xml without asking for a name.
        clickItem("menu.dir.new.layout");
        assertTrue(ProjectWindowFixture.read(new File(match, "layout.xml")).contains("<slideshow-layout"));
        assertNotNull(node(new File(match, "layout.xml")));
    }

    // ---------------------------------------------------------------------------------------

    static FileManager fm() {
        return ralbeVik().getFileManager();
    }

    private static JTree tree() {
        // The first JTree inside the file manager.
        return (JTree) find(fm(), JTree.class, null);
    }

    private static DefaultMutableTreeNode node(File f) {
        // Node whose user object is this File, or null when the tree has none.
        return fm().getFileTreeModel().getNodeFromUserObject(f);
    }

    private static void check(final File f, final boolean checked) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                fm().getFileSelection().setCheckedNode(node(f), checked);
            }
        });
    }

    /** Right click on the node of the file, as the tree hands it to the file manager. */
    private static void popup(final File f) throws Exception {
        // Old popups are closed first, so item finds only the new one.
        closePopups();
        onEdt(new Runnable() {
            public void run() {
                Rectangle r = rowBounds(f);
                // A right click at the row centre, handed straight to the file manager's handler
                // rather than the event queue.
                fm().onMouseClicked(new MouseEvent(tree(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON3));
            }
        });
    }

    private static Rectangle rowBounds(File f) {
        // Expands the ancestors and scrolls, so getPathBounds gives bounds inside the visible
        // tree.
        TreePath path = new TreePath(node(f).getPath());
        tree().makeVisible(path);
        tree().scrollPathToVisible(path);
        return tree().getPathBounds(path);
    }

    /** An item of the popup menu shown, by bundle key. */
    private static JMenuItem item(String key) {
        // Matches by displayed text, looking in every window for a showing popup and a visible
        // item.
        String text = TextDisplayer.getString(key, FileManager.class);
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            JPopupMenu p = (JPopupMenu) find(ws[i], JPopupMenu.class, null);
            if (p != null && p.isShowing()) {
                Component c = find(p, JMenuItem.class, text);
                if (c != null && c.isVisible()) {
                    return (JMenuItem) c;
                }
            }
        }
        return null;
    }

    private static void clickItem(final String key) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                item(key).doClick();
            }
        });
    }

    private static void assertRefused(File f, String rename, String delete) throws Exception {
        popup(f);
        JMenuItem r = item(rename);
        JMenuItem d = item(delete);
        // Both entries must exist before their state is checked, so a missing entry fails with the
        // file's name.
        assertTrue(f.getName(), r != null && d != null);
        assertFalse(f.getName(), r.isEnabled());
        assertFalse(f.getName(), d.isEnabled());
        closePopups();
    }

    private static Object dragged(final FileTransferHandler handler, final File f) throws Exception {
        // One-element array that carries the result out of the event thread.
        final Object[] t = new Object[1];
        onEdt(new Runnable() {
            public void run() {
                // The handler builds the transferable from the tree's selection, so the node is
                // selected first.
                tree().setSelectionPath(new TreePath(node(f).getPath()));
                t[0] = handler.createTransferable(tree());
            }
        });
        return t[0];
    }

    /** Drags the node of one file onto the node of another with the mouse (Ctrl held to copy). */
    private static void drag(File from, File to, boolean copy) throws Exception {
        // Screen coordinates of both row centres, computed on the event thread.
        final Point[] p = new Point[2];
        final File[] files = {from, to};
        onEdt(new Runnable() {
            public void run() {
                ralbeVik().toFront();
                for (int i = 0; i < 2; i++) {
                    Rectangle r = rowBounds(files[i]);
                    Point s = tree().getLocationOnScreen();
                    p[i] = new Point(s.x + r.x + r.width / 2, s.y + r.y + r.height / 2);
                }
            }
        });
        Robot robot = new Robot();
        // 40 ms after each robot event gives the drag code time to see each step.
        robot.setAutoDelay(40);
        robot.mouseMove(p[0].x, p[0].y);
        robot.delay(300);
        if (copy) {
            robot.keyPress(KeyEvent.VK_CONTROL);
        }
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Ten equal steps with integer arithmetic, e.g. from y=200 to y=300 the pointer passes
        // 210, 220 … 300, so the tree sees a drag, not a jump.
        for (int i = 1; i <= 10; i++) {
            robot.mouseMove(p[0].x + (p[1].x - p[0].x) * i / 10, p[0].y + (p[1].y - p[0].y) * i / 10);
        }
        robot.delay(500);
        // The button is released before Ctrl, so Ctrl is still held at the drop.
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        if (copy) {
            robot.keyRelease(KeyEvent.VK_CONTROL);
        }
        robot.delay(500);
        // Waits for the event queue to settle after the drop.
        robot.waitForIdle();
    }
}
