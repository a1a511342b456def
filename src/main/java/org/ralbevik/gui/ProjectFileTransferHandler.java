/*
 * Passes a dropped directory to the main window to open as a project; any other dropped file is
 * turned down.
 */
package org.ralbevik.gui;

import java.io.File;

import javax.swing.JComponent;

import org.ralbevik.gui.util.FileDropTransferHandler;

/**
 * Opens the project folder dropped on the project path field.
 */
public class ProjectFileTransferHandler extends FileDropTransferHandler {

	private static final long serialVersionUID = 1804463532640180226L;

	private RalbeVik ralbeVik;

	public ProjectFileTransferHandler(RalbeVik ralbeVik) {
		this.ralbeVik = ralbeVik;
	}

	protected boolean fileDropped(JComponent comp, File file) {
		// A plain file returns false and opens nothing.
		if (file.isDirectory()) {
			ralbeVik.openProject(file);
			return true;
		}
		return false;
	}
}
