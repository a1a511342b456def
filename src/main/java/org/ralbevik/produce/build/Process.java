/*
 * Runs a command-line build of the project in the current working directory: main checks the
 * arguments, then drives a Builder until it reports no more work. The process registers itself as
 * the builder's listener, so its callbacks print progress characters and bump counters that feed
 * the summary printed after the build.
 */
package org.ralbevik.produce.build;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.produce.AbstractProcess;
import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.project.SlideShowProject;

/**
 * Build command line interface.
 * @see Builder
 */
public class Process
    extends AbstractProcess
    implements BuildEventListener
{

    /**
     * Assigned at the start of main; displayUsage and every message lookup rely on it being set
     * first.
     */
    private static TextDisplayer textDisplayer;
    /**
     * These counters are incremented by the listener callbacks and read only by printStatistics.
     */
    private int nbVisitedDitectories = 0;
    private int nbCreatedThumbnails = 0;
    private int nbUpdatedContentFiles = 0;
    private int nbCreatedIndexPages = 0;
    private int nbCreatedImagePages = 0;
    private int nbCopiedSkins = 0;

    /**
     * Entry point.
     */
    public static void main( String[] args )
    {
        textDisplayer = TextDisplayManager.createTextDisplayFor( Process.class );
        File projectDir = new File( System.getProperty( "user.dir" ) );
        SlideShowProject project = new SlideShowProject( projectDir );
        if ( project.isProject() )
        {
            // A lone -version or -legal prints its text and exits with status 0 without building.
            // No arguments builds with a null Set, the cast choosing that overload. -select takes
            // exactly one further argument.
            if ( args.length == 1 && ( args[ 0 ].equals( "-version" ) || args[ 0 ].equals( "-legal" ) ) )
            {
                if ( args[ 0 ].equals( "-version" ) )
                {
                    printVersion();
                    System.exit( 0 );
                }
                else 
                {
                    printLegal();
                    System.exit( 0 );
                }
            }
            else if ( args.length == 0 )
                new Process().doBuild( project, (Set)null );
            else if ( args.length == 2 && args[ 0 ].equals( "-select" ) )
                new Process().doBuild( project, args[ 1 ] );
            else
                displayUsage();
        }
        else
        {
            displayNotAProjectMessage( projectDir );
        }
    }

    protected static void displayUsage()
    {
        System.out.println( textDisplayer.getString( "usage.intro" ) );
        AbstractProcess.displayUsage();
        System.out.println( "    " + textDisplayer.getString( "usage.select" ) );
        System.out.println( "    " + textDisplayer.getString( "usage.usage" ) );
        System.out.println();
    }

    private Process()
    { }

    /**
     * Turns the -select argument into a set of source directories via buildSelection; an empty set
     * shows usage instead of building.
     */
    private void doBuild( SlideShowProject project, String dirs )
    {
        Set selection = buildSelection( project.getSrcDirectory(), dirs );
        if ( selection.isEmpty() ) 
            displayUsage();
        else 
            doBuild( project, selection );
    }

    /**
     * The builder gets its selection, this listener and the project before build is called. build
     * is repeated until it returns false, and statistics print only if no BuildException escaped.
     */
    private void doBuild( SlideShowProject project, Set selection )
    {
        Builder builder = new Builder();
        builder.setSelection( selection );
        builder.addListener( this );
        builder.setProject( project );
        System.out.println( textDisplayer.getString( "message.build.process" ) );
        Date start = new Date();
        try
        {
            while ( builder.build() )
                ;
            System.out.println();
            printStatistics( start, new Date() );
        }
        catch( BuildException e )
        {
            // A failed build prints the exception's string form and skips the statistics.
            System.out.println( e );
        }
    }

    private void printStatistics( Date start, Date end )
    {
        // Formats the elapsed time as a duration by treating it as a GMT date, so no zone offset
        // is added; 83,250 ms prints as 01:23.250. Only minutes within the hour appear, so
        // 3,661,000 ms prints as 01:01.000.
        DateFormat df = new SimpleDateFormat( "mm:ss.SSS" );
        df.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        // Reuses the start Date to hold the difference, so the caller's object is changed.
        start.setTime( end.getTime() - start.getTime() );
        System.out.println( textDisplayer.getString( "message.build.done" ) + " " + df.format( start ) );
        System.out.println( "   " + nbVisitedDitectories + " " + textDisplayer.getString( "message.visited.directories" ) );
        System.out.println( "   " + nbCopiedSkins + " " + textDisplayer.getString( "message.copied.skins" ) );
        System.out.println( "   " + nbCreatedThumbnails + " " + textDisplayer.getString( "message.created.thumbnails" ) );
        System.out.println( "   " + nbUpdatedContentFiles + " " + textDisplayer.getString( "message.updated.content.files" ) );
        System.out.println( "   " + nbCreatedIndexPages + " " + textDisplayer.getString( "message.created.index.pages" ) );
        System.out.println( "   " + nbCreatedImagePages + " " + textDisplayer.getString( "message.created.image.pages" ) );
        System.out.println();
    }

    /**
     * Indents the name by one space per character before the last separator: for src/a/b the last
     * separator is at index 5, so five spaces then "b " are printed. A path with no separator gets
     * no indent.
     */
    public void visitingInDirectory( DirectoryActionEvent event )
    { 
        if ( event.isSelected() )
        {
            File dir = event.getDirectory();
            String path = dir.getPath();
            int index = path.lastIndexOf( File.separatorChar );
            for ( int i = 0; i < index; i++ )
                System.out.print( ' ' );
            System.out.print( dir.getName() + ' ' );
        }
    }

    /**
     * Ends the progress line begun in visitingInDirectory; only selected directories are counted.
     */
    public void inDirectoryVisited( DirectoryActionEvent event ) 
    { 
        if ( event.isSelected() )
        {
            nbVisitedDitectories++;
            System.out.println();
        }
    }

    public void copyingContentDir( DirectoryActionEvent event ) 
    { 
    }

    public void visitingOutDirectory( DirectoryActionEvent event ) 
    { 
    }

    public void outDirectoryVisited( DirectoryActionEvent event ) 
    { 
    }

    /**
     * Progress marks share one line per directory: i for an index page, . for an image page,
     * s(name) for a skin, + for a thumbnail, = for a copied image and o for a resized one.
     */
    public void generateIndexPage( DirectoryActionEvent event ) 
    { 
        nbCreatedIndexPages++;
        System.out.print( "i" );
    }

    public void generateImagePage( DirectoryActionEvent event ) 
    { 
        nbCreatedImagePages++;
        System.out.print( "." );
    }

    public void copySkin( DirectoryActionEvent event ) 
    { 
        nbCopiedSkins++;
        System.out.print( "s(" + event.getDirectory().getName() + ")" );
    }

    public void creatingThumbnail( DirectoryActionEvent event ) 
    { 
        nbCreatedThumbnails++;
        System.out.print( "+" );
    }

    /**
     * Counts content-file writes without printing anything.
     */
    public void writingSlideshowContent( DirectoryActionEvent event ) 
    { 
        nbUpdatedContentFiles++;
    }

    public void slideshowContentWroten( DirectoryActionEvent event ) 
    { 
    }

    public void copyingImage( DirectoryActionEvent event ) 
    { 
        System.out.print( "=" );
    }

    public void resizingImage( DirectoryActionEvent event ) 
    { 
        System.out.print( "o" );
    }

    public void imageResized( DirectoryActionEvent event ) 
    { 
    }

}
