/*
 * Each makeEditor call returns a new PreferencesEditor, and getDocumentObject hands back whatever
 * PreferencesEditionManager.get() returns, to be passed to the editor through setEditedDocument.
 */
package org.ralbevik.gui.prefs;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorFactory;

/**
 * The preferences editor factory.
 * @see org.ralbevik.gui.editor.EditorFactory.
 */
public class PreferencesEditorFactory implements EditorFactory {
    

    public PreferencesEditorFactory() {
        super();
    }

    /* (non-Javadoc)
     * @see org.ralbevik.gui.editor.EditorFactory#makeEditor()
     */
    public Editor makeEditor() {
        return new PreferencesEditor();
    }

    /* (non-Javadoc)
     * @see org.ralbevik.gui.editor.EditorFactory#getDocumentObject(java.lang.String)
     */
    public Object getDocumentObject(String docString) {
        // docString is not read, so every call returns the same result whatever string is given.
        return PreferencesEditionManager.get();
    }

}
