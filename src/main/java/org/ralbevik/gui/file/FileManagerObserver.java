package org.ralbevik.gui.file;

import java.io.File;

/**
 * Notified when the file tree model gains or loses a file.
 */
public interface FileManagerObserver
{
    /**
     * Method raised when a file is added in the model (tree). 
     * @param f the file added
     */
    void fileAdded(File f);
    
    /**
     * Method raised when a file is removed from the model (tree). 
     * @param f the file removed
     */
    void fileRemoved(File f);
}
