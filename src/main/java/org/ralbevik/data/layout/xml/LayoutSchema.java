/*
 * Element names, attribute names and enumerated attribute values of the layout XML format as
 * string constants, reached by the layout SAX handlers through implementing this interface; as
 * interface fields they are implicitly public static final.
 */
package org.ralbevik.data.layout.xml;

import org.ralbevik.data.imetadata.ImageMetadataSchema;

public interface LayoutSchema extends ImageMetadataSchema {


	/**
	 * The deserialiser stores this tag in the meta-data key set as iso rather than under its own
	 * name.
	 */
	final String ISO_EQUIVALENT_TAG_NAME = "iso-equivalent";
	
	/**
	 * Same text as SLIDESHOW_LAYOUT_TAG_NAME; the deserialiser compares against this one.
	 */
	final String SLIDE_SHOW_LAYOUT = "slideshow-layout";
	
	//Nom des balises
	
	final String ARRANGEMENT_TAG_NAME = "arrangement";	
	final String BACKWARD_TAG_NAME = "backward";	
	/**
	 * Read by LayoutBuiltWithInfo; the full deserialiser has no branch for it.
	 */
	final String BUILT_WITH_TAG_NAME = "built-with";
	/**
	 * Same text as _COMMENT_ATT_NAME: one names the image-area child element, the other an
	 * attribute of slideshow-layout.
	 */
	final String COMMENT_TAG_NAME = "comment";
	/**
	 * Footer, header and the two margin elements have their content copied into a DOM document
	 * rather than read into fields.
	 */
	final String FOOTER_TAG_NAME = "footer";
	final String FORWARD_TAG_NAME = "forward";
	final String HEADER_TAG_NAME = "header";
	final String IMAGE_AREA_TAG_NAME = "image-area";	
	final String INIT_TAG_NAME = "init";
	final String LEFT_MARGIN_TAG_NAME = "left-margin";
	final String LINK_TO_HOME_TAG_NAME = "link-to-home";
	final String NAVIGATION_BAR_TAG_NAME = "navigation-bar";	
	final String NEXT_TAG_NAME = "next";	
	final String PREVIOUS_TAG_NAME = "previous";
	final String RIGHT_MARGIN_TAG_NAME = "right-margin";
	final String SKIN_TAG_NAME = "skin";
	
	final String ANIMATION_TAG_NAME = "animation";
	final String SLIDESHOW_LAYOUT_TAG_NAME = "slideshow-layout";
	final String THUMBNAILS_TAG_NAME = "thumbnails";
	final String THUMBNAILS_INFO_TAG_NAME = "thumbnails-info";
	final String TITLE_TAG_NAME = "title";
	final String IMAGE_LOCATION_ON_MAP_TAG_NAME = "image-location-on-map"; 
	
	/**
	 * Every other meta-data tag starts with this text, which endElement relies on through
	 * startsWith to detect the end of any meta-data block.
	 */
	final String META_DATA_TAG_NAME = "meta-data";
	final String META_DATA_ARGENTIC_TAG_NAME = "meta-data-argentic";
	final String META_DATA_FILM_TAG_NAME = "meta-data-film";
	final String META_DATA_PROCESSING_TAG_NAME = "meta-data-processing";
	final String META_DATA_UNKNOWN_TAG_NAME = "meta-data-unknown";	
	
	/**
	 * Each local-index tag builds its LocalIndexInfo through a different createInstance key and
	 * its own attributes.
	 */
	final String LOCAL_INDEX_STANDARD_TAG_NAME = "local-index-standard";
	final String LOCAL_INDEX_GOOGLE_MAPS_TAG_NAME = "local-index-google-maps";
	
	//Nom des attributs
	
	final String _COMMENT_ATT_NAME = "comment";
	
	/**
	 * Several constants share text, such as width, height, position, type and none, and are told
	 * apart only by the element they appear on.
	 */
	final String IMAGE_AREATYPE_HEIGHT_ATT_NAME = "height";

	final String DECORATION_COMPONENTTYPE_LOCATION_ATT_NAME = "location";
	final String SKINTYPE_NAME_ATT_NAME = "name";
	final String SKINTYPE_PATH_ATT_NAME = "path";
	
	final String ANIMATION_KIND_ATT_NAME = "kind";
	final String ANIMATION_WAIT_SCREEN_SIZE_ATT_NAME = "wait-screen-size";
	final String ANIMATION_TRANSITION_ATT_NAME = "transition";
	final String ANIMATION_CONTROL_PANEL_ATT_NAME = "control-panel";
	
	final String COMMENT_NUMBER_FORMAT_ATT_NAME = "number-format";
	
	/**
	 * Stored as the raw string; the horizontal and vertical values below are not checked on read.
	 */
	final String AGENCEMENTTYPE_ORIENTATION_ATT_NAME = "orientation";

	final String META_DATA_POSITION_ATT_NAME = "position";		
	
	final String LOCAL_INDEX_WIDTH_ATT_NAME = "width";
	final String LOCAL_INDEX_HEIGHT_ATT_NAME = "height";
		
	final String LOCAL_INDEX_STANDARD_DESCRIPTION_ATT = "description";
	final String LOCAL_INDEX_STANDARD_EXPLANATION_ATT = "explanation";
	
	/**
	 * Read from both local-index-google-maps and image-location-on-map elements, since both go
	 * through createGoogleMapsInfo.
	 */
	final String LOCAL_INDEX_GOOGLE_MAPS_THUMNAIL_MARKER = "thumbnail-marker";
	/**
	 * Parsed as an integer index, not matched against named values.
	 */
	final String LOCAL_INDEX_GOOGLE_MAPS_MAP_TYPE = "map-type";
	final String LOCAL_INDEX_GOOGLE_MAPS_MAP_CONTROL = "map-control";
	final String LOCAL_INDEX_GOOGLE_MAPS_ZOOM_CONTROL = "zoom-control";
	final String LOCAL_INDEX_GOOGLE_MAPS_OVERVIEW_CONTROL = "overview-control";

	/**
	 * Takes the same transition values as the animation transition attribute.
	 */
	final String IMAGE_LOCATION_ON_MAP_FADING_ATT_NAME = "fading";
	/**
	 * Parsed as an integer, with 10 when absent.
	 */
	final String IMAGE_LOCATION_ON_MAP_ZOOM_LEVEL_ATT_NAME = "zoom-level";
			
	//Valeurs des types énumérations
	
	//Valeur du type animation type
	final String ANIMATION_KIND_VALUE_FADE = "fade";
	/**
	 * toAnimationKindValue gives scroll and horizontal scroll the same code 2; fade has no branch
	 * and reaches 0 through the fallback.
	 */
	final String ANIMATION_KIND_VALUE_SCROLL = "scroll";
	final String ANIMATION_KIND_VALUE_SCROLL_HORIZONTAL = "horizontal scroll";
	final String ANIMATION_KIND_VALUE_SCROLL_VERTICAL = "vertical scroll";
	final String ANIMATION_KIND_VALUE_SUPERIMPOSED_FADE = "superimposed fade";
	
	//Valeur de AnimationType-WaitScreenSize
	final String ANIMATION_WAIT_SCREEN_SIZE_VALUE_NONE = "none";
	/**
	 * Has no branch in toAnimationWaitImageSizeValue and gets 1 through its fallback, as does a
	 * missing attribute.
	 */
	final String ANIMATION_WAIT_SCREEN_SIZE_VALUE_IAMGE_AREA = "image area";
	final String ANIMATION_WAIT_SCREEN_SIZE_VALUE_FULL_SCREEN = "full screen";	
	
	//Les transitions
	final String TRANSITION_VALUE_NONE = "none";
	/**
	 * createTransitionInfo maps none, slow and fast to 0, 1 and 2; medium shares 3 with missing or
	 * unknown text.
	 */
	final String TRANSITION_VALUE_SLOW = "slow";
	final String TRANSITION_VALUE_FAST = "fast";
	final String TRANSITION_VALUE_MEDIUM = "medium";
	
	//Les zoom levels
	final String IMAGE_LOCATION_ON_MAP_ZOOM_LEVEL_NEAR = "near";
	final String IMAGE_LOCATION_ON_MAP_ZOOM_LEVEL_MEDIUM = "medium";
	final String IMAGE_LOCATION_ON_MAP_ZOOM_LEVEL_FAR = "far";
	
	// Valeur de ArrangementType-Orientation 
	final String AGENCEMENTTYPE_ORIENTATION_HORIZONTAL_VALUE = "horizontal";
	final String AGENCEMENTTYPE_ORIENTATION_VERTICAL_VALUE = "vertical";
	
	final String _PAGE_WIDTH_ATT_NAME = "page-width";
	final String COMMENT_POSITION_ATT_NAME = "position";
	
	//Valeurs du type Comment
	final String COMMENT_POSITION_TOP_VALUE = "top";
	final String COMMENT_POSITION_BOTTOM_VALUE = "bottom";
	
	//Valeurs de imagemetadatatype 
	final String META_DATA_POSITION_NONE_VALUE = "none"; 
	final String META_DATA_POSITION_TOP_VALUE = "top"; 
	final String META_DATA_POSITION_BOTTOM_VALUE = "bottom";
	
	//Valeur de ThumbnailsInfotype-quality 
	final String THUMBNAILS_INFOTYPE_QUALITY_ATT_NAME = "quality";
	/**
	 * high and rectangle are the fallbacks passed when quality or shape is absent.
	 */
	final String THUMBNAILS_INFOTYPE_QUALITY_HIGH_VALUE = "high";
	final String THUMBNAILS_INFOTYPE_QUALITY_LOW_VALUE	= "low";

	/**
	 * Parsed as an int on every thumbnails element.
	 */
	final String THUMNAILSTYPE_RANGE_ATT_NAME = "range";
	final String THUMBNAILS_INFOTYPE_SHAPE_ATT_NAME = "shape";
	
	//Valeur de ThumbnailsInfotype-shape 
	final String THUMBNAILS_INFOTYPE_SHAPE_RECTANGLE_VALUE = "rectangle";
	final String THUMBNAILS_INFOTYPE_SHAPE_SQUARE_VALUE = "square";
	
	final String THUMBNAILS_INFOTYPE_SIZE_ATT_NAME = "size";
	/**
	 * The type is stored as raw text; the previous, backward, init, forward and next child
	 * elements are what set the navigation-bar flags.
	 */
	final String NAVIGATION_BARTYPE_TYPE_ATT_NAME = "type";
	
	//Valeur de NavigationBartype-type 
	final String NAVIGATION_BARTYPE_TYPE_BASIC_VALUE = "basic";
	final String NAVIGATION_BARTYPE_TYPE_CIRCULAR_VALUE = "circular";
	final String NAVIGATION_BARTYPE_TYPE_PREVIOUS_VALUE = "previous";
	final String NAVIGATION_BARTYPE_TYPE_NEXT_VALUE = "next";
	final String NAVIGATION_BARTYPE_TYPE_LINKS_VALUE = "links";
	
	final String BUILT_WITH_TYPE_ATT_NAME = "type";
	
	//Valeur du type built-with
	final String BUILT_WITH_TYPE_NORMAL_VALUE  = "normal";
	/**
	 * normal and negative are the only values LayoutBuiltWithInfo stores.
	 */
	final String BUILT_WITH_TYPE_NEGATIVE_VALUE = "negative";
	
	
	/**
	 * Stored as given; px and % are not checked on read.
	 */
	final String THUMBNAILS_INFOTYPE_UNIT_ATT_NAME = "unit";
	//Valeurs de thumbnailsinfotype-unit
	final String THUMBNAILS_INFOTYPE_UNIT_PX_VALUE = "px";
	final String THUMBNAILS_INFOTYPE_UNIT_PRECENT_VALUE = "%";
			
	
	/**
	 * Three names for width: the arrangement and thumbnails widths are read only when present,
	 * while the image-area width is read unconditionally.
	 */
	final String _WIDTH_ATT_NAME = "width";
	final String THUMNAILSTYPE_WIDTH_ATT_NAME = "width";
	final String IMAGE_AREATYPE_WIDTH_ATT_NAME  = "width";
}
