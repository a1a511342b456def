/*
 * Chains slide-show contents into a sequence by pointing each one's next and previous links at its
 * neighbours' directories, optionally wrapping the ends. On files, it loads each slideshow.xml,
 * links, saves and fires contentFileSaved. In memory, it links and fires linkChanged for entries
 * whose links differ. clear offers the same two forms for removing links. Listeners are called in
 * registration order on the caller's thread.
 */
package org.ralbevik.produce.links;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.SlideShowRefInfo;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.data.content.xml.ContentSerializer;
import org.ralbevik.file.FileHelper;

public class Linker
{
    /**
     * Link modes read by linkInternal: next only, previous only, or both; any other value changes
     * neither link.
     */
    public static final int NEXT_ONLY_TYPE = 0;
    public static final int PREVIOUS_ONLY_TYPE = 1;
    public static final int NEXT_PREVIOUS_TYPE = 2;

    private List linkChangeListeners = new ArrayList();
    private ContentDeserializer deserializer = new ContentDeserializer();
    private ContentSerializer serializer = new ContentSerializer();

    public synchronized void addLinkChangeListener( LinkChangeListener listener )
    { linkChangeListeners.add( listener ); }

    public synchronized void removeLinkChangeListener( LinkChangeListener listener )
    { linkChangeListeners.remove( listener ); }

    /**
     * Each dir must hold a slideshow.xml. Links are computed without linkChanged events, then
     * every content is serialized and a contentFileSaved event with creation true is sent with its
     * array index.
     */
    public void link( File[] dirs, int linkType, boolean circular )
    {
        int count = dirs.length;
        SlideShowContentInfo[] contentInfos = new SlideShowContentInfo[ count ];
        for ( int i = 0; i < count; i++ )
        {
            File contentFile = new File( dirs[ i ], "slideshow.xml" );
            contentInfos[ i ] = deserializer.deserialize( contentFile );
        }
        linkInternal( contentInfos, linkType, circular, false );
        for ( int i = 0; i < contentInfos.length; i++ )
        {
            serializer.serialize( contentInfos[ i ] );
            notifyContentFileSaved( i, contentInfos[ i ].getFile(), true );
        }
    }

    /**
     * Changes only the given objects and saves nothing; listeners get linkChanged for each entry
     * whose next or previous link ends up different.
     */
    public void link( SlideShowContentInfo[] contentInfos, int linkType, boolean circular )
    { linkInternal( contentInfos, linkType, circular, true );  }

    private void linkInternal( SlideShowContentInfo[] contentInfos, int linkType, boolean circular, boolean notify )
    {
        int count = contentInfos.length;
        for ( int i = 0; i < contentInfos.length; i++ )
        {
            SlideShowContentInfo contentInfo = contentInfos[ i ];
            // Copies the current links before the switch changes them, so the final check compares
            // against the earlier values and the link setters can reuse the old text.
            SlideShowRefInfo oldNext = contentInfo.getNext();
            if ( oldNext != null )
                oldNext = new SlideShowRefInfo( oldNext.getHref(), oldNext.getText(), oldNext.getWay() );
            SlideShowRefInfo oldPrev = contentInfo.getPrevious();
            if ( oldPrev != null )
                oldPrev = new SlideShowRefInfo( oldPrev.getHref(), oldPrev.getText(), oldPrev.getWay() );
            // Neighbours come from array order and are addressed by their content file's parent
            // directory. For A, B, C with NEXT_PREVIOUS_TYPE and no wrap, A gets next B, B gets
            // next C and previous A, C gets previous B, and both outer ends become null.
            switch ( linkType )
            {
                case NEXT_ONLY_TYPE :
                    if ( i != count - 1 )
                        setNextLink( contentInfo, oldNext, contentInfos[ i + 1 ].getFile().getParentFile() );
                    else if ( ! circular )
                        contentInfo.setNext( null );
                    contentInfo.setPrevious( null );
                    break;

                case PREVIOUS_ONLY_TYPE :
                    if ( i != 0 )
                        setPreviousLink( contentInfo, oldPrev, contentInfos[ i - 1 ].getFile().getParentFile() );
                    else if ( ! circular )
                        contentInfo.setPrevious( null );
                    contentInfo.setNext( null );
                    break;

                case NEXT_PREVIOUS_TYPE :
                    if ( i != count - 1 )
                        setNextLink( contentInfo, oldNext, contentInfos[ i + 1 ].getFile().getParentFile() );
                    else if ( ! circular )
                        contentInfo.setNext( null );
                    if ( i != 0 )
                        setPreviousLink( contentInfo, oldPrev, contentInfos[ i - 1 ].getFile().getParentFile() );
                    else if ( ! circular )
                        contentInfo.setPrevious( null );
                    break;
            }
            // Wraps the ends: in the three-entry example A's previous becomes C and C's next
            // becomes A. With a single entry and both links, only the previous link is set, to its
            // own directory, because the two cases are exclusive.
            if ( circular )
            {
                if ( i == 0 && ( linkType == PREVIOUS_ONLY_TYPE || linkType == NEXT_PREVIOUS_TYPE ) )
                    setPreviousLink( contentInfo, oldPrev, contentInfos[ count - 1 ].getFile().getParentFile() );
                else if ( i == count - 1 && ( linkType == NEXT_ONLY_TYPE || linkType == NEXT_PREVIOUS_TYPE ) )
                    setNextLink( contentInfo, oldNext, contentInfos[ 0 ].getFile().getParentFile() );
            }
            // An event fires when a link appears or when an old link is no longer equal to the new
            // one; a link that is null before and after fires nothing.
            if ( notify && 
                ( oldNext == null && contentInfo.getNext() != null ||
                oldPrev == null && contentInfo.getPrevious() != null ||
                oldNext != null && ! oldNext.equals( contentInfo.getNext() ) ||
                oldPrev != null && ! oldPrev.equals( contentInfo.getPrevious() ) ) )
            {
                notifyLinkChanged( i, contentInfo, true );
            }
        }

    }

    /**
     * Nulls both links in each dir's slideshow.xml, writes the result back to that same file, and
     * sends contentFileSaved with creation false even when the file had no links.
     */
    public void clear( File[] dirs )
    {
        for ( int i = 0; i < dirs.length; i++ )
        {
            File contentFile = new File( dirs[ i ], "slideshow.xml" );
            SlideShowContentInfo contentInfo = deserializer.deserialize( contentFile );
            contentInfo.setNext( null );
            contentInfo.setPrevious( null );
            serializer.serialize( contentFile, contentInfo );
            notifyContentFileSaved( i, contentFile, false );
        }
    }

    /**
     * Sets both links to null in memory, but sends linkChanged with creation false only for
     * entries that had at least one link.
     */
    public void clear( SlideShowContentInfo[] contentInfos )
    {
        for ( int i = 0; i < contentInfos.length; i++ )
        {
            SlideShowRefInfo next = contentInfos[ i ].getNext();
            SlideShowRefInfo previous = contentInfos[ i ].getPrevious();
            contentInfos[ i ].setNext( null );
            contentInfos[ i ].setPrevious( null );
            if ( next != null || previous != null )
                notifyLinkChanged( i, contentInfos[ i ], false );
        }
    }

    private void notifyContentFileSaved( int index, File contentFile, boolean creation )
    {
        LinkChangeEvent event = new LinkChangeEvent( this, index, contentFile, creation );
        for ( Iterator iterator = linkChangeListeners.iterator(); iterator.hasNext(); )
            ((LinkChangeListener)iterator.next()).contentFileSaved( event );
    }

    private void notifyLinkChanged( int index, SlideShowContentInfo contentInfo, boolean creation )
    {
        LinkChangeEvent event = new LinkChangeEvent( this, index, contentInfo, creation );
        for ( Iterator iterator = linkChangeListeners.iterator(); iterator.hasNext(); )
            ((LinkChangeListener)iterator.next()).linkChanged( event );
    }

    /**
     * Keeps the old label when the new relative URL equals the old href. Otherwise the target
     * directory's name becomes the label, so a neighbour in directory b is labelled b.
     */
    private void setPreviousLink( SlideShowContentInfo contentInfo, SlideShowRefInfo old, File dir )
    {
        File current = contentInfo.getFile().getParentFile();
        String path = FileHelper.relativeURL( current, dir );
  
        contentInfo.setPrevious( path, old != null && path.equals( old.getHref() ) ? old.getText() : dir.getName() );
    }

    private void setNextLink( SlideShowContentInfo contentInfo, SlideShowRefInfo old, File dir )
    {
        File current = contentInfo.getFile().getParentFile();
        String path = FileHelper.relativeURL( current, dir );
        contentInfo.setNext( path, old != null && path.equals( old.getHref() ) ? old.getText() : dir.getName() );
    }

}
