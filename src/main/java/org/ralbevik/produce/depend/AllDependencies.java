package org.ralbevik.produce.depend;

import java.io.File;
import java.util.HashMap;

/**
 * Registry for all Dependencies of slide show.
 */
public abstract class AllDependencies
{
    /**
     * Static and never cleared: it keeps one Dependencies per target for the life of the JVM,
     * keyed by File.equals.
     */
    private static HashMap allDependencies = new HashMap();

    /**
     * Return the dependencies of a target file.
     * @param targetFile A target file.
     * @return Dependencies info.
     */
    public static Dependencies get( File targetFile )
    {
        // Created on the first request, so later calls with an equal File share the same instance
        // and its recorded count.
        Dependencies depend = (Dependencies)allDependencies.get( targetFile );
        if ( depend == null )
        {
            depend = new Dependencies( targetFile );
            allDependencies.put( targetFile, depend );
        }
        return depend;
    }

}
