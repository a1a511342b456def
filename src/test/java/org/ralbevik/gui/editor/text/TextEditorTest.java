/*
 * Checks the text editor on a project that EditorsFixture.start opens once for the class and
 * EditorsFixture.closeAll closes. The first test rewrites three project XML files through their
 * serializers, opens each with the text editor and checks validity. It then edits the layout text
 * in the pane so it turns invalid, and restores it. The second test writes, edits and saves an XML
 * file with a declared Latin-1 encoding and a CSS file, then compares the bytes on disk. Text
 * reaches an editor only through setText.
 */
package org.ralbevik.gui.editor.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.data.content.xml.ContentSerializer;
import org.ralbevik.data.layout.xml.FullLayoutDeserialiser;
import org.ralbevik.data.layout.xml.LayoutSerializer;
import org.ralbevik.data.skin.xml.SkinDeserializer;
import org.ralbevik.data.skin.xml.SkinSerializer;
import org.ralbevik.gui.EditorsFixture;
import org.ralbevik.gui.ProjectWindowFixture;
import org.ralbevik.gui.editor.valid.EditorErrorComponent;

/**
 * The text editor. slideshow.xml, layout.xml and skin.xml as their serializers write
 * them are valid against rsrc/xml/*.xsd when opened with the text editor; an element the schema
 * does not know makes the document invalid, with the errors in the error dialog; the save
 * writes the declared encoding; any other text file is edited as is. Needs a display (xvfb-run).
 */
public class TextEditorTest {

    /**
     * Root folder of the opened project; both tests create or rewrite files under it.
     */
    private static File project;

    @BeforeClass
    public static void open() throws Exception {
        project = EditorsFixture.start();
    }

    @AfterClass
    public static void close() throws Exception {
        EditorsFixture.closeAll();
    }

    /**
     * Replaces the whole text of the editor's first JTextPane, running the change on the event
     * dispatch thread through onEdt.
     */
    private static void setText(TextEditor editor, final String text) throws Exception {
        final JTextPane pane = (JTextPane) EditorsFixture.nth(editor, JTextPane.class, 0);
        ProjectWindowFixture.onEdt(new Runnable() {
            public void run() {
                pane.setText(text);
            }
        });
    }

    @Test
    public void serializedFilesValidUnknownElementInvalid() throws Exception {
        // Each file is read and written back through its own deserializer and serializer, so the
        // editor validates the serializer's output. ContentSerializer takes the file first, while
        // the layout and skin serializers take it last.
        File content = new File(project, "src/trip/slideshow.xml");
        new ContentSerializer().serialize(content, new ContentDeserializer().deserialize(content));
        File layout = new File(project, "src/layout.xml");
        new LayoutSerializer().serialize(new FullLayoutDeserialiser().deserialize(layout), layout);
        File skin = new File(project, "skins/simple/skin.xml");
        new SkinSerializer().serialize(new SkinDeserializer().deserialize(skin), skin);
        assertTrue(EditorsFixture.openWith(TextEditorFactory.class, content).isDocumentValid());
        assertTrue(EditorsFixture.openWith(TextEditorFactory.class, skin).isDocumentValid());
        TextEditor editor = (TextEditor) EditorsFixture.openWith(TextEditorFactory.class, layout);
        assertTrue(editor.isDocumentValid());

        String text = EditorsFixture.read(layout);
        // Putting an unknown element just before the closing root tag keeps the XML well formed,
        // so only the schema check can reject it.
        setText(editor, text.replace("</slideshow-layout>", "<bogus/></slideshow-layout>"));
        assertFalse(editor.isDocumentValid());
        // Invalid text must leave at least one validation message with the handler.
        assertFalse(((List) editor.getValidProcessHandler().getValidInfos()).isEmpty());
        assertNotNull(ProjectWindowFixture.findShowing(EditorErrorComponent.class, null));
        // Putting back the exact text read from disk makes the document valid again and, since it
        // matches the file, not modified.
        setText(editor, text);
        assertTrue(editor.isDocumentValid());
        assertFalse(editor.hasDocumentModified());
    }

    @Test
    public void savedInDeclaredEncoding() throws Exception {
        File notes = new File(project, "notes.xml");
        ProjectWindowFixture.write(notes, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><n/>");
        TextEditor editor = (TextEditor) EditorsFixture.open(notes);
        // é is U+00E9, which ISO-8859-1 writes as the single byte 0xe9.
        setText(editor, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><n>\u00e9</n>");
        assertTrue(editor.hasDocumentModified());
        EditorsFixture.save();
        byte[] bytes = Files.readAllBytes(notes.toPath());
        // The saved text ends with é and the four characters of </n>, so index length - 5 holds
        // é's byte. Encoded as UTF-8, é would take two bytes (0xc3 0xa9), and that index would
        // hold 0xa9.
        assertEquals((byte) 0xe9, bytes[bytes.length - 5]);

        File css = new File(project, "style.css");
        ProjectWindowFixture.write(css, "a {}");
        setText((TextEditor) EditorsFixture.open(css), "p {}");
        EditorsFixture.save();
        // A file without an XML declaration is saved exactly as typed; the ASCII text gives the
        // same bytes under any common default charset.
        assertArrayEquals("p {}".getBytes(), Files.readAllBytes(css.toPath()));
    }
}
