package org.ralbevik.gui.image;

import java.io.File;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorFactory;

/**
 * Creates ImageEditor instances and turns a document string into the File that
 * ImageEditor.setEditedDocument expects.
 */
public class ImageEditorFactory implements EditorFactory {

    public Editor makeEditor() {
        return new ImageEditor();
    }

    public Object getDocumentObject(String docString) {
        return new File(docString);
    }
}
