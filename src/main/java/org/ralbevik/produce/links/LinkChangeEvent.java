package org.ralbevik.produce.links;

import java.io.File;

import org.ralbevik.data.content.SlideShowContentInfo;

/**
 * Event generated when a link change occurs.
 * @see LinkChangeListener
 * @see Linker
 */
public class LinkChangeEvent
{
    /**
     * The package constructors set exactly one of slideShowContentFile and contentInfo and leave
     * the other null: contentFileSaved events carry the file, and linkChanged events carry the
     * content info.
     */
    private Linker origin;
    private File slideShowContentFile;
    private SlideShowContentInfo contentInfo;
    /**
     * Linker sets this to true for link and file saves after linking, and to false for the clear
     * operations.
     */
    private boolean creation;
    /**
     * Position of the changed entry in the array passed to the Linker call that fired this event.
     */
    private int index;

    /**
     * Create a new event for Linker.
     * @param origin A Linker
     * @param slideShowContentFile Content file.
     * @param contentInfo Content information data.
     * @param creation <tt>true</tt> if creation; <tt>false</tt> otherwise (removed or clear).
     */
    protected LinkChangeEvent( Linker origin, int index, File slideShowContentFile, SlideShowContentInfo contentInfo, boolean creation )
    {
        this.origin = origin;
        this.slideShowContentFile = slideShowContentFile;
        this.creation = creation;
        this.contentInfo = contentInfo;
        this.index = index;
    }

    /**
     * Create a file event for Linker.
     * @param origin A Linker
     * @param slideShowContentFile Content file.
     * @param creation <tt>true</tt> if creation; <tt>false</tt> otherwise (removed or clear).
     */
    LinkChangeEvent( Linker origin, int index, File slideShowContentFile, boolean creation )
    { this( origin, index, slideShowContentFile, null, creation ); }

    /**
     * Create a link event for Linker.
     * @param origin A Linker
     * @param contentInfo Content information data.
     * @param creation <tt>true</tt> if creation; <tt>false</tt> otherwise (removed or clear).
     */
    LinkChangeEvent( Linker origin, int index, SlideShowContentInfo contentInfo, boolean creation )
    { this( origin, index, null, contentInfo, creation ); }

    /**
     * Return the information about the type of change.
     * @return <tt>true</tt> if creation; <tt>false</tt> otherwise (removed or clear).
     */
    public boolean isCreation()
    { return creation; }

    /**
     * Return the Linker that have generated this change.
     * @return The Linker.
     */
    public Linker getOrigin()
    { return origin; }

    /**
     * Return the changed content file.
     * @return The content file.
     */
    public File getSlideShowContentFile()
    { return slideShowContentFile; }

    /**
     * Return the changed content information.
     * @return The content information.
     */
    public SlideShowContentInfo getContentInfo()
    { return contentInfo; }

    /**
     * Return the index of changed data. 
     * @return The index.
     */
    public int getIndex()
    { return index; }

}
