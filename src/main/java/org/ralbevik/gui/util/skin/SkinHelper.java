package org.ralbevik.gui.util.skin;

import java.io.File;

import org.ralbevik.file.FileHelper;

/**
 * Lists the skins (or layouts) of a directory: one sub-directory each.
 */
public class SkinHelper {

	public static File[] skins(File dir) {
		return FileHelper.listDirectories(dir);
	}
}
