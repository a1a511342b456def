/*
 * Callbacks for a directory action: four bracket the in and out passes over each directory, and
 * three report an image being copied, being resized and resized.
 */
package org.ralbevik.produce;

public interface DirectoryActionEventListener  {
	public void visitingInDirectory(DirectoryActionEvent event);
	public void inDirectoryVisited(DirectoryActionEvent event);
	public void visitingOutDirectory(DirectoryActionEvent event);
	public void outDirectoryVisited(DirectoryActionEvent event);

	public void copyingImage(DirectoryActionEvent event);
	public void resizingImage(DirectoryActionEvent event);
	public void imageResized(DirectoryActionEvent event);
}
