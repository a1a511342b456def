/*
 * Base class for a directory walk that brackets each directory's work with listener events. A
 * walker calls inDirectory and outDirectory. Each call fires a "visiting" event once, hands the
 * work to the subclass's doInDirectory or doOutDirectory, and fires a "visited" event when that
 * returns false. Subclasses read the selection set, the project and the properties cached from it,
 * so setProject must run before any code that reads properties.
 */
package org.ralbevik.produce;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.ralbevik.file.DirectoryObserver;
import org.ralbevik.project.SlideShowProject;
import org.ralbevik.project.SlideShowProperties;

public abstract class AbstractDirectoryAction implements DirectoryObserver {
	
	protected ArrayList listeners = new ArrayList();
	
	protected SlideShowProject project;
	protected SlideShowProperties properties;
	
	/**
	 * Null means no filter, so every directory counts as selected; an empty set selects none.
	 */
	protected Set selection=null;
	
	/**
	 * Only null-ness is tested: non-null means the visiting event for the current in-directory
	 * pass has already fired.
	 */
	private File inDirectory = null;
	private File outDirectory = null;
	
	public static boolean isSelectedDir(File dir, Set selectedDirs) {
		return selectedDirs == null ? true : selectedDirs.contains(dir);
	}
	
	public SlideShowProject getProject() {
		return project;
	}

	public void setProject(SlideShowProject project) {
		this.project = project;
		this.properties = project.getProperties();
	}

	public void setSelection(Set selection) {
		this.selection = selection;
	}
	
	public boolean isSelectedDir(File dir) {
		return isSelectedDir(dir,this.selection);
	}

	public boolean inDirectory(File directory) {
		boolean selected = this.isSelectedDir(directory);
		// A true result leaves the field set, so repeated calls that keep returning true fire just
		// one visiting event; false clears it and fires the visited event, so the next call starts
		// a new pass.
		if (this.inDirectory == null) {
			this.inDirectory = directory;
			this.notifyInVisitingDir(directory,selected);
		}

		boolean result = this.doInDirectory(directory,selected);

		if (!result) {
			this.inDirectory = null;
			this.notifyInDirVisited(directory,selected);
		}

		return result;
	}
	
	public boolean outDirectory(File directory) {
		boolean selected = this.isSelectedDir(directory);
		if (this.outDirectory == null) {
			this.outDirectory = directory;
			this.notifyOutVisitingDir(directory,selected);
		}

		boolean result = this.doOutDirectory(directory,selected);

		if (!result) {
			this.outDirectory = null;
			this.notifyOutDirVisited(directory,selected);
		}

		return result;
	}

	/**
	 * Clears both markers so the next inDirectory or outDirectory call fires a fresh visiting
	 * event even if the last pass never returned false.
	 */
	public void stop() {
		this.inDirectory = null;
		this.outDirectory = null;		
	}
	
	protected abstract boolean doInDirectory(File directory, boolean selected);
	
	protected abstract boolean doOutDirectory(File directory, boolean selected);
	
	public synchronized void addListener(DirectoryActionEventListener listener) {
		this.listeners.add(listener);
	}
	
	public synchronized void removeListener(DirectoryActionEventListener listener) {
		this.listeners.remove(listener);		
	}

	/**
	 * Each notify method builds one event carrying the directory and its selected flag and hands
	 * it to every listener in registration order.
	 */
	protected void notifyInVisitingDir(File currentDir, boolean selected) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, selected);
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((DirectoryActionEventListener)i.next()).visitingInDirectory(event);
		}
	}
	
	protected void notifyInDirVisited(File currentDir, boolean selected) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, selected);
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((DirectoryActionEventListener)i.next()).inDirectoryVisited(event);
		}		
	}
	
	protected void notifyOutVisitingDir(File currentDir, boolean selected) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, selected);
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((DirectoryActionEventListener)i.next()).visitingOutDirectory(event);
		}
	}
	
	protected void notifyOutDirVisited(File currentDir, boolean selected) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, selected);
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((DirectoryActionEventListener)i.next()).outDirectoryVisited(event);
		}
	}

}
