/*
 * Forwards key-typed events from the text pane to TextEditor.onKeyTyped, which skips Ctrl and
 * Ctrl+Shift combinations and otherwise revalidates the content.
 */
package org.ralbevik.gui.editor.text;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TextEditorKeyAdapter extends KeyAdapter {

    private final TextEditor editor;

    TextEditorKeyAdapter(TextEditor editor) {
        this.editor = editor;
    }

    /**
     * Forwards typed keys to the editor.
     */
    public void keyTyped(KeyEvent e) {
        editor.onKeyTyped(e);
    }
}
