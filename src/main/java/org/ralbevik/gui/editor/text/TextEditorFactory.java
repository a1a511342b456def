/*
 * Creates TextEditor instances for the editor framework, and turns a document string into the File
 * that TextEditor.setEditedDocument expects.
 */
package org.ralbevik.gui.editor.text;

import java.io.File;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorFactory;

public class TextEditorFactory implements EditorFactory {

    public Editor makeEditor() {
        return new TextEditor();
    }

    public Object getDocumentObject(String docString) {
        return new File(docString);
    }
}
