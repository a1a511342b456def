package org.ralbevik.produce;

/**
 * Empty implementation of every listener method, so subclasses override only the events they need.
 * Each method added to DirectoryActionEventListener needs a stub here, or this class no longer
 * compiles.
 */
public class DirectoryActionEventAdapter implements DirectoryActionEventListener {

	public DirectoryActionEventAdapter() {
		super();
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.produce.DirectoryActionEventListener#visitingInDirectory(org.ralbevik.produce.DirectoryActionEvent)
	 */
	public void visitingInDirectory(DirectoryActionEvent event) {
		// do nothing
	}
	
	/* (non-Javadoc)
		 * @see org.ralbevik.produce.DirectoryActionEventListener#inDirectoryVisited(org.ralbevik.produce.DirectoryActionEvent)
		 */
	public void inDirectoryVisited(DirectoryActionEvent event) {
		// do nothing
	}
	
	/* (non-Javadoc)
	 * @see org.ralbevik.produce.DirectoryActionEventListener#visitingOutDirectory(org.ralbevik.produce.DirectoryActionEvent)
	 */
	public void visitingOutDirectory(DirectoryActionEvent event) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.produce.DirectoryActionEventListener#outDirectoryVisited(org.ralbevik.produce.DirectoryActionEvent)
	 */
	public void outDirectoryVisited(DirectoryActionEvent event) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.produce.DirectoryActionEventListener#copyingImage(org.ralbevik.produce.DirectoryActionEvent)
	 */
	public void copyingImage(DirectoryActionEvent event) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.produce.DirectoryActionEventListener#resizingImage(org.ralbevik.produce.DirectoryActionEvent)
	 */
	public void resizingImage(DirectoryActionEvent event) {
		// do nothing
	}

	/* (non-Javadoc)
	 * @see org.ralbevik.produce.DirectoryActionEventListener#imageResized(org.ralbevik.produce.DirectoryActionEvent)
	 */
	public void imageResized(DirectoryActionEvent event) {
		// do nothing
	}
}
