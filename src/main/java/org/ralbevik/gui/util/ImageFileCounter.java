/*
 * Counts image files in slideshow directories, either as plain totals or as the number of source
 * images whose copy in a destination is missing or out of sync. Instances act as a producer driven
 * by DirectoryVisitor: count or countReverse resets the totals, then doInDirectory adds each
 * selected directory and its images, which the getters read back.
 */
package org.ralbevik.gui.util;

import java.io.File;
import java.util.Set;

import org.ralbevik.file.DirectoryVisitor;
import org.ralbevik.file.FileHelper;
import org.ralbevik.image.ImageFileHelper;
import org.ralbevik.produce.AbstractProducer;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.produce.SlideShowFileFilter;
import org.ralbevik.produce.sow.SowReverseVisitorFilter;
import org.ralbevik.project.SlideShowProject;
import org.ralbevik.project.SlideShowProperties;

/**
 * Count image files counter
 */
public class ImageFileCounter extends AbstractProducer
{
	private SlideShowProject project;

	private int countImages;

	private int countDirectories;
	
	/**
	 * @return number of image files
	 */
	public static int countImages(File dir, SlideShowProperties properties)
	{
		int nbImages = 0;
		// When no image directory is found, the count stays 0.
		File imgDir = SlideShowDirectory.imageDirectory(dir, properties);
		if (imgDir != null)
		{
			nbImages = ImageFileHelper.countImageFiles(imgDir);
		}
		return nbImages;
	}

	/**
	 * @return number of image files which need an update (there in original but either miss in dest or is out of sync 
	 */
	public static int countImages(File originDir, File destDir, SlideShowProperties properties)
	{
		int nbImages = 0;
		File originalImgDir = SlideShowDirectory.imageDirectory(originDir, properties);
		if (originalImgDir != null)
		{
			File[] files = ImageFileHelper.listImageFiles(originalImgDir);
			File destImgDir = SlideShowDirectory.imageDirectory(destDir, properties);
			for (int i = 0; i < files.length; i++)
			{
				// With no destination image directory, every source image needs an update.
				if (destImgDir == null)
				{
					nbImages++;
				}
				else
				{
					// Looks the destination image up by the source file's short name.
					File destImage = ImageFileHelper.imageFile(destImgDir, FileHelper.fileShortName(files[i]));
					// Counts when no same-named destination image is found, or when it is out of sync.
					// A null lookup counts as a missing image.
					if (destImage == null || FileHelper.isOutOfSync(files[i], destImage))
					{
						nbImages++;
					}
				}
			}
		}
		return nbImages;
	}
		
	
	public void count(SlideShowProject project, File directory)
	{
		this.count(project, directory, null);
	}

	public void count(SlideShowProject project, File directory, Set selectedDirs)
	{
		// The project is stored because doInDirectory reads its properties during the visit.
		this.project = project;
		countImages = 0;
		countDirectories = 0;
		// selectedDirs may be null, which is what the two-argument overload passes.
		DirectoryVisitor visitor = new DirectoryVisitor(this, new SlideShowFileFilter(project.getProperties(), selectedDirs));
		visitor.visit(directory);
	}

	public void countReverse(SlideShowProject project, File directory, Set selectedDirs)
	{
		this.project = project;
		countImages = 0;
		countDirectories = 0;
		Set exclusion = project.getProperties().getExcludeDirs();
		// Same walk as count, but with an extra filter built from the project's excluded
		// directories, placed before the slideshow filter.
		DirectoryVisitor visitor = new DirectoryVisitor(this, new SowReverseVisitorFilter(exclusion), new SlideShowFileFilter(
				project.getProperties(), selectedDirs));
		visitor.visit(directory);
	}

	public int getImageCount()
	{
		return countImages;
	}

	public int getDirectoryCount()
	{
		return countDirectories;
	}

	protected boolean doInDirectory(File directory, boolean selected)
	{
		// Only selected directories count, e.g. one holding 12 images adds 1 directory and 12
		// images.
		if (selected)
		{
			countDirectories++;
			countImages += countImages(directory, this.project.getProperties());
		}
		return false;
	}

	protected boolean doOutDirectory(File directory, boolean selected)
	{
		return false;
	}
}
