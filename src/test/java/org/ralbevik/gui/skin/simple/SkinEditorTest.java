package org.ralbevik.gui.skin.simple;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.gui.EditorsFixture;
import org.ralbevik.gui.ProjectWindowFixture;
import org.ralbevik.gui.editor.font.CssFontChooser;

/**
 * The skin editor on a skin's skin.xml, opened as Main registers its factory. A colour
 * chosen through its colour panel and a font through the font chooser (rsrc/fonts/fonts.xml)
 * are written back by the save. Needs a display (xvfb-run).
 */
public class SkinEditorTest {

    private static File project;
    private static SkinEditor editor;

    @BeforeClass
    public static void open() throws Exception {
        project = EditorsFixture.start();
        editor = (SkinEditor) EditorsFixture.open(new File(project, "skins/simple/skin.xml"));
    }

    @AfterClass
    public static void close() throws Exception {
        EditorsFixture.closeAll();
    }

    @Test
    public void colourAndFontWrittenBack() throws Exception {
        // The first colour panel is the body background.
        final SkinColorPanel body = (SkinColorPanel) EditorsFixture.nth(editor, SkinColorPanel.class, 0);
        Thread chooser = ProjectWindowFixture.when(JColorChooser.class, new ProjectWindowFixture.Act() {
            public void run(Window w) {
                ((JColorChooser) ProjectWindowFixture.find(w, JColorChooser.class, null)).setColor(new Color(1, 2, 3));
                ((AbstractButton) ProjectWindowFixture.find(w, AbstractButton.class, "OK")).doClick();
            }
        });
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                body.dispatchEvent(new MouseEvent(body, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        2, 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        ProjectWindowFixture.done(chooser);

        // The first font panel is the page font: Georgia chosen in the serif family.
        final SkinFontPanel page = (SkinFontPanel) EditorsFixture.nth(editor, SkinFontPanel.class, 0);
        Thread fonts = ProjectWindowFixture.when(CssFontChooser.class, new ProjectWindowFixture.Act() {
            public void run(Window w) {
                JTree tree = (JTree) ProjectWindowFixture.find(w, JTree.class, null);
                Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
                while (e.hasMoreElements()) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                    if ("Georgia".equals(n.getUserObject())) {
                        tree.setSelectionPath(new TreePath(n.getPath()));
                    }
                }
                ((AbstractButton) ProjectWindowFixture.find(w, AbstractButton.class, "OK")).doClick();
            }
        });
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                page.chooseFont();
            }
        });
        ProjectWindowFixture.done(fonts);

        assertTrue(editor.hasDocumentModified());
        EditorsFixture.save();
        String saved = EditorsFixture.read(new File(project, "skins/simple/skin.xml"));
        assertTrue(saved, saved.contains("<body-background b=\"3\" g=\"2\" r=\"1\"/>"));
        assertTrue(saved, saved.contains("<page center=\"yes\"><font name=\"Georgia,serif\""));
    }
}
