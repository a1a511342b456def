/*
 * Wraps one image file, classifies it by extension and, for JPEG files, reads dimensions and EXIF
 * values through a JPEGMetaDataExtractor built in the constructor. Pixel data is loaded lazily
 * through ImageIcon and cached, and getDimension falls back to it whenever metadata gave no size.
 * readMetaData fills metadatas with display strings whose positions follow the chosen tag array,
 * so callers must read getMetaDatas in that same order.
 */
package org.ralbevik.image;

import com.drew.metadata.MetadataException;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;

import org.ralbevik.file.FileHelper;

public class ImageData {

	public static final String IMAGE_PNG_EXTENTION = "png";

	public static final String IMAGE_GIF_EXTENTION = "gif";

	public static final String IMAGE_JPEG_EXTENTION = "jpeg";

	public static final String IMAGE_JPG_EXTENTION = "jpg";

	public static final int[] TIME_SPACE_EXIF_TAGS = new int[] { 
		JPEGMetaDataExtractor.DATE_TIME_UPDATE_TAG,
		JPEGMetaDataExtractor.GPS_LATITUDE_TAG,
		JPEGMetaDataExtractor.GPS_LONGITUDE_TAG, 
		JPEGMetaDataExtractor.GPS_ALTITUDE_TAG };

	public static final int[] DIGITAL_EXIF_TAGS = new int[] { 
		JPEGMetaDataExtractor.MAKER_TAG,
		JPEGMetaDataExtractor.MODEL_TAG,
		JPEGMetaDataExtractor.DATE_TIME_TAG,
		JPEGMetaDataExtractor.ISO_EQUIVALENT_TAG,
		JPEGMetaDataExtractor.SHUTTER_SPEED_TAG,
		JPEGMetaDataExtractor.EXPOSURE_TIME_TAG,
		JPEGMetaDataExtractor.APERTURE_TAG,
		JPEGMetaDataExtractor.FOCAL_LENGTH_TAG, JPEGMetaDataExtractor.FLASH_TAG, JPEGMetaDataExtractor.WHITE_BALENCE_TAG, 
		JPEGMetaDataExtractor.GPS_LATITUDE_TAG,
		JPEGMetaDataExtractor.GPS_LONGITUDE_TAG, 
		JPEGMetaDataExtractor.GPS_ALTITUDE_TAG };

	/**
	 * Nine NOT_EXIF_TAG placeholders give null entries, followed by the three GPS tags.
	 */
	public static final int[] FILM_EXIF_TAGS = new int[] {
		JPEGMetaDataExtractor.NOT_EXIF_TAG,
		JPEGMetaDataExtractor.NOT_EXIF_TAG, JPEGMetaDataExtractor.NOT_EXIF_TAG, JPEGMetaDataExtractor.NOT_EXIF_TAG,
		JPEGMetaDataExtractor.NOT_EXIF_TAG, JPEGMetaDataExtractor.NOT_EXIF_TAG, JPEGMetaDataExtractor.NOT_EXIF_TAG,
		JPEGMetaDataExtractor.NOT_EXIF_TAG, JPEGMetaDataExtractor.NOT_EXIF_TAG, JPEGMetaDataExtractor.GPS_LATITUDE_TAG,
		JPEGMetaDataExtractor.GPS_LONGITUDE_TAG, JPEGMetaDataExtractor.GPS_ALTITUDE_TAG };

	public static final int[] PROCESSING_EXIF_TAGS = new int[] { JPEGMetaDataExtractor.SOFTWARE_TAG,
		JPEGMetaDataExtractor.DATE_TIME_UPDATE_TAG, JPEGMetaDataExtractor.GPS_LATITUDE_TAG,
		JPEGMetaDataExtractor.GPS_LONGITUDE_TAG, JPEGMetaDataExtractor.GPS_ALTITUDE_TAG };

	/**
	 * Indexed by readMetaData(int): 0 is digital, 1 film, 2 processing and 3 time-space; any other
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	private static final Object[] IMAGE_TYPE_TAGS = new Object[] { DIGITAL_EXIF_TAGS, FILM_EXIF_TAGS,
		PROCESSING_EXIF_TAGS, TIME_SPACE_EXIF_TAGS };
	
	private File file;
	
	private String extension = null;
	
	private JPEGMetaDataExtractor jpegMetadata = null;
	
	private Dimension dimension = null;
		
	private Image image = null;
	
	private String[] metadatas = null;
	
	public ImageData(File file){
		this.file = file;
		extension = FileHelper.fileNameExtention(file);
		// Only JPEG files get metadata; for other types jpegMetadata and dimension stay null.
		if (isJPEG()) {
			jpegMetadata = new JPEGMetaDataExtractor(file);
			readDimension();
		}
	}
	
	public boolean isJPEG(){
		return extension.equalsIgnoreCase(IMAGE_JPEG_EXTENTION) || extension.equalsIgnoreCase(IMAGE_JPG_EXTENTION);
	}
	
	public boolean isGIF(){
		return extension.equalsIgnoreCase(IMAGE_GIF_EXTENTION);
	}
	
	public boolean isPNG(){
		return extension.equalsIgnoreCase(IMAGE_PNG_EXTENTION);
	}
	
	public String getExtension(){
		return extension;
	}
	
	public File getFile(){
		return file;
	}
	
	private void readDimension(){
		dimension = jpegMetadata.getImageDimension();
	}
	
	public void readMetaData(){
		// Digital tags are read first. If maker or model is missing, metadatas is replaced by the
		// four time-space values, so its length (13 or 4) tells which set was kept.
		readMetaData(DIGITAL_EXIF_TAGS);
		if(!isDigitalImage())
			readMetaData(TIME_SPACE_EXIF_TAGS);
	}
	
	public void readMetaData(int imageType){
		readMetaData((int[])IMAGE_TYPE_TAGS[imageType]);
	}
	
	private void readMetaData(int[] tags){
		// For non-JPEG files metadatas is left as it was, which is null if it was never read.
		if(jpegMetadata!= null){
	    	metadatas = new String[tags.length];
	    	for(int i =0; i < tags.length; i++) metadatas[i] = jpegMetadata.getExifValue(tags[i]);
	    }
	}
	
	public Dimension getDimension(){
		// Null when the file is not JPEG or its metadata held no width tag; the size is then taken
		// from the loaded image.
		if(dimension == null){
			dimension = new Dimension();
			dimension.width = getImage().getWidth(null);
			dimension.height = getImage().getHeight(null);
		}
		return dimension;
	}
	
	public int getWidth(){
		return getDimension().width;
	}
	
	public int getHeight(){
		return getDimension().height;
	}
	
	public boolean isDigitalImage(){
		// True only for a digital-tag result that has both maker (index 0) and model (index 1).
		return metadatas != null && metadatas.length==DIGITAL_EXIF_TAGS.length && metadatas[0] != null && metadatas[1] != null;
	}
	
	public String getUserComment(){
		// Returns null for non-JPEG files, and also returns null after printing the stack trace on
		// MetadataException.
		if(!isJPEG()) return null;
		try {
			return jpegMetadata.getUserCommentValue();
		} catch (MetadataException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String[] getMetaDatas(){
		return metadatas;
	}
	
	public Image getImage(){
		if(image == null){
			image = new ImageIcon(file.getAbsolutePath()).getImage();
		}
		return image;
	}
}
