/*
 * Sets up once a project with slideshows a, b and c, sown together from the toolbar, then checks
 * the links between them: written into slideshow.xml by Linker, shown as a warning in the main
 * window, listed by the links check dialog and edited in the links manager, which a watcher thread
 * drives. Methods run in name order, so job27 runs first, then job28, then linkerWritesLinkKinds,
 * and each starts from the links the one before left in the files. For example job27 links a and b
 * next/previous, and job28 expects b to still have previous "../a" before it changes anything.
 */
package org.ralbevik.gui.content.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ralbevik.gui.ProjectWindowFixture.click;
import static org.ralbevik.gui.ProjectWindowFixture.closeWhenDone;
import static org.ralbevik.gui.ProjectWindowFixture.done;
import static org.ralbevik.gui.ProjectWindowFixture.find;
import static org.ralbevik.gui.ProjectWindowFixture.findShowing;
import static org.ralbevik.gui.ProjectWindowFixture.onEdt;
import static org.ralbevik.gui.ProjectWindowFixture.open;
import static org.ralbevik.gui.ProjectWindowFixture.project;
import static org.ralbevik.gui.ProjectWindowFixture.ralbeVik;
import static org.ralbevik.gui.ProjectWindowFixture.when;
import static org.ralbevik.gui.ProjectWindowFixture.write;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.gui.ProjectWindowFixture;
import org.ralbevik.gui.RalbeVik;
import org.ralbevik.gui.sow.SowLauncher;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.produce.links.Linker;

/**
 * The links check dialog and the links manager, on three sown slideshows a, b and
 * c, a with an animated layout; and the link kinds Linker writes. Needs a display (xvfb-run).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinksTest {

    /**
     * Source folders src/a, src/b and src/c; read takes slideshow.xml from each.
     */
    private static File a;
    private static File b;
    private static File c;

    @BeforeClass
    public static void sownProject() throws Exception {
        ProjectWindowFixture.start();
        File dir = project("", new String[] {"a", "b", "c"});
        a = new File(dir, "src/a");
        b = new File(dir, "src/b");
        c = new File(dir, "src/c");
        // Only a gets a fade animation, so a linked group holding a has layouts that differ, which
        // the warning tests rely on.
        write(new File(a, "layout.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><slideshow-layout><animation kind=\"fade\"/>"
                + "<thumbnails-info quality=\"high\" shape=\"rectangle\" size=\"70\" unit=\"px\"/>"
                + "<arrangement orientation=\"vertical\"><image-area height=\"450\" width=\"600\"/></arrangement></slideshow-layout>");
        open(dir);
        // The watcher starts before the sow click and clicks Close once it becomes enabled, when
        // the run is done.
        Thread sow = closeWhenDone(SowLauncher.class);
        onEdt(new Runnable() {
            public void run() {
                ralbeVik().getFileManager().unselectAll();
            }
        });
        // The sow toolbar button is found by its tooltip, the localized sow.tooltip text.
        click((JComponent) find(ralbeVik(), JComponent.class, TextDisplayer.getString("sow.tooltip", RalbeVik.class)));
        // Rethrows any failure in the watcher, so the class setup fails if the sow window never
        // closed.
        done(sow);
    }

    /**
     * Links check: a linked group whose layouts differ in animation shows the warning in the main
     * window, and Project ▸ Check links lists the group.
     */
    @Test
    public void job27LinksCheck() throws Exception {
        // Links a and b without wrapping straight in their files; reopening the project, src/a's
        // grandparent, makes the main window read them.
        new Linker().link(new File[] {a, b}, Linker.NEXT_PREVIOUS_TYPE, false);
        open(a.getParentFile().getParentFile());
        assertTrue(warningShown());
        onEdt(new Runnable() {
            public void run() {
                ((AbstractButton) find(ralbeVik().getJMenuBar(), JMenuItem.class,
                        TextDisplayer.getString("menu.project.links.check", RalbeVik.class))).doClick();
            }
        });
        LinkedSlideshowDialog check = (LinkedSlideshowDialog) findShowing(LinkedSlideshowDialog.class, null);
        JTree tree = (JTree) find(check, JTree.class, null);
        StringBuffer rows = new StringBuffer();
        // Collects the string of each visible row's last path component, one per line; both
        // slideshow paths must appear.
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.append(tree.getPathForRow(i).getLastPathComponent()).append('\n');
        }
        assertTrue(rows.toString(), rows.indexOf(a.getPath() + "\n") >= 0 && rows.indexOf(b.getPath() + "\n") >= 0);
        // Hides the dialog so later searches among showing windows do not find it.
        check.setVisible(false);
    }

    /**
     * Links manager on the three checked slideshows: a sort before any link kind keeps the links;
     * next and previous, circular, apply; a reorder by drag and drop (the add menus follow the new
     * order); reset; then OK writes the links, and "no links" with OK clears them, the main
     * window's warning following.
     */
    @Test
    public void job28LinksManager() throws Exception {
        // The three slideshows are checked in the file tree; the links manager then lists a, b, c,
        // with a at index 0 after a reset.
        check(a);
        check(b);
        check(c);
        manage(new ProjectWindowFixture.Act() {
            public void run(Window w) throws Exception {
                LinksManagerDialog d = (LinksManagerDialog) w;
                // A sort before any link kind is chosen keeps the links read from the files.
                d.onKeyTypedOnTree(new KeyEvent(d, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'z'));
                assertNull(d.contentInfos[0].getNext());
                assertEquals("../a", d.contentInfos[1].getPrevious().getHref());
                // Reset puts the list back in a, b, c order before a link kind is chosen.
                button(d, "reset.button").doClick();

                kind(d, "kind.next.previous");
                // setSelected sends no mouse event; the following click dispatches one to whatever
                // listens for clicks on the box.
                d.getCircularCheckBox().setSelected(true);
                click(d.getCircularCheckBox(), 1);
                button(d, "apply.button").doClick();
                // Circular next/previous over a, b, c: a's next is b, and a's previous wraps to c,
                // as c's next wraps to a.
                assertEquals("../b", read(a).getNext().getHref());
                assertEquals("../c", read(a).getPrevious().getHref());
                assertEquals("../a", read(c).getNext().getHref());

                // A drag and drop is played through the transfer handler: c's row is exported,
                // dropped on row 0, then the move is finished.
                JTree tree = (JTree) find(d, JTree.class, null);
                LinksManagerTransferHandler handler = (LinksManagerTransferHandler) tree.getTransferHandler();
                tree.setSelectionRow(rowOf(tree, c));
                java.awt.datatransfer.Transferable t = handler.createTransferable(tree);
                tree.setSelectionRow(0);
                assertTrue(handler.importData(tree, t));
                handler.exportDone(tree, t, LinksManagerTransferHandler.MOVE);
                // The order is now c, a, b, and c's next is recomputed as "../a".
                assertEquals(c, d.contentInfos[0].getFile().getParentFile());
                assertEquals("../a", d.contentInfos[0].getNext().getHref());

                // With no link kind, links are added one by one from the popup of a's row.
                kind(d, "kind.no.link");
                Rectangle r = tree.getRowBounds(rowOf(tree, a));
                d.onMouseCliked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false,
                        MouseEvent.BUTTON3));
                JMenu next = (JMenu) findShowing(JMenu.class,
                        TextDisplayer.getString("add.next.menu.item", LinksManagerDialog.class));
                // a cannot be its own next, so its item is disabled and b's enabled.
                assertFalse(((JMenuItem) find(next, JMenuItem.class, "a")).isEnabled());
                JMenuItem toB = (JMenuItem) find(next, JMenuItem.class, "b");
                assertTrue(toB.isEnabled());
                // The popup is hidden first so clicking the item leaves no menu open.
                SwingUtilities.getAncestorOfClass(JPopupMenu.class, next).setVisible(false);
                toB.doClick();
                // a is now at index 1, after c, and takes next "../b".
                assertEquals("../b", d.contentInfos[1].getNext().getHref());

                button(d, "reset.button").doClick();
                // Reset restores a first, with previous "../c" from the circular links applied
                // above.
                assertEquals(a, d.contentInfos[0].getFile().getParentFile());
                assertEquals("../c", d.contentInfos[0].getPrevious().getHref());

                kind(d, "kind.next.previous");
                d.getCircularCheckBox().setSelected(false);
                click(d.getCircularCheckBox(), 1);
                // OK writes non-circular next/previous links to the files, giving the chain a, b,
                // c with no wrap.
                button(d, "ok.button").doClick();
            }
        });
        assertEquals("../b", read(a).getNext().getHref());
        assertNull(read(a).getPrevious());
        assertEquals("../a", read(b).getPrevious().getHref());
        assertEquals("../c", read(b).getNext().getHref());
        assertNull(read(c).getNext());
        // The linked group includes a, whose animation differs, so the warning shows.
        assertTrue(warningShown());

        manage(new ProjectWindowFixture.Act() {
            public void run(Window w) throws Exception {
                kind((LinksManagerDialog) w, "kind.no.link");
                button((LinksManagerDialog) w, "ok.button").doClick();
            }
        });
        // "No links" with OK clears every link, so the warning goes.
        assertFalse(read(b).hasNextLink() || read(b).hasPreviousLink());
        assertFalse(warningShown());
    }

    /** The link kinds Linker writes into slideshow.xml: next only, previous only (circular), both. */
    @Test
    public void linkerWritesLinkKinds() throws Exception {
        Linker linker = new Linker();
        File[] dirs = {a, b, c};
        // Next only, not circular: a points to b, with the text "b", and c, the last, gets no
        // next.
        linker.link(dirs, Linker.NEXT_ONLY_TYPE, false);
        assertEquals("../b", read(a).getNext().getHref());
        assertEquals("b", read(a).getNext().getText());
        assertNull(read(a).getPrevious());
        assertNull(read(c).getNext());

        // Previous only, circular: a wraps to c, and a's next from the run before is gone.
        linker.link(dirs, Linker.PREVIOUS_ONLY_TYPE, true);
        assertEquals("../c", read(a).getPrevious().getHref());
        assertEquals("../a", read(b).getPrevious().getHref());
        assertNull(read(a).getNext());

        // Both kinds without wrapping: a has no previous, c no next.
        linker.link(dirs, Linker.NEXT_PREVIOUS_TYPE, false);
        assertNull(read(a).getPrevious());
        assertEquals("../c", read(b).getNext().getHref());
        assertEquals("../a", read(b).getPrevious().getHref());
        assertNull(read(c).getNext());

        linker.clear(dirs);
        assertFalse(read(b).hasNextLink() || read(b).hasPreviousLink());
    }

    // ---------------------------------------------------------------------------------------

    private static SlideShowContentInfo read(File slideshow) {
        // Read from disk each call, so assertions see what was written, not dialog state.
        return new ContentDeserializer().deserialize(new File(slideshow, "slideshow.xml"));
    }

    /** Whether the links warning of the main window shows. */
    private static boolean warningShown() {
        // The warning is any component whose text or tooltip is the localized links.inconsistency
        // message; null when absent.
        JComponent label = (JComponent) find(ralbeVik(), JComponent.class, TextDisplayer.getString("links.inconsistency", RalbeVik.class));
        return label != null && label.isShowing();
    }

    private static void check(final File f) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Checks the file tree node whose user object is the slideshow folder.
                ralbeVik().getFileManager().getFileSelection().setCheckedNode(
                        ralbeVik().getFileManager().getFileTreeModel().getNodeFromUserObject(f), true);
            }
        });
    }

    /** Opens the links manager from the toolbar and runs the action in it. */
    private static void manage(ProjectWindowFixture.Act act) throws Exception {
        // The watcher starts before the click, so it is already polling when the dialog opens.
        Thread t = when(LinksManagerDialog.class, act);
        click((JComponent) find(ralbeVik(), JComponent.class, TextDisplayer.getString("links.tooltip", RalbeVik.class)));
        done(t);
    }

    private static void kind(LinksManagerDialog d, String key) throws Exception {
        // Link kinds are chosen by clicking the component whose text or tooltip is the localized
        // key.
        click((JComponent) find(d, JComponent.class, TextDisplayer.getString(key, LinksManagerDialog.class)), 1);
    }

    private static AbstractButton button(LinksManagerDialog d, String key) {
        return (AbstractButton) find(d, AbstractButton.class, TextDisplayer.getString(key, LinksManagerDialog.class));
    }

    /**
     * Gives the first row whose content info's file sits in the folder, or -1 when no row matches.
     */
    private static int rowOf(JTree tree, File slideshow) {
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object o = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            if (o instanceof SlideShowContentInfo && ((SlideShowContentInfo) o).getFile().getParentFile().equals(slideshow)) {
                return i;
            }
        }
        return -1;
    }
}
