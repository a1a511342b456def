/*
 * Mouse listener that passes each click unchanged to FileManager.onMouseClicked; presses, releases
 * and other mouse events fall back to MouseAdapter's empty methods and do nothing here.
 */
package org.ralbevik.gui.file;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to the file manager.
 */
class FileManagerMouseAdapter extends MouseAdapter
{
    private final FileManager fileManager;

    FileManagerMouseAdapter(FileManager fileManager)
    {
        this.fileManager = fileManager;
    }

    /**
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {
        fileManager.onMouseClicked(e);
    }
}
