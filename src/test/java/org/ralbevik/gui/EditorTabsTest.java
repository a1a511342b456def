/*
 * Drives the real editor tabs of the main window through EditorsFixture and ProjectWindowFixture.
 * It opens two editors and checks what the project preferences record for them. It then makes one
 * document invalid and walks the status label, cancel and close paths. Swing state is changed
 * through onEdt, and each modal question is answered by a watcher thread started before the action
 * that opens it, since the modal question would otherwise block the test thread.
 */
package org.ralbevik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.gui.content.ContentEditorFactory;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.text.TextEditorFactory;

/**
 * Editor tabs. Open documents are kept for the project (documents and current.doc); an
 * invalid document shows the status label, whose click asks to save the modified editors and
 * selects the invalid one; cancel reverts it; close all empties the list. Needs a display
 * (xvfb-run).
 */
public class EditorTabsTest {

    /**
     * Project folder made once by EditorsFixture.start and shared by every test of the class.
     */
    private static File project;

    @BeforeClass
    public static void open() throws Exception {
        project = EditorsFixture.start();
    }

    @AfterClass
    public static void close() throws Exception {
        // closeAll closes without the save question, so an editor left modified by a failing test
        // does not leave a modal question behind.
        EditorsFixture.closeAll();
    }

    /** The showing label whose text ends with the given words. */
    private static JLabel label(Container c, String end) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JLabel && cs[i].isShowing() && ((JLabel) cs[i]).getText() != null
                    && ((JLabel) cs[i]).getText().endsWith(end)) {
                return (JLabel) cs[i];
            }
            // A JLabel is itself a Container, so every component is descended into depth first;
            // the first match in that order wins, and null means no showing label ends with the
            // words.
            if (cs[i] instanceof Container) {
                JLabel l = label((Container) cs[i], end);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void invalidEditorSelectedFromStatusLabel() throws Exception {
        File content = new File(project, "src/trip/slideshow.xml");
        File layout = new File(project, "src/layout.xml");
        EditorsFixture.open(content);
        final Editor text = EditorsFixture.openWith(TextEditorFactory.class, layout);
        String documents = ProjectWindowFixture.ralbeVik().getProjectPrefs().getDocuments();
        // The stored list holds, per editor and in opening order, the factory class name, a bar
        // and the file path, joined by semicolons; the current document is the one opened last,
        // here the layout.
        assertEquals(ContentEditorFactory.class.getName() + "|" + content + ";"
                + TextEditorFactory.class.getName() + "|" + layout, documents);
        assertEquals(layout.getPath(), ProjectWindowFixture.ralbeVik().getProjectPrefs().getCurrentDocument());

        // The first JTextPane found depth first inside the text editor's component is taken as its
        // editing area.
        final JTextPane pane = (JTextPane) EditorsFixture.nth((Container) text.getEditorGuiComponent(), JTextPane.class, 0);
        final String saved = pane.getText();
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                // Inserting an unknown element before the closing tag keeps the text well formed
                // but makes the document invalid; selecting tab 0 moves away from it, so the later
                // check for index 1 shows that the label's click brought the invalid editor back.
                pane.setText(saved.replace("</slideshow-layout>", "<bogus/></slideshow-layout>"));
                ProjectWindowFixture.ralbeVik().getEditorsTabbedPane().setSelectedIndex(0);
            }
        });
        assertFalse(text.isDocumentValid());
        JLabel status = label(ProjectWindowFixture.ralbeVik().getContentPane(), "(click to see them)");
        // Started before the click because the save question is modal; it answers Don't save, and
        // done waits for that answer.
        Thread dontSave = ProjectWindowFixture.press("Don't save");
        ProjectWindowFixture.click(status);
        ProjectWindowFixture.done(dontSave);
        assertEquals(1, ProjectWindowFixture.ralbeVik().getEditorsTabbedPane().getSelectedIndex());

        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                // Cancel reverts the editor to its saved text, which the next three checks confirm
                // together with the status label no longer showing.
                Main.get().getEditorManager().cancelCurrentEditor();
            }
        });
        assertTrue(text.isDocumentValid());
        assertFalse(status.isShowing());
        assertEquals(saved, pane.getText());

        // The save question closed by its window button keeps the modified editor open.
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                pane.setText(saved + " ");
            }
        });
        // WINDOW_CLOSING sent to the question's window closes it without any button being chosen;
        // the checks after it expect the editor to stay open, current and modified.
        Thread closeBox = ProjectWindowFixture.when(JOptionPane.class, new ProjectWindowFixture.Act() {
            public void run(Window w) {
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            }
        });
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                Main.get().getEditorManager().closeCurrentEditor();
            }
        });
        ProjectWindowFixture.done(closeBox);
        assertTrue(text.hasDocumentModified());
        assertEquals(text, Main.get().getEditorsContainer().getCurrentEditor());
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                // Cancel first drops the modification, so closeAllEditor closes everything without
                // a question, and the stored document list is then expected to be empty.
                Main.get().getEditorManager().cancelCurrentEditor();
                Main.get().getEditorManager().closeAllEditor();
            }
        });
        assertEquals("", ProjectWindowFixture.ralbeVik().getProjectPrefs().getDocuments());
    }
}
