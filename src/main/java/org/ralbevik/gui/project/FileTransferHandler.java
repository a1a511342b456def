package org.ralbevik.gui.project;

import java.io.File;

import javax.swing.JComponent;

import org.ralbevik.gui.project.repository.NewRepositoryProjectDialog;
import org.ralbevik.gui.util.FileDropTransferHandler;

/**
 * Takes the folder dropped on a location field of a new project dialog: the repository field of a
 * repository project dialog, or the project field.
 */
public class FileTransferHandler extends FileDropTransferHandler {

    private static final long serialVersionUID = -2215637468233893651L;

    private AbstractNewProjectDialog dialog;

    public FileTransferHandler(AbstractNewProjectDialog dialog) {
        this.dialog = dialog;
    }

    protected boolean fileDropped(JComponent comp, File file) {
        if (!file.isDirectory()) {
            return false;
        }
        if (dialog instanceof NewRepositoryProjectDialog
                && comp == ((NewRepositoryProjectDialog) dialog).getRepositoryLocationTextField()) {
            ((NewRepositoryProjectDialog) dialog).performRepositoryLocation(file);
        } else {
            dialog.performProjectLocation(file);
        }
        return true;
    }
}
