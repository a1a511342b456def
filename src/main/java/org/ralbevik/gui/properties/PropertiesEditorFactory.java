/*
 * Creates the properties editor on first request and then hands back that same instance, and turns
 * a document string into a File.
 */
package org.ralbevik.gui.properties;

import java.io.File;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorFactory;

/**
 * Make properties editor
 */
public class PropertiesEditorFactory implements EditorFactory {

    /**
     * One editor per factory, created on the first makeEditor call.
     */
    private PropertiesEditor editor = null;

    /**
     * Builds a new <code>PropertiesEditorFactory</code> instance
     */
    public PropertiesEditorFactory() {

    }

    /**
     * Makes a properties editor
     */
    public Editor makeEditor() {
        if (editor == null) {
            this.editor = new PropertiesEditor();
        }
        return this.editor;
    }

    public Object getDocumentObject(String docString) {
        // The document string is treated as a file path; its existence is checked later in
        // setEditedDocument.
        return new File(docString);
    }

}
