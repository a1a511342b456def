/*
 * Key listener that passes each key press unchanged to FileManager.onKeyPressedAction, leaving
 * released and typed keys to KeyAdapter's empty defaults.
 */
package org.ralbevik.gui.file;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses to the file manager.
 */
class FileManagerKeyAdapter extends KeyAdapter
{
    private final FileManager fileManager;

    FileManagerKeyAdapter(FileManager fileManager)
    {
        this.fileManager = fileManager;
    }

    public void keyPressed(KeyEvent e)
    {
        fileManager.onKeyPressedAction(e);
    }
}
