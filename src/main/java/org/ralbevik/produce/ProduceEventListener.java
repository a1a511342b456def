/*
 * Adds producer callbacks for copying a directory's content and for the start and end of writing
 * slideshow content.
 */
package org.ralbevik.produce;

public interface ProduceEventListener extends DirectoryActionEventListener {
	
	public void copyingContentDir(DirectoryActionEvent event);
	public void writingSlideshowContent(DirectoryActionEvent event);
	public void slideshowContentWroten(DirectoryActionEvent event);
}
