/*
 * Names the elements and attributes of the slideshow XML format shared by ContentDeserializer and
 * ContentSerializer, which implement this interface to use the names unqualified. Each value is
 * the literal text read and written in files, so changing one changes the format, and files
 * written before would no longer read back the same.
 */
package org.ralbevik.data.content.xml;

import org.ralbevik.data.imetadata.ImageMetadataSchema;

public interface ContentSchema extends ImageMetadataSchema {

	final public static String IMAGE_TAG_NAME = "image";
	final public static String HTML_COMMENT_TAG_NAME = "htmlComment";
	final public static String IMAGES_TAG_NAME = "images";
	final public static String META_DATA_TAG_NAME = "meta-data";
	final public static String INFO_TAG_NAME = "info";
	final public static String HTML_DESCRIPTION_TAG_NAME = "htmlDescription";
	final public static String MAIN_IMAGE_TAG_NAME = "main-image";
	final public static String ORIGINAL_IMAGE_TAG_NAME = "original-image";
	final public static String NEXT_SHOW_TAG_NAME = "next-show";
	final public static String PREVIOUS_SHOW_TAG_NAME = "previous-show";
	final public static String SECTION_TAG_NAME = "section";
	final public static String SLIDESHOW_CONTENT_TAG_NAME = "slideshow-content";
	final public static String THUMBNAIL_TAG_NAME = "thumbnail"; 
	
	final public static String IMAGE_COMMENT_ATT_NAME = "comment";
	/**
	 * TYPEIMAGEINFO names are attributes of main-image, original-image and thumbnail;
	 * TYPESLIDESHOWREF names are attributes of previous-show and next-show.
	 */
	final public static String TYPEIMAGEINFO_EXTENTION_ATT_NAME = "extention";
	final public static String TYPEIMAGEINFO_EXTENTION_PNG_VALUE = "png";
	final public static String TYPEIMAGEINFO_EXTENTION_JPG_VALUE = "jpg";
	final public static String TYPEIMAGEINFO_EXTENTION_JPEG_VALUE = "jpeg";
	final public static String TYPEIMAGEINFO_EXTENTION_GIF_VALUE = "gif";
	final public static String IMAGE_METADATA_TYPE_ATT_NAME  = "type";
	final public static String IMAGE_METADATA_TYPE_UNKNOWN = "unknown";
	final public static String IMAGE_METADATA_TYPE_DIGITAL = "digital";
	/**
	 * The reader maps both "argentic" and "film" to the film type, but the writer only writes
	 * "film".
	 */
	final public static String IMAGE_METADATA_TYPE_ARGENTIC = "argentic";
	final public static String IMAGE_METADATA_TYPE_FILM = "film";
	final public static String IMAGE_METADATA_TYPE_PROCESSING = "processing";
	final public static String IMAGE_FILENAME_ATT_NAME = "filename";
	final public static String TYPEIMAGEINFO_HEIGHT_ATT_NAME = "height";
	final public static String TYPESLIDESHOWREF_HREF_ATT_NAME = "href";
	final public static String IMAGES_IMAGES_ATT_NAME = "images";
	final public static String SLIDESHOW_CONTENT_NAME_ATT_NAME = "name";
	final public static String IMAGE_NUMBER_ATT_NAME = "number";
	final public static String TYPESLIDESHOWREF_TEXT_ATT_NAME = "text";
	final public static String INFO_THEME_ATT_NAME = "theme";
	final public static String IMAGES_THUMBNAILS_ATT_NAME = "thumbnails";
	/**
	 * section and info both use "title"; they sit on different elements, so they never clash.
	 */
	final public static String SECTION_TITLE_ATT_NAME = "title";
	final public static String INFO_TITLE_ATT_NAME = "title";
	final public static String INFO_DESCRIPTION_ATT_NAME = "description";
	final public static String TYPEIMAGEINFO_WIDTH_ATT_NAME = "width";
}
