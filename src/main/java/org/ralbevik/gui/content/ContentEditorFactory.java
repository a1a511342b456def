/*
 * Supplies content editors to the generic editor framework and describes their XML documents:
 * makeEditor creates a ContentEditor, getDocumentObject wraps the given path string in a File, and
 * the schema and root-element names are fixed.
 */
package org.ralbevik.gui.content;

import java.io.File;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorFactory;
import org.ralbevik.gui.editor.text.XmlTextEditable;

/**
 * Factory class for slide-show content editor.
 */
public class ContentEditorFactory implements EditorFactory, XmlTextEditable {

    public Editor makeEditor() {
        return new ContentEditor();
    }

    public Object getDocumentObject(final String docString) {
        return new File(docString);
    }

    public String getXmlSchema() {
        return "slideshow-content.xsd";
    }

    public String getXmlRootElement() {
        return "slideshow-content";
    }

}
