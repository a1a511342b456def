package org.ralbevik.produce;

import java.io.File;

import org.ralbevik.data.content.SlideShowContentInfo;

/**
 * Represents the current slideshow being build and its context.
 */
public class ActionContext {
	
	/**
	 * The directory in which the slideshow is stored in the project
	 */
	public File directory;
	
	/**
	 * The slideshow description xml file
	 */
	public File slideShowFile;
	
	/**
	 * The directory in which the images for this slideshow are stored.
	 * This is usually the slideshow directory itself unless there is a
	 * directory just for the images within the slideshow directory.
	 */
	public File imageDir;
	
	/**
	 * The directory in which the build of this slideshow should be copied.
	 */
	public File targetDir;
	
	/**
	 * The slideshow content structure. It contains the object representation of the
	 * slideshow.xml file of the current slideshow.
	 */
	public SlideShowContentInfo contentInfo;
	
	/**
	 * Only this package and subclasses can create a context; the caller fills the public fields.
	 */
	protected ActionContext() {
		super();
	}
}
