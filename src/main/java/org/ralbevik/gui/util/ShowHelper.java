/*
 * Finds an HTML page under a slideshow build directory and opens it through Main. The search
 * prefers an index.html found depth-first anywhere in the tree and falls back to the first HTML
 * file found the same way. hasHtmlToShow runs the same two searches, so it tells whether
 * performShow will find a file.
 */
package org.ralbevik.gui.util;

import java.io.File;
import java.net.MalformedURLException;

import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.project.SlideShowProject;

public abstract class ShowHelper
{
    private static final String HTML_INDEX = "index.html";

    public static void performShowOneFile(File htmlFile)
    {
        try
        {
            // The file path becomes a URL string; on a MalformedURLException the trace is printed
            // and nothing opens.
            Main.get().openURL(htmlFile.toURI().toURL().toExternalForm());
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    public static void performShowSlideshowDir(File slideshowDir)
    {
        performShow(slideshowBuildDir(slideshowDir));
    }

    public static void performShow()
    {
        performShow(Main.get().getCurrentProject().getBuildDirectory());
    }

    public static boolean hasHtmlToShow()
    {
        return hasHtmlToShowInDir(Main.get().getCurrentProject().getBuildDirectory());
    }

    public static boolean hasHtmlToShow(File slideshowDir)
    {
        return hasHtmlToShowInDir(slideshowBuildDir(slideshowDir));
    }

    private static boolean hasHtmlToShowInDir(File dir)
    {
        return findHtmIndex(dir) != null || findHtmlFile(dir) != null;
    }

    private static File slideshowBuildDir(File slideshowDir)
    {
        SlideShowProject project = Main.get().getCurrentProject();
        // Maps a slideshow source directory to the matching path under the project's build
        // directory.
        return FileHelper.fileInTargetDir(project.getSrcDirectory(), slideshowDir, project.getBuildDirectory());
    }

    private static void performShow(File dir)
    {
        File htmlFile = findHtmIndex(dir);
        if (htmlFile == null)
        {
            htmlFile = findHtmlFile(dir);
        }
        performShowOneFile(htmlFile);
    }

    private static File findHtmIndex(File dir)
    {
        // The directory itself is checked before its subdirectories, and the first hit in any
        // branch ends the search.
        File indexFile = new File(dir, HTML_INDEX);
        if (indexFile.exists())
        {
            return indexFile;
        }
        File[] dirs = FileHelper.listDirectories(dir);
        if (dirs != null)
        {
            for (int i = 0; i < dirs.length; i++)
            {
                File fIndex = findHtmIndex(dirs[i]);
                if (fIndex != null)
                    return fIndex;
            }
        }
        return null;
    }

    private static File findHtmlFile(File dir)
    {
        File[] files = dir.listFiles(SlideShowDirectory.htmlFileFilter);
        if (files != null && files.length > 0)
        {
            // Takes the first match; File.listFiles gives no order, so with several HTML files
            // which one opens is not fixed.
            return files[0];
        }
        File[] dirs = FileHelper.listDirectories(dir);
        if (dirs != null)
        {
            for (int i = 0; i < dirs.length; i++)
            {
                File fHtml = findHtmlFile(dirs[i]);
                if (fHtml != null)
                    return fHtml;
            }
        }
        return null;
    }
}
