package org.ralbevik.produce.links;

/**
 * Listener of link changes.
 * @see LinkChangeEvent
 * @see Linker
 */
public interface LinkChangeListener
{
    /**
     * This method is called when a link change occurs.
     */
    void linkChanged( LinkChangeEvent event );

    /**
     * This method is called when a slide show content file changed by Linker has been saved.
     */
    void contentFileSaved( LinkChangeEvent event );

}
