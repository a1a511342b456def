package org.ralbevik.gui.editor.text;

import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.xerces.parsers.SAXParser;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.XissEditorManager;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.editor.valid.EditorValidHandler;
import org.ralbevik.gui.file.FileManager;
import org.ralbevik.project.SlideShowProperties;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Swing editor for one file. For markup files it is also the SAX error handler: it revalidates the
 * content on every key typed and caret move and reports modified and valid changes to its
 * container.
 */
public class TextEditor extends JScrollPane implements Editor, ErrorHandler {

    private static final long serialVersionUID = -7504171280808574899L;

    private static final Font textFont = RalbeVikUI.textAreaFont;

    /**
     * Shared by all editors and keyed by bare file name without a directory, so files with the
     * same name in different folders share one entry.
     */
    private static Hashtable textEditableDocs = new Hashtable();

    /**
     * A later registration for the same name replaces the earlier one. A null name or value throws
     * NullPointerException from Hashtable.
     */
    public static void registerTextEditable(String fileName, XmlTextEditable textEditable) {
        textEditableDocs.put(fileName, textEditable);
    }

    /**
     * Retrieves the editable info for the xml document with the specified file
     * name.
     * 
     * @param fileName -
     *        the file name of the xml document.
     */
    public static XmlTextEditable getTextEditable(String fileName) {
        return (XmlTextEditable) textEditableDocs.get(fileName);
    }

    /**
     * Returns whether editable info has been registered for the XML document
     * with the specified file name.
     * 
     * @param fileName -
     *        the file name of the XML document.
     */
    public static boolean isTextEditable(String fileName) {
        return (textEditableDocs.get(fileName) != null);
    }

    private JTextPane textComponent = null;

    private File contentFile;

    private boolean contentModified;

    private String encoding = null;

    private EditorsContainer editorsContainer;

    private ValidProcessHandler handler;

    private String documentContent = null;

    /**
     * The validity last reported to the container. The field valid below is only scratch state for
     * one parse.
     */
    private boolean documentValid = true;

    /**
     * Set to <li><code>false</code> during the validate of the document if an
     * error occurs; <li><code>true</code> otherwise.
     */
    private boolean valid;

    public TextEditor() {
        super();
        handler = new EditorValidHandler(this);
        initialize();
    }

    /**
     * Requires setEditedDocument to have run first, since contentFile is null until then.
     */
    public boolean isReadOnly() {
        return !contentFile.canWrite();
    }

    public void setEditorsContainer(EditorsContainer editorsContainer) {
        this.editorsContainer = editorsContainer;
    }

    /**
     * The encoding is read only for markup files. For any other file it keeps its previous value.
     */
    public void setEditedDocument(Object document) throws DocumentException {
        File f = (File) document;
        if (!f.exists()) {
            throw new DocumentException(f.getAbsolutePath());
        }
        contentFile = f;
        if (XissEditorManager.isMarkupFiles(contentFile)) {
            encoding = XMLHelper.getEncoding(contentFile);
        }
    }

    public Object getEditedDocument() {
        return contentFile;
    }

    public boolean isDocumentValid() {
        return documentValid;
    }

    public void edit() {
        // Read-only files are still loaded, just not editable.
        textComponent.setEditable(!isReadOnly());
        load();
        contentModified = false;
        // Reset to true so that the 5/6 notice below is sent only when the loaded content fails
        // validation.
        documentValid = true;
        // validate the content and update the valid flag documentValid,
        // notifying the container when it changes.
        {
            editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_OPENED);
            boolean valid = validateContent();
            if (valid != documentValid) {
                documentValid = valid;
                editorsContainer.editorStatusChange(this, documentValid
                        ? EditorManager.DOCUMENT_VALID : EditorManager.DOCUMENT_INVALID);
            }
        }
    }

    public void edit(Object arg) {
        edit();
    }

    public ValidProcessHandler getValidProcessHandler() {
        return handler;
    }

    public void setValidProcessHandler(ValidProcessHandler handler) {
        this.handler = handler;
    }

    private void load() {
        try {
            // With an encoding the reader decodes the bytes; otherwise the text component reads
            // the raw stream. I/O errors are only printed, and documentContent then takes whatever
            // text the component holds.
            FileInputStream in = new FileInputStream(contentFile);
            try {
                if (encoding != null) {
                    InputStreamReader reader = new InputStreamReader(in, encoding);

                    textComponent.read(reader, null);
                    reader.close();
                } else textComponent.read(in, null);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is the baseline that modified() compares the current text against.
        documentContent = textComponent.getText();
    }

    public int save() {
        int saveStatus = 0; // ok
        try {
            // first check the encoding of the xml file
            encoding = XMLHelper.getEncoding(textComponent.getText());
            if (encoding != null) {
                FileOutputStream out = new FileOutputStream(contentFile);
                try {
                    Writer writer = new OutputStreamWriter(out, encoding);
                    textComponent.write(writer);
                    writer.close();
                } finally {
                    out.close();
                }
            } else {
                Writer writer = new FileWriter(contentFile);
                try {
                    textComponent.write(writer);
                } finally {
                    writer.close();
                }
            }
        } catch (IOException e) {
            // On failure documentContent and contentModified are left as they were, so the editor
            // still reports unsaved changes.
            RalbeVikUI.showErrorMessage(e, "");
            saveStatus = 1; // failure
        }
        // if no error occurred
        if (saveStatus == 0) {
            documentContent = textComponent.getText();
            contentModified = false;
            // DOCUMENT_SAVED is sent only after a successful write.
            editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_SAVED);
        }
        return saveStatus;
    }

    /**
     * Resolves to <rsrc dir>/xml/<schema>, e.g. "show.xsd" becomes xml/show.xsd under
     * SlideShowProperties.getRsrcDir(). Returns null when nothing is registered for the file name
     * or no schema is named.
     */
    private File getXsdFile() {
        XmlTextEditable txtEd = getTextEditable(contentFile.getName());
        String fileName = (txtEd == null) ? null : txtEd.getXmlSchema();
        return (fileName == null) ? null : new File(SlideShowProperties.getRsrcDir(),
                new StringBuffer().append("xml").append(File.separator).append(fileName).toString());
    }

    private String getDocumentRootTagName() {
        XmlTextEditable txtEd = getTextEditable(contentFile.getName());
        return txtEd == null ? null : txtEd.getXmlRootElement();
    }

    /**
     * Validates the content of the edited document, against its XML schema
     * when one is available. The flag <code>valid</code> is set according to
     * the validation result.
     * 
     * @return <code>true</code> if the document is well formed and valid;
     *         otherwise <code>false</code>.
     */
    boolean validateContent() {
        // Non-markup files always count as valid, and the handler is not touched.
        if (!XissEditorManager.isMarkupFiles(contentFile)) return true;

        // Clears the previous run's messages before parsing.
        handler.startValidating(this);
        valid = true; // optimistic
        // check if XML Schema File is present
        File xsdF = getXsdFile();
        boolean hasXsd = xsdF != null && xsdF.exists();
        // Schema info is added only to the string being parsed, never to the editor text or the
        // file.
        String value = hasXsd ? XMLHelper.addSchemaInfo(textComponent.getText(), getDocumentRootTagName(), xsdF)
                : textComponent.getText();
        try {
            SAXParser parser = new SAXParser();
            // Without a schema, only well-formedness is checked.
            if (hasXsd) {
                parser.setFeature("http://xml.org/sax/features/validation", true);
                // Validate through XMLSchema
                parser.setFeature("http://apache.org/xml/features/validation/schema", true);
            }
            parser.setErrorHandler(this);
            StringReader reader = new StringReader(value);
            InputSource in = new InputSource(reader);
            // Parse exceptions are swallowed; the result depends only on what the error callbacks
            // set.
            parser.parse(in);
        } catch (Exception e) {
            // errors have already been reported through the error handler
        }
        return valid;
    }

    /**
     * Receives notification of a recoverable error, reports it to the
     * validation handler and marks the content as invalid.
     * 
     * @param e The error information encapsulated in a SAX parse exception.
     * 
     * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping
     *            another exception.
     * @see org.xml.sax.ErrorHandler#error
     * @see org.xml.sax.SAXParseException
     */
    public void error(SAXParseException e) throws SAXException {
        handler.validError(this, e);
        valid = false; // pessimistic
    }

    /**
     * Receives notification of a non-recoverable error, reports it to the
     * validation handler and marks the content as invalid.
     * 
     * @param e The error information encapsulated in a SAX parse exception.
     * 
     * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping
     *            another exception.
     * @see org.xml.sax.ErrorHandler#fatalError
     * @see org.xml.sax.SAXParseException
     */
    public void fatalError(SAXParseException e) throws SAXException {
        handler.validFatalError(this, e);
        valid = false; // pessimistic
    }

    /**
     * Receives notification of a warning, reports it to the validation handler
     * and marks the content as invalid.
     * 
     * @param e The warning information encapsulated in a SAX parse exception.
     * 
     * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping
     *            another exception.
     * @see org.xml.sax.ErrorHandler#warning
     * @see org.xml.sax.SAXParseException
     */
    public void warning(SAXParseException e) throws SAXException {
        handler.validWarning(this, e);
        // A warning also marks the document invalid, the same as an error.
        valid = false; // pessimistic
    }

    public void cancel() {
        // Discards edits by reloading from disk. DOCUMENT_RESTORED is sent whether or not anything
        // changed.
        load();
        contentModified = false;

        editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_RESTORED);

        // validate the content and notify the corresponding handlers:
        // VALID; INVALID
        boolean valid = validateContent();
        if (valid != documentValid) {
            documentValid = valid;
            editorsContainer.editorStatusChange(this, documentValid
                    ? EditorManager.DOCUMENT_VALID : EditorManager.DOCUMENT_INVALID);
        }
    }

    public void reload() {
        // Reloads only when there are no unsaved edits, so a change on disk never replaces the
        // user's text.
        if (!contentModified) load();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#getDocumentName()
     */
    public String getDocumentName() {
        // The path is relative to the current project's source directory.
        return FileHelper.relativePath(Main.get().getCurrentProject().getSrcDirectory(), contentFile);
    }

    public boolean hasDocumentModified() {
        return contentModified;
    }

    public Component getEditorGuiComponent() {
        return this;
    }

    public Icon getIcon() {
        return FileManager.geFileIcon(contentFile);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.ralbevik.gui.editor.Editor#getMenuItems()
     */
    public JMenuItem[] getMenuItems() {
        // This editor adds no menu items.
        return null;
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        this.setSize(300, 200);
        this.setViewportView(getTextComponent());
    }

    /**
     * This method initializes textComponent
     * 
     * @return javax.swing.JTextPane
     */
    private JTextPane getTextComponent() {
        if (textComponent == null) {
            textComponent = new JTextPane();
            textComponent.setFont(textFont);
            textComponent.addCaretListener(new CaretListener() {

                public void caretUpdate(CaretEvent e) {
                    // a change of status should be notified if necessery
                    modified(!validateContent());
                }
            });
            textComponent.addKeyListener(new TextEditorKeyAdapter(this));
        }
        return textComponent;
    }

    void onKeyTyped(KeyEvent e) {
        // Modifiers are compared exactly: Ctrl and Ctrl+Shift keys are skipped, while other
        // combinations such as Ctrl+Alt still trigger validation.
        if (e.getModifiers() == Event.CTRL_MASK || e.getModifiers() == (Event.CTRL_MASK | Event.SHIFT_MASK)) return;
        // a change of status should be notified if necessery
        modified(!validateContent());
    }

    /**
     * Notifies this editor that the content of the edited file has been
     * modified. The parameter indicates whether the review of the document
     * reveals some errors.
     * 
     * @param error
     *        <code>true</code> if the modification of the content has
     *        introduce some errors; <code>false</code> otherwise.
     */
    public void modified(boolean error) {
        // Comparing with documentContent means that undoing edits back to the saved text clears
        // the modified state. DOCUMENT_MODIFIED is sent on becoming modified, DOCUMENT_RESTORED on
        // returning to the saved text.
        boolean modified = !textComponent.getText().equals(documentContent);
        if (contentModified != modified) {
            contentModified = modified;
            editorsContainer.editorStatusChange(this, contentModified
                    ? EditorManager.DOCUMENT_MODIFIED : EditorManager.DOCUMENT_RESTORED);
        }
        boolean valid = !error;
        // if the status has been changed
        if (documentValid != valid) {
            documentValid = valid;
            editorsContainer.editorStatusChange(this, documentValid
                    ? EditorManager.DOCUMENT_VALID : EditorManager.DOCUMENT_INVALID);
        }
    }

}// TextEditor
