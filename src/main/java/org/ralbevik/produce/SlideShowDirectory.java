/*
 * Static rules for finding slideshow images under the imageDirFilter setting: "only" keeps images
 * in a named subdirectory, and "except" keeps them in the directory itself. imageDirectory picks
 * the candidate directory, isSlideshowDirectory tests for it, and createImageDirectory makes the
 * matching target directory.
 */
package org.ralbevik.produce;

import java.io.File;
import java.io.FileFilter;

import org.ralbevik.image.ImageFileHelper;
import org.ralbevik.project.SlideShowProperties;

public class SlideShowDirectory {
	
	private static final String HTML_EXTENSION = "html";

	public static boolean isImageDirectory(File directory) {
		return ((directory.exists()) && (ImageFileHelper.hasImageFiles(directory)));
	}
	
	public static File imageDirectory(File directory, SlideShowProperties properties) {
		File imageDir = null;
		File dir = null;
		// For /p/trip with image directory name img, "only" tries /p/trip/img, while "except"
		// tries /p/trip itself unless it is named img or carries the thumbnail name. The candidate
		// is returned if it holds image files or /p/trip has a slideshow.xml; otherwise the result
		// is null.
		if (properties.getImageDirFilter() == "only") {
			dir = new File(directory, properties.getImageDirName());
		}
		else if ((properties.getImageDirFilter() == "except") && ((!directory.getName().equals(properties.getImageDirName())) &&(!directory.getName().equals(properties.getThumbnailDirName())))) {
			dir = directory;
		}
		
		if ((dir != null) && (SlideShowDirectory.isImageDirectory(dir) || (new File(directory,"slideshow.xml")).exists()) ) {
			imageDir = dir;
		}
		
		return imageDir;
	}
	
	/**
	 * Matches any name ending in "html", directories included.
	 */
	public static final FileFilter htmlFileFilter = new FileFilter() {
		public boolean accept(File f) {
			return f.getName().endsWith(HTML_EXTENSION);
		}
	};
	
	public static final boolean isSlideshowDirectory(File directory, SlideShowProperties properties) {
		return SlideShowDirectory.imageDirectory(directory, properties) != null;
	}
	
	private static final FileFilter dirFilter = new FileFilter() {
		public boolean accept(File f) {
			return f.isDirectory();
		}
	};
	
	/**
	 * Searches depth first for slideshow.xml in dir or any descendant and stops at the first one
	 * found.
	 */
	public static boolean hasSlideshowDescription(File dir) {
		boolean result = false;
		File descFile = new File(dir, "slideshow.xml");
		if (!descFile.exists()) {
			File[] dirs = dir.listFiles(dirFilter);
			if (dirs != null) {
				for (int i = 0; (i < dirs.length) && !result; i++) {
					result = SlideShowDirectory.hasSlideshowDescription(dirs[i]);
				}
			}
		}
		else {
			result = true;
		}
		return result;
	}
	
	public static File createImageDirectory(SlideShowProperties properties, File currentDir) {
		File imageDir = currentDir;
		if (properties.getImageDirFilter() == "only") {
			imageDir = new File(currentDir, properties.getImageDirName());
			imageDir.mkdirs();
		}
		return imageDir;
	}
}
