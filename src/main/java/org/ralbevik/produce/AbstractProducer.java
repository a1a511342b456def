/*
 * Extends the directory action with production steps, each announced to listeners: copying a
 * directory's content, working out each image's main and original size descriptions, and copying
 * or resizing an image into a target directory. readImageInfo must run before targetFile and
 * resizeOrCopy, which read the descriptions it stores in the ImageInfo. The content and slideshow
 * notifications cast listeners to ProduceEventListener, so listeners registered on a producer are
 * expected to implement that interface.
 */
package org.ralbevik.produce;

import java.awt.Dimension;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Iterator;

import org.ralbevik.data.content.ImageDescInfo;
import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.file.FileHelper;
import org.ralbevik.image.ImageData;
import org.ralbevik.image.ImageHelper;

public abstract class AbstractProducer extends AbstractDirectoryAction {

	protected AbstractProducer() {
		super();
	}

	/**
	 * The event carries the slideshow file in the file slot, so the three-argument constructor
	 * marks it selected.
	 */
	protected void notifyWritingSlideshowContent(File currentDir, File slideshowFile) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, slideshowFile);
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((ProduceEventListener)i.next()).writingSlideshowContent(event);
		}
	}
	
	protected void notifySlideshowContentWroten(File currentDir, File slideshowFile) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, slideshowFile);
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((ProduceEventListener)i.next()).slideshowContentWroten(event);
		}
	}
	
	/**
	 * Copies files only, not subdirectories, after telling listeners; the filtered overload passes
	 * the filter and true through to FileHelper.copyFiles.
	 */
	protected void copyDirectoryContent(File source, File target) {
		this.notifyCopyingContentDir(source,target);
		FileHelper.copyFilesOnly(source,target);
	}
	
	protected void copyDirectoryContent(File source, File target, FileFilter filter) {
		this.notifyCopyingContentDir(source,target);
		FileHelper.copyFiles(source,target,filter,true);
	}
	
	protected void notifyCopyingContentDir(File currentDir, File targetDir) {
		DirectoryActionEvent event = new DirectoryActionEvent(this,currentDir,targetDir);
		for (Iterator l = this.listeners.iterator(); l.hasNext();) {
			((ProduceEventListener)l.next()).copyingContentDir(event);
		}

	}
	
	/**
	 * When an original-image repository is configured, the image data read here are originals and
	 * the main image is a reduced copy.
	 */
	protected boolean hasImageInRepository() {
		return this.properties.getOriginalImageRepository() != null;
	}
	
	/**
	 * Returns true when the metadata or either description changed. Without a repository, the main
	 * description is the image as read and the original becomes null. With one, the read image
	 * becomes the original, and the main is its size fitted within maxW by maxH and stored as
	 * jpeg.
	 */
	protected boolean readImageInfo(ImageInfo imageInfo, ImageData imageData, int maxW, int maxH) {
		boolean updated = false;
		updated = imageInfo.createOrUpdateMetaData(imageData) || updated;

		ImageDescInfo mainDesc = new ImageDescInfo(imageData);
		ImageDescInfo originalDesc = null;

		// To update descriptions, we proceed differently depending to wether the original images
		// are available or not
		// If they are available, the main image is actually a resized version of the original image,
		// and we need to compute its size from there
		if (this.hasImageInRepository()) {
			originalDesc = mainDesc.cloneDesc();
			Dimension dim = ImageHelper.imageSize(originalDesc.getWidth(), originalDesc.getHeight(), maxW, maxH);
			mainDesc.setWidth(dim.width);
			mainDesc.setHeight(dim.height);
			mainDesc.setExtension("jpeg");
		}

		if ( (imageInfo.getMainImageDesc() == null) || (!imageInfo.getMainImageDesc().equals(mainDesc)) ) {
			imageInfo.setMainImageDesc(mainDesc);
			updated = true;
		}
		// Replaces the stored original description when a new one appears or when a stored one
		// differs from the new value; this also clears it back to null when no repository is set.
		if ((imageInfo.getOriginalImageDesc() == null && originalDesc != null) || ((imageInfo.getOriginalImageDesc() != null && !(imageInfo
			.getOriginalImageDesc()).equals(originalDesc)))) {
			imageInfo.setOriginalImageDesc(originalDesc);
			updated = true;
		}
		
		return updated;			
	}
	
	
	protected File targetFile(ImageInfo iInfo, File targetImgDir) {
		// The file name is the image's base name plus the main description's extension, so "beach"
		// and "jpeg" give beach.jpeg.
		return new File(targetImgDir, new StringBuffer().append(iInfo.getFileName()).append('.').append(iInfo.getMainImageDesc().getExtension()).toString());
	}
	
	protected void resizeOrCopy(ImageInfo iInfo, ImageData imageData, File targetImgDir, File targetFile) {
		// If the image sizes match, the original is copied as is;
		// otherwise it is physically resized.
		ImageDescInfo desc = iInfo.getMainImageDesc();
		ImageDescInfo oDesc = iInfo.getOriginalImageDesc();
		// Equal width and height mean no reduction is needed, so the source file is copied as is;
		// any difference re-encodes the image at the main size.
		if ((desc.getWidth() == oDesc.getWidth()) && (desc.getHeight() == oDesc.getHeight())) {
			this.notifyCopyingImage(targetImgDir,imageData.getFile());
			FileHelper.copyFile(imageData.getFile(),targetFile,true);
		}
		else {
			ImageHelper resizer = new ImageHelper();
			// Quality 1 is used unless the reduction quality setting is "low", which selects 0.
			int quality = 1;
			if (properties.getReductionQuality() == "low") {
				quality = 0;
			}
			this.notifyResizingImage(targetImgDir,imageData.getFile());

			try {
				resizer.createImage(imageData.getFile(), targetFile, desc.getExtension(), desc.getWidth(), desc.getHeight(), quality);
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			this.notifyImageResized(targetImgDir,imageData.getFile());
		}	
	}
	
	protected void notifyCopyingImage(File currentDir, File sourceImage) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, sourceImage);
		for (Iterator l = this.listeners.iterator(); l.hasNext();) {
			((DirectoryActionEventListener) l.next()).copyingImage(event);
		}
	}
	
	protected void notifyResizingImage(File currentDir, File sourceImage) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, sourceImage);
		for (Iterator l = this.listeners.iterator(); l.hasNext();) {
			((DirectoryActionEventListener) l.next()).resizingImage(event);
		}
	}
	
	protected void notifyImageResized(File currentDir, File sourceImage) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, currentDir, sourceImage);
		for (Iterator l = this.listeners.iterator(); l.hasNext();) {
			((DirectoryActionEventListener) l.next()).imageResized(event);
		}		
	}
}
