package org.ralbevik.gui.file;

/**
 * To be used in order to get fire events when the checked elements of files
 * change.
 * A Listener will be used when selected elements changed.
 */
public interface FileSelectionObserver
{
    /**
     * Action raised when the selection of file changed.
     * 
     * @param selection
     *            the file selection where the changed occured.<br>
     *            Observers usually use
     *            <code>FileSelection.getSlideShowSelection()</code> and
     *            <code>FileSelection.hasSlideShowSelection()</code> for
     *            possibly enabling actions.
     */
    void fileSelectionChanged(FileSelection selection);
}
