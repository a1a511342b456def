package org.ralbevik.produce;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;

import org.ralbevik.project.SlideShowProperties;

/**
 * Picks the subdirectories a walk descends into: selected directories other than the thumbnail
 * directory and, in "only" mode, the image directory. Files are never accepted.
 */
public class SlideShowFileFilter implements FileFilter {
	
	/**
	 * The value is 0 for "only" or any other setting and 1 for "except"; the switch has no case
	 * for 1, so any selected non-thumbnail directory passes.
	 */
	private int directoryFilterType = 0;
	private String imageDirName;
	private String thumbnailsDirName;
	private Set selectedDirs;
	
	public SlideShowFileFilter(SlideShowProperties properties) {
		this(properties,null);
		
	}
	
	public SlideShowFileFilter(SlideShowProperties properties, Set selectedDirs) {
		super();

		if (properties.getImageDirFilter() == "except") {
			directoryFilterType = 1;
		}
		imageDirName = properties.getImageDirName();
		thumbnailsDirName = properties.getThumbnailDirName();
		this.selectedDirs = selectedDirs;
	}
	
	public boolean accept(File f) {
		boolean ok = false;
		if (f.isDirectory() && !f.getName().equals(thumbnailsDirName)) {
			if (AbstractDirectoryAction.isSelectedDir(f,selectedDirs)) {
				ok = true;
				switch (directoryFilterType) {
					// if "only" -> all images are in directory named after imageDirName or thumbnailDirName
					case 0:
						ok = !f.getName().equals(imageDirName);
						break;
				}
			}
		}
		return ok;
	}

}
