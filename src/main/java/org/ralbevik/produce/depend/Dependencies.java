package org.ralbevik.produce.depend;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ralbevik.file.FileHelper;

/**
 * Dependencies for a target file.
 */
public class Dependencies
{
    private File targetFile;
    private List dependencies;
    /**
     * -1 means no check has run yet; after each isOutOfSync call it holds the number of
     * dependencies seen at that call.
     */
    private int count = -1;

    Dependencies( File targetFile )
    {
        this.targetFile = targetFile;
        dependencies = new ArrayList();
    }

    /**
     * Return the target file.
     * @return The file that is tagert  by dependencies.
     */
    public File getTargetFile()
    { return targetFile; }

    /**
     * Add a file of dependency to this target.
     * @param file The file depending of the target.
     */
    public void dependsOn( File file )
    { dependencies.add( file ); }

    /**
     * Is this target does not depends on other file.
     * @return <tt>true</tt> if this target does not depends of other file; <tt>false</tt> otherwise.
     */
    public boolean isEmpty()
    { return dependencies.isEmpty(); }

    /**
     * Is this target out of synchronization, i.e. depend on updated file.
     * @return <tt>true</tt> is this target is out of synchronization; <tt>false</tt> otherwise.
     */
    public boolean isOutOfSync()
    { return isOutOfSync( false ); }

    /**
     * Is this target out of synchronization, i.e. depend on updated file (with trac option).
     * @return <tt>true</tt> is this target is out of synchronization; <tt>false</tt> otherwise.
     */
    public boolean isOutOfSync( boolean trace )
    {
        // With no dependencies and an unchanged count the result is false, even when the target
        // file does not exist.
        boolean outOfSync = false;
        if ( trace )
        {
            System.out.println( "isOutOfSync for target " + getTargetFile() );
            System.out.println( "    " + getTargetFile().exists() + " " + getTargetFile().lastModified() );
        }
        int currentCount = dependencies.size();
        // A change in the number of dependencies since the last check marks the target out of sync
        // (for example, 3 then 4 files). The first check never does this.
        if ( count != -1 && currentCount != count )
        {
            outOfSync = true;
            if ( trace )
                System.out.println( "    dependecies count" );
        }
        // Stops at the first dependency that FileHelper reports as out of sync with the target.
        for ( Iterator iterator = dependencies.iterator(); iterator.hasNext() && ! outOfSync; )
        {
            File depend = (File)iterator.next();
            if ( trace )
                System.out.println( "    " + depend + " " + depend.lastModified() + " > " + targetFile.lastModified() );
            if ( FileHelper.isOutOfSync( depend, targetFile ) )
                outOfSync = true;
        }
        // Recorded even when the target is out of sync, so the same count passes the count test
        // next time; clear() does not reset it.
        count = currentCount;
        if ( trace )
            System.out.println( "    " + outOfSync );
        return outOfSync;
    }

    /**
     * Clear all dependencies
     */
    public void clear()
    { dependencies.clear(); }

}
