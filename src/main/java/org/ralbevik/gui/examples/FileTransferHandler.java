package org.ralbevik.gui.examples;

import java.io.File;

import javax.swing.JComponent;

import org.ralbevik.gui.util.FileDropTransferHandler;

/**
 * Takes the examples archive dropped on the archive field of the examples installer.
 */
public class FileTransferHandler extends FileDropTransferHandler {

	private static final long serialVersionUID = 6146410866153357386L;

	private ExamplesInstallerDialog dialog;

	public FileTransferHandler(ExamplesInstallerDialog dialog) {
		this.dialog = dialog;
	}

	protected boolean fileDropped(JComponent comp, File file) {
		if (ExamplesInstallerDialog.isExampleArchive(file)) {
			dialog.archiveExempleChoosed(file);
			return true;
		}
		return false;
	}
}
