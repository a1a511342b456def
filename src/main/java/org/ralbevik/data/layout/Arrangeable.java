package org.ralbevik.data.layout;

/* This class represents an interface that occurs in various places
 * within a layout structure. It implements cloning and describes
 * whether an element has a pixel width.
 */

public interface Arrangeable
{
    /**
     * Lets a container tell which children carry a pixel width.
     */
    public boolean hasWidth();
    
    /**
     * Public here because Object.clone is protected. ArrangementInfo can then copy any child
     * through this interface.
     */
    public Object clone();
}
