/*
 * Holds what is passed to listeners: the source action, the directory being processed, an optional
 * file or directory involved, and whether the directory is selected.
 */
package org.ralbevik.produce;

import java.io.File;

public class DirectoryActionEvent {
	private Object source;
	private File directory;
	private File fileOrDir;
	private boolean selected;
	
	public DirectoryActionEvent(Object source, File directory) {
		this(source, directory, null, false);
	}
	
	public DirectoryActionEvent(Object source, File directory, boolean selected) {
		this(source, directory, null, selected);
	}
	
	/**
	 * This file-bearing form, used for copy and resize notifications, always marks the event
	 * selected; the two-argument form leaves it unselected with no file.
	 */
	public DirectoryActionEvent(Object source, File directory, File fileOrDir) {
		this(source, directory, fileOrDir, true);
	}
	
	public DirectoryActionEvent(Object source, File directory, File fileOrDir, boolean selected) {
		this.source = source;
		this.directory = directory;
		this.fileOrDir = fileOrDir;
		this.selected = selected;
	}

	public Object getSource() {
		return source;
	}

	public boolean isSelected() {
		return this.selected;
	}
	
	public File getDirectory() {
		return directory;
	}
	
	public File getFileOrDir() {
		return fileOrDir;
	}

}
