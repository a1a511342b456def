/*
 * Decides whether a file is an image by its extension (jpg, jpeg, gif or png, in any case) and
 * uses that test to list, count or find image files in a directory.
 */
package org.ralbevik.image;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

import org.ralbevik.file.FileHelper;

public class ImageFileHelper {

	public static final int IMAGE_DIRECTORY_ONLY = 0;

	public static final int IMAGE_DIRECTORY_EXCEPT = 1;
	
	public static final FilenameFilter imageFileFilter = new FilenameFilter() {

		public boolean accept(File dir, String name) {
			return ImageFileHelper.isImageFile(name);
		}
	};
	
	public static final FileFilter nonImageFileFilter = new FileFilter(){

		public boolean accept(File file) {
			// Directories are rejected, so only regular files with other extensions pass.
			return file.isFile() && !ImageFileHelper.isImageFile(file.getName());
		}};
	
	public static File[] listImageFiles(File directory) {
		return directory.listFiles(imageFileFilter);
	}
	
	public static boolean hasImageFiles(File directory){
		File[] files = listImageFiles(directory);
		// listFiles returns null when the path is not a directory or cannot be read; that counts
		// as no images here and as 0 in countImageFiles.
		return files == null ? false : files.length > 0;
	}
	
	public static int countImageFiles(File directory){
		File[] files = listImageFiles(directory);
		return files == null ? 0 : files.length; 
	}

	public static boolean isImageFile(File imageFile) {
		return isImageFile(imageFile.getName());
	}

	public static boolean isImageFile(String imageFileName) {
		final String ext = FileHelper.fileNameExtention(imageFileName);
		return ext.equalsIgnoreCase(ImageData.IMAGE_JPG_EXTENTION) || ext.equalsIgnoreCase(ImageData.IMAGE_JPEG_EXTENTION)
				|| ext.equalsIgnoreCase(ImageData.IMAGE_GIF_EXTENTION)|| ext.equalsIgnoreCase(ImageData.IMAGE_PNG_EXTENTION);
	}
	
	
	public static File imageFile(File directory, final String name){
		File[] files= directory.listFiles(new FileFilter(){
			public boolean accept(File f) {
				String fName = f.getName();
				// This is a prefix match: for name IMG_1, both IMG_1.jpg and IMG_10.png match, and
				// whichever comes first in listFiles order is returned.
				if(fName.startsWith(name)){
					return isImageFile(fName);
				}
				return false;
			}});
		return files != null && files.length>0 ? files[0] : null;
	}
}
