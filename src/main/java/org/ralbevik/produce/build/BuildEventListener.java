package org.ralbevik.produce.build;

import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.produce.ProduceEventListener;

/**
 * Adds the build-specific actions to the callbacks inherited from ProduceEventListener; each one
 * receives the DirectoryActionEvent of the action.
 */
public interface BuildEventListener
    extends ProduceEventListener
{
    /**
     * Thumbnail action.
     */
    void creatingThumbnail( DirectoryActionEvent event );

    /**
     * Generate index page action.
     */
    void generateIndexPage( DirectoryActionEvent event );

    /**
     * Generate image page action.
     */
    void generateImagePage( DirectoryActionEvent event );

    /**
     * Copy skin action.
     */
    void copySkin( DirectoryActionEvent event );

}
