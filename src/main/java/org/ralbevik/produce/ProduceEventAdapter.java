/*
 * Adds no-op copyingContentDir and writingSlideshowContent handlers to the no-op directory
 * handlers inherited from DirectoryActionEventAdapter, so subclasses override only the callbacks
 * they want.
 */
package org.ralbevik.produce;

public class ProduceEventAdapter extends DirectoryActionEventAdapter {
	
	public ProduceEventAdapter() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.produce.ProduceEventListener#copyingContentDir(org.ralbevik.produce.DirectoryActionEvent)
	 */
	public void copyingContentDir(DirectoryActionEvent event) {
		// do nothing
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.produce.ProduceEventListener#writingSlideshowContent(org.ralbevik.produce.DirectoryActionEvent)
	 */
	public void writingSlideshowContent(DirectoryActionEvent event) {
		// do nothing
	}
}
