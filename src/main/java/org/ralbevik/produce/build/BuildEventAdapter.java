/*
 * Gives every build and directory-visit callback an empty body. A listener can extend this class
 * and override only the notifications it needs, instead of implementing each method of the
 * listener interface.
 */
package org.ralbevik.produce.build;

import org.ralbevik.produce.DirectoryActionEvent;

/**
 * Holds no state, and each method returns immediately, so any callback that is not overridden has
 * no effect on the build.
 */
public class BuildEventAdapter
    implements BuildEventListener
{
    public void creatingThumbnail( DirectoryActionEvent event )
    { }

    public void generateIndexPage( DirectoryActionEvent event )
    { }

    public void generateImagePage( DirectoryActionEvent event )
    { }

    public void copySkin( DirectoryActionEvent event )
    { }

    public void copyingContentDir( DirectoryActionEvent event )
    { }

    public void writingSlideshowContent( DirectoryActionEvent event )
    { }

    public void slideshowContentWroten( DirectoryActionEvent event )
    { }

    public void visitingInDirectory( DirectoryActionEvent event )
    { }

    public void inDirectoryVisited( DirectoryActionEvent event )
    { }

    public void visitingOutDirectory( DirectoryActionEvent event )
    { }

    public void outDirectoryVisited( DirectoryActionEvent event )
    { }

    public void copyingImage( DirectoryActionEvent event )
    { }

    public void resizingImage( DirectoryActionEvent event )
    { }

    public void imageResized( DirectoryActionEvent event )
    { }

}
