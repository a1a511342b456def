package org.ralbevik.gui.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Takes a single file dropped on a text field and hands it on.
 */
public abstract class FileDropTransferHandler extends TransferHandler {

	private static final long serialVersionUID = -8025377286106364245L;

	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		for (int i = 0; i < transferFlavors.length; i++) {
			if (DataFlavor.javaFileListFlavor.equals(transferFlavors[i])) {
				return true;
			}
		}
		return false;
	}

	public boolean importData(JComponent comp, Transferable t) {
		if (!canImport(comp, t.getTransferDataFlavors())) {
			return false;
		}
		try {
			List files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
			// Only one file is taken.
			return files.size() == 1 && fileDropped(comp, (File) files.get(0));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Hands on the dropped file.
	 * @param comp the component the file was dropped on.
	 * @param file the dropped file.
	 * @return whether the file was taken.
	 */
	protected abstract boolean fileDropped(JComponent comp, File file);
}
