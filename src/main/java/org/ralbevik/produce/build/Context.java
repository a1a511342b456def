/*
 * Holds the per-directory working state that the build package carries between steps. It adds
 * image, thumbnail, marker, animation, layout and page-generation flags to the inherited action
 * context.
 */
package org.ralbevik.produce.build;

import java.io.File;
import java.util.Iterator;

import javax.xml.transform.stream.StreamSource;

import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.ThumbnailsInfoInfo;
import org.ralbevik.produce.ActionContext;

class Context
    extends ActionContext
{
    Iterator imgIterator;
    boolean imagesAndThumbsGenerated;
    ThumbnailsInfoInfo thumbInfo;
    File thumbDir;
    boolean imgInfoUpdated;
    File markersDir;
    File markerV;
    File markerH;
    AnimationInfo animation;
    int kindOfLocalIndex;
    boolean localIndexGenerated;
    boolean htmlPagesGenerated;
    File layoutFile;
    StreamSource layoutIn;
    String skinRelativePath;
    String slideShowURL;
    String builtWithIconPath;

    Context()
    { clear(); }

    /**
     * Compares abstract paths with File.equals, so two different spellings of one directory count
     * as different; a null argument throws.
     */
    boolean isInDirectory( File directory )
    { return directory.equals( this.directory ); }

    boolean hasAnimation()
    { return animation != null; }

    /**
     * Resets only the fields listed here. Thumbnail info and directory, marker files, layout file,
     * skin path, URLs, icon path and the image iterator keep the values from the previous
     * directory.
     */
    void clear()
    {
        directory = null;
        slideShowFile = null;
        contentInfo = null;
        layoutIn = null;
        targetDir = null;
        imagesAndThumbsGenerated = false;
        imageDir = null;
        markersDir = null;
        kindOfLocalIndex = 0;
        localIndexGenerated = false;
        htmlPagesGenerated = false;
        animation = null;
    }

}
