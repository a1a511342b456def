/*
 * Drives a layout editor opened on src/layout.xml entirely through its own methods on the Swing
 * event thread, with the opened editor and project folder kept in static fields that every step
 * shares. Each group of performAdd calls comes after a synthetic right click on the node it adds
 * under, so each group works from that selection. The test then checks that the graphic model
 * mirrors the tree and that each element gets an editor view. Finally it checks that a failed save
 * leaves the document modified and that a later save writes each added element.
 */
package org.ralbevik.gui.layout;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.gui.EditorsFixture;
import org.ralbevik.gui.ProjectWindowFixture;
import org.ralbevik.gui.graphic.GraphicElement;

/**
 * The layout editor on layout.xml, opened as Main registers its factory. Elements of
 * each kind are added through the popups, every element gets its editor, the graphic view
 * follows the tree, and the save writes them. Needs a display (xvfb-run).
 */
public class LayoutEditorTest {

    private static File project;
    private static LayoutEditor editor;

    @BeforeClass
    public static void open() throws Exception {
        project = EditorsFixture.start();
        editor = (LayoutEditor) EditorsFixture.open(new File(project, "src/layout.xml"));
    }

    @AfterClass
    public static void close() throws Exception {
        ProjectWindowFixture.closePopups();
        EditorsFixture.closeAll();
    }

    /**
     * Builds a right-button press two pixels inside the node's row bounds, marked as a popup
     * trigger, and hands it straight to onTreeRightClick instead of posting it to the event queue.
     * getPathBounds needs the node to be visible in the tree, or r is null and the event cannot be
     * built.
     */
    private static void rightClick(final DefaultMutableTreeNode node) throws Exception {
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                Rectangle r = editor.layoutTree.getPathBounds(new TreePath(node.getPath()));
                editor.onTreeRightClick(new MouseEvent(editor.layoutTree, MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            }
        });
    }

    /**
     * Walks the tree breadth first and returns the shallowest node whose user object is of the
     * given type, or null when none is. A null result makes rightClick fail on node.getPath().
     */
    private static DefaultMutableTreeNode node(Class type) {
        for (Enumeration e = ((DefaultMutableTreeNode) editor.treeModel.getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (type.isInstance(n.getUserObject())) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void elementsAddedEditedAndSaved() throws Exception {
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) editor.treeModel.getRoot();
        // The root's popup is prepared first, so the four adds below act at the top level of the
        // layout.
        rightClick(root);
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                editor.performAddSkinInfo();
                editor.performAddAnimation();
                editor.performAddPageLeftMargin();
                editor.performAddPageRightMargin();
            }
        });
        // The local index and the map location are added under the image area, found again by type
        // because it is the first ImageAreaInfo node.
        rightClick(node(org.ralbevik.data.layout.ImageAreaInfo.class));
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                editor.performAddLocalIndex("google maps");
                editor.performAddImageLocationOnMap();
            }
        });
        rightClick(node(org.ralbevik.data.layout.ArrangementInfo.class));
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                editor.performAddNavigationBar();
            }
        });
        ProjectWindowFixture.closePopups();

        // The graphic model keeps the tree's order under the root, and the view paints.
        GraphicElement top = editor.graphicModel.getRootElement();
        // assertSame checks identity, so the graphic elements must carry the very objects held by
        // the tree nodes, in the same order at index i.
        for (int i = 0; i < root.getChildCount(); i++) {
            assertSame(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject(), top.getChildAt(i).getUserObject());
        }
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                // Painting into an off-screen 300 by 300 image only needs to finish without an
                // exception; nothing about the pixels is checked.
                editor.getLayoutGraphicDrawer().paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });

        // Every element of the tree has its editor.
        final JScrollPane pane = (JScrollPane) editor.getRightComponent();
        for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
            final Object element = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
            ProjectWindowFixture.onEdt(new Runnable() {
                public void run() {
                    // Selecting each element in turn must put a view into the right scroll pane;
                    // the element's toString names the failing one in the assertion message.
                    editor.setElementSelection(element, editor.layoutTree.getSelectionModel());
                }
            });
            assertNotNull(element.toString(), pane.getViewport().getView());
        }

        // A save that cannot write layout.xml (a folder stands in its place) is reported, and the
        // edits stay unsaved.
        File file = new File(project, "src/layout.xml");
        File kept = new File(project, "src/layout.kept");
        // A directory now sits where layout.xml was, so the save cannot write the file; the real
        // file is kept aside and moved back afterwards.
        assertTrue(file.renameTo(kept) && file.mkdir());
        // The thread that presses OK is started before the save, so the reported failure can be
        // dismissed while save is still running; done(error) then waits for it.
        Thread error = ProjectWindowFixture.press("OK");
        EditorsFixture.save();
        ProjectWindowFixture.done(error);
        assertTrue(editor.hasDocumentModified());
        assertTrue(file.delete() && kept.renameTo(file));

        EditorsFixture.save();
        String saved = EditorsFixture.read(file);
        assertTrue(saved, saved.contains("<skin "));
        assertTrue(saved, saved.contains("<animation "));
        // The margins must appear side by side and in the order they were added.
        assertTrue(saved, saved.contains("<left-margin/><right-margin/>"));
        assertTrue(saved, saved.contains("<image-location-on-map "));
        assertTrue(saved, saved.contains("<local-index-google-maps "));
        // Different first and last positions mean the file holds at least two navigation-bar
        // elements.
        assertTrue(saved, saved.indexOf("<navigation-bar") != saved.lastIndexOf("<navigation-bar"));
    }
}
