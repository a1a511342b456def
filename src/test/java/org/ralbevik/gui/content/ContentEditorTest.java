/*
 * Drives the content editor on src/trip/slideshow.xml of the project EditorsFixture prepares,
 * calling the editor's perform methods on the event thread after a right click has set up the
 * popup for the node they act on. Both tests share one editor, opened before the class and closed
 * after it, and the class sets no method order, so each test reads the tree as the other may have
 * left it. Popups are closed after each action so later searches in showing windows do not meet
 * stale menu items.
 */
package org.ralbevik.gui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.gui.EditorsFixture;
import org.ralbevik.gui.ProjectWindowFixture;

/**
 * The content editor on slideshow.xml, opened as Main registers its factory. Sections,
 * a link, an image type, an HTML comment checked by Xerces, save, and the rebuild of one image
 * page. Needs a display (xvfb-run).
 */
public class ContentEditorTest {

    /**
     * Project folder returned by EditorsFixture.start; the saved file and the rebuilt page are
     * looked up under it.
     */
    private static File project;
    private static ContentEditor editor;

    /**
     * Runs once for the class, so unsaved edits made by one test stay in the editor for the next.
     */
    @BeforeClass
    public static void open() throws Exception {
        project = EditorsFixture.start();
        editor = (ContentEditor) EditorsFixture.open(new File(project, "src/trip/slideshow.xml"));
    }

    @AfterClass
    public static void close() throws Exception {
        // Popups are cleared before the editors close, so no menu left by the last rightClick
        // outlives them.
        ProjectWindowFixture.closePopups();
        EditorsFixture.closeAll();
    }

    /** The popup of a node, as a right click on its row gives it. */
    private static void rightClick(final DefaultMutableTreeNode node) throws Exception {
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                // The node's row must be visible, its parents expanded, for getPathBounds to give
                // a rectangle; the point 2 pixels inside its top-left corner falls on that row.
                Rectangle r = editor.getContentTree().getPathBounds(new TreePath(node.getPath()));
                // A press of button 3 with popupTrigger true, the form a right press takes, handed
                // to the editor's own handler rather than dispatched.
                editor.onRightClick(new MouseEvent(editor.getContentTree(), MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            }
        });
    }

    private static boolean itemEnabled(String text) {
        // Needs a showing menu item of exactly that text; with none the result is null and the
        // call fails.
        return ((JMenuItem) ProjectWindowFixture.findShowing(JMenuItem.class, text)).isEnabled();
    }

    private static DefaultMutableTreeNode root() {
        return (DefaultMutableTreeNode) editor.treeModel.getRoot();
    }

    private static void onEdt(Runnable r) throws Exception {
        ProjectWindowFixture.onEdt(r);
    }

    /** A section can be removed only while it holds no image. */
    @Test
    public void sectionRemovedOnlyWhenEmpty() throws Exception {
        // The root's popup is prepared so that performAddSection acts on it; the new section
        // becomes the root's last child.
        rightClick(root());
        onEdt(new Runnable() {
            public void run() {
                editor.performAddSection();
            }
        });
        DefaultMutableTreeNode added = (DefaultMutableTreeNode) root().getLastChild();
        // The section before the new one is the one the file already had, which holds images, so
        // its remove item is expected disabled.
        DefaultMutableTreeNode full = (DefaultMutableTreeNode) added.getPreviousSibling();
        rightClick(full);
        assertFalse(itemEnabled("Remove the section"));
        rightClick(added);
        assertTrue(itemEnabled("Remove the section"));
        onEdt(new Runnable() {
            public void run() {
                editor.performRemoveSection();
            }
        });
        ProjectWindowFixture.closePopups();
        // After the new empty section is removed, exactly one section is expected to remain.
        assertTrue(editor.contentInfo.getSections().size() == 1);
    }

    /** Type, HTML comment, a previous link added then removed; saved in slideshow.xml; one page rebuilt. */
    @Test
    public void editsSavedAndPageRebuilt() throws Exception {
        // The first child of the last section is the node the test treats as an image from here
        // on.
        final DefaultMutableTreeNode image = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) root().getLastChild()).getFirstChild();
        rightClick(image);
        onEdt(new Runnable() {
            public void run() {
                // Selecting the node afterwards makes the editor show its text editor, the first
                // ContentTextEditor found below.
                editor.performSetOneImageType(1);
                editor.getContentTree().setSelectionPath(new TreePath(image.getPath()));
            }
        });
        final ContentTextEditor text = (ContentTextEditor) EditorsFixture.nth(editor, ContentTextEditor.class, 0);
        final JTextPane pane = (JTextPane) EditorsFixture.nth(text, JTextPane.class, 0);
        onEdt(new Runnable() {
            public void run() {
                ((JRadioButton) EditorsFixture.nth(text, JRadioButton.class, 0)).doClick();
                // Well-formed text first, then an unclosed tag, so validity follows the last text:
                // isDocumentValid is expected false.
                pane.setText("A <i>comment</i>");
                pane.setText("A <i>comment");
            }
        });
        assertFalse(text.isDocumentValid());
        // A comment in Greek is shown whole when its image is selected again.
        onEdt(new Runnable() {
            public void run() {
                // Clearing and reselecting the image reloads its comment into the pane, which must
                // keep the non-Latin character intact.
                pane.setText("\u03a9 <b>comment</b>");
                editor.getContentTree().clearSelection();
                editor.getContentTree().setSelectionPath(new TreePath(image.getPath()));
            }
        });
        assertEquals("\u03a9 <b>comment</b>", pane.getText());
        onEdt(new Runnable() {
            public void run() {
                // Well-formed again, so the comment stored and saved below is this one.
                pane.setText("A <b>comment</b>");
            }
        });
        assertTrue(text.isDocumentValid());

        // Add a link to the previous slideshow (the chooser answered), then remove it.
        Thread chooser = ProjectWindowFixture.when(JFileChooser.class, new ProjectWindowFixture.Act() {
            // Runs on the event thread once a window holding a JFileChooser shows; it chooses the
            // trip slideshow folder and approves.
            public void run(Window w) {
                JFileChooser c = (JFileChooser) ProjectWindowFixture.find(w, JFileChooser.class, null);
                c.setSelectedFile(new File(project, "src/trip"));
                c.approveSelection();
            }
        });
        // The watcher is started before performAddPreviousLink, so it is already polling when the
        // chooser appears.
        rightClick(root());
        onEdt(new Runnable() {
            public void run() {
                editor.performAddPreviousLink();
            }
        });
        // Joins the watcher for up to 40 seconds and rethrows the first failure it recorded.
        ProjectWindowFixture.done(chooser);
        // The root's child at index 1 is the link node the test removes.
        rightClick((DefaultMutableTreeNode) root().getChildAt(1));
        onEdt(new Runnable() {
            public void run() {
                editor.performRemoveLink();
            }
        });
        ProjectWindowFixture.closePopups();
        assertNull(editor.contentInfo.getPrevious());

        // The file is read back from disk so the assertions check what the save wrote, not the
        // editor's memory.
        EditorsFixture.save();
        String saved = EditorsFixture.read(new File(project, "src/trip/slideshow.xml"));
        assertTrue(saved, saved.contains("<htmlComment>A <b>comment</b></htmlComment>"));
        assertTrue(saved, saved.contains("<meta-data type=\"film\""));
        // Removing the link must leave no previous-show element in the saved XML.
        assertFalse(saved, saved.contains("previous-show"));

        rightClick(image);
        onEdt(new Runnable() {
            public void run() {
                editor.performRebuildOnePage();
            }
        });
        ProjectWindowFixture.closePopups();
        // The rebuild of the selected image's page is expected to write build/trip/a.html.
        assertTrue(new File(project, "build/trip/a.html").exists());
    }
}
