/*
 * Checks that edits made through a skin editor's panels on skins/simple/skin.xml reach the file
 * only through a save that succeeds. Every dialog is answered by a helper thread from
 * ProjectWindowFixture.when or press, started before the call that opens the dialog and joined by
 * done afterwards. The colour chooser and font chooser each set a value that the save must write.
 * A chooser closed from its window changes nothing. Closing a modified editor with the save answer
 * writes the file and removes the editor.
 */
package org.ralbevik.gui.skin.simple;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.gui.EditorsFixture;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.ProjectWindowFixture;
import org.ralbevik.gui.XissEditorManager;
import org.ralbevik.gui.editor.font.CssFontChooser;
import org.ralbevik.i18n.TextDisplayer;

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
        // The act runs on the colour chooser window when it appears: it sets the colour to r 1, g
        // 2, b 3 and clicks OK, which the later assertion on body-background expects.
        Thread chooser = ProjectWindowFixture.when(JColorChooser.class, new ProjectWindowFixture.Act() {
            public void run(Window w) {
                ((JColorChooser) ProjectWindowFixture.find(w, JColorChooser.class, null)).setColor(new Color(1, 2, 3));
                ((AbstractButton) ProjectWindowFixture.find(w, AbstractButton.class, "OK")).doClick();
            }
        });
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                // A left click at 2,2 inside the panel is dispatched on the event thread; the
                // colour chooser opens from this click.
                body.dispatchEvent(new MouseEvent(body, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        2, 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        ProjectWindowFixture.done(chooser);

        // The first font panel is the page font: Georgia chosen in the serif family.
        final SkinFontPanel page = (SkinFontPanel) EditorsFixture.nth(editor, SkinFontPanel.class, 0);
        // The act selects each node whose user object equals "Georgia", so with several matches
        // the last one found breadth first stays selected, then clicks OK.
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
        // A save that cannot write skin.xml (a folder stands in its place) is reported, and the
        // edits stay unsaved.
        final File file = new File(project, "skins/simple/skin.xml");
        File kept = new File(project, "skins/simple/skin.kept");
        assertTrue(file.renameTo(kept) && file.mkdir());
        // Same check as for the layout: a folder in place of skin.xml makes the save fail, the OK
        // thread dismisses the report, and the modified flag must remain set.
        Thread error = ProjectWindowFixture.press("OK");
        EditorsFixture.save();
        ProjectWindowFixture.done(error);
        assertTrue(editor.hasDocumentModified());
        assertTrue(file.delete() && kept.renameTo(file));

        EditorsFixture.save();
        String saved = EditorsFixture.read(file);
        // The colour set in the chooser, 1,2,3, appears as r, g and b attributes, and the font is
        // written with its family appended: Georgia becomes "Georgia,serif".
        assertTrue(saved, saved.contains("<body-background b=\"3\" g=\"2\" r=\"1\"/>"));
        assertTrue(saved, saved.contains("<page center=\"yes\"><font name=\"Georgia,serif\""));

        // Another font picked, then the chooser closed by its window button: nothing changes.
        fonts = ProjectWindowFixture.when(CssFontChooser.class, new ProjectWindowFixture.Act() {
            public void run(Window w) {
                JTree tree = (JTree) ProjectWindowFixture.find(w, JTree.class, null);
                // Row 0 is selected but the chooser is closed with WINDOW_CLOSING instead of OK,
                // so no font may be applied and the document stays unmodified after the save
                // above.
                tree.setSelectionRow(0);
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            }
        });
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                page.chooseFont();
            }
        });
        ProjectWindowFixture.done(fonts);
        assertFalse(editor.hasDocumentModified());

        // A modified skin closed with Save is written and its editor closes.
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                ((JCheckBox) EditorsFixture.nth(editor, JCheckBox.class, 0)).doClick();
            }
        });
        // The first check box toggles the page centring, so the page's center attribute goes from
        // yes to no.
        assertTrue(editor.hasDocumentModified());
        // The answer button is found by the same localized text XissEditorManager shows,
        // save.modified.yes, so the test follows the bundle's wording.
        Thread save = ProjectWindowFixture.press(TextDisplayer.getString("save.modified.yes", XissEditorManager.class));
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                Main.get().getEditorManager().closeCurrentEditor();
            }
        });
        ProjectWindowFixture.done(save);
        // After the save-and-close, no editor remains registered for the file and the file holds
        // the toggled value.
        assertNull(Main.get().getEditorsContainer().getEditor(file));
        assertTrue(EditorsFixture.read(file).contains("<page center=\"no\">"));
    }
}
