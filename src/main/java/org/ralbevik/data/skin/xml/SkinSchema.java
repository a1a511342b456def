package org.ralbevik.data.skin.xml;

/**
 * Element, attribute and value names for the skin XML. SkinSerializer implements this interface so
 * it can use the constants without qualification. Each string is written into the XML exactly as
 * it stands, so changing one changes the output format. Anything that reads the files must then
 * use the same spelling. Some constants share a literal. "background" is the name of
 * BACKGROUND_TAG_NAME, LOCAL_INDEX_BACKGROUND_TAG_NAME and ANIMATION_BACKGROUND_ATT_NAME. "name"
 * is both the font and the skin attribute, and "normal" is the normal tag as well as a font style
 * and weight value. Those names are only told apart by the element they sit in or under. The eight
 * animation icon style values are listed in the same order as the numeric codes 0 to 7 that
 * SkinSerializer maps to them, from default through movie. Keep that order and the serializer's
 * switch in step when adding a style. Of the animation values, only the icon style and background
 * names are chosen from codes; opacity is written as a number.
 */
public interface SkinSchema {
	/**
	 * Tag name for <code>skin</code>
	 */
	public static final String SKIN_TAG_NAME = "skin";
	/**
	 * Tag name for <code>image-area</code>
	 */
	public static final String IMAGE_AREA_TAG_NAME = "image-area";
	/**
	 * Tag name for <code>thumbnail</code>
	 */
	public static final String THUMBNAIL_TAG_NAME = "thumbnail";
	/**
	 * Tag name for <code>link</code>
	 */
	public static final String LINK_TAG_NAME = "link";
	/**
	 * Tag name for <code>current</code>
	 */
	public static final String CURRENT_TAG_NAME = "current";
	/**
	 * Tag name for <code>page</code>
	 */
	public static final String PAGE_TAG_NAME = "page";

	/**
	 * Tag name for <code>component</code>
	 */
	public static final String COMPONENT_TAG_NAME = "component";

	/**
	 * Tag name for <code>copyright</code>
	 */
	public static final String COPYRIGHT_TAG_NAME = "copyright";

	/**
	 * Tag name for <code>normal</code>
	 */
	public static final String NORMAL_TAG_NAME = "normal";

	/**
	 * Tag name for <code>hover</code>
	 */
	public static final String HOVER_TAG_NAME = "hover";

	/**
	 * Tag name for <code>colors</code>
	 */
	public static final String COLORS_TAG_NAME = "colors";

	/**
	 * Tag Name for <code>font</code>
	 */
	public static final String FONT_TAG_NAME = "font";

	/**
	 * Tag Name for <code>meta-data</code>
	 */
	public static final String META_DATA_TAG_NAME = "meta-data";

	/**
	 * Tag Name for <code>border</code>
	 */
	public static final String BORDER_TAG_NAME = "border";

	/**
	 * Tag Name for <code>body-background</code>
	 */
	public static final String BODY_BACKGROUND_TAG_NAME = "body-background";

	/**
	 * Tag Name for <code>foreground</code>
	 */
	public static final String FOREGROUND_TAG_NAME = "foreground";

	/**
	 * Tag Name for <code>link-foreground</code>
	 */
	public static final String LINK_FOREGROUND_TAG_NAME = "link-foreground";

	/**
	 * Tag Name for <code>link-hover</code>
	 */
	public static final String LINK_HOVER_TAG_NAME = "link-hover";

	/**
	 * Tag Name for <code>disabled-foreground</code>
	 */
	public static final String DISABLED_FOREGROUND_TAG_NAME = "disabled-foreground";

	/**
	 * Tag Name for <code>page-background</code>
	 */
	public static final String PAGE_BACKGROUND_TAG_NAME = "page-background";

	/**
	 * Tag Name for <code>color</code>
	 */
	public static final String COLOR_TAG_NAME = "color";

	/**
	 * Tag Name for <code>background</code>
	 */
	public static final String BACKGROUND_TAG_NAME = "background";

	/**
	 * Tag Name for <code>local-index</code>
	 */
	public static final String LOCAL_INDEX_TAG_NAME = "local-index";

	/**
	 * Tag Name for <code>animation</code>
	 */
	public static final String ANIMATION_TAG_NAME = "animation";

	/**
	 * Tag Name for <code>border-color</code>
	 */
	public static final String LOCAL_INDEX_BODER_COLOR_TAG_NAME = "border-color";

	/**
	 * Tag Name for <code>background</code>
	 */
	public static final String LOCAL_INDEX_BACKGROUND_TAG_NAME = "background";

	/**
	 * B ATT Name for <code>color</code>
	 */
	public static final String COLORTYPE_B_ATT_NAME = "b";

	/**
	 * Center ATT Name for <code>page</code>
	 */
	public static final String PAGETYPE_CENTER_ATT_NAME = "center";

	/**
	 * Background ATT Name for <code>animation</code>
	 */
	public static final String ANIMATION_BACKGROUND_ATT_NAME = "background";

	/**
	 * Iconstyle ATT Name for <code>animation</code>
	 */
	public static final String ANIMATION_ICON_STYLE_ATT_NAME = "icon-style";

	/**
	 * Opacity ATT Name for <code>animation</code>
	 */
	public static final String ANIMATION_OPACITY_ATT_NAME = "opacity";

	/**
	 * Animation background white color
	 */
	public static final String ANIMATION_BACKGROUND_WHITE_VALUE = "white";

	/**
	 * Animation background black color
	 */
	public static final String ANIMATION_BACKGROUND_BLACK_VALUE = "black";

	/**
	 * Animation icon style default.
	 */
	public static final String ANIMATION_ICON_STYLE_DEFAULT_VALUE = "default";

	/**
	 * Animation icon style bar.
	 */
	public static final String ANIMATION_ICON_STYLE_BAR_VALUE = "bar";

	/**
	 * Animation icon style flower.
	 */
	public static final String ANIMATION_ICON_STYLE_FLOWER_VALUE = "flower";

	/**
	 * Animation icon style pike.
	 */
	public static final String ANIMATION_ICON_STYLE_PIKE_VALUE = "pike";

	/**
	 * Animation icon style roller.
	 */
	public static final String ANIMATION_ICON_STYLE_ROLLER_VALUE = "roller";

	/**
	 * Animation icon style wheel throbber.
	 */
	public static final String ANIMATION_ICON_STYLE_WHELL_THROBBER_VALUE = "wheel-sthrobber";

	/**
	 * Animation icon style earth.
	 */
	public static final String ANIMATION_ICON_STYLE_EARTH_VALUE = "earth";

	/**
	 * Animation icon style movie.
	 */
	public static final String ANIMATION_ICON_STYLE_MOVIE_VALUE = "movie";

	/**
	 * Center ATT value <code>yes</code>
	 */
	public static final String PAGETYPE_CENTER_YES_VALUE = "yes";

	/**
	 * Center ATT value <code>no</code>
	 */
	public static final String PAGETYPE_CENTER_NO_VALUE = "no";

	/**
	 * G ATT Name for <code>color</code>
	 */
	public static final String COLORTYPE_G_ATT_NAME = "g";

	/**
	 * Line ATT Name for line elements such as <code>border</code> or
	 * <code>current</code>
	 */
	public static final String LINETYPE_LINE_ATT_NAME = "line";

	/**
	 * Line ATT Value <code>none</code>
	 */
	public static final String LINETYPE_LINE_NONE_VALUE = "none";

	/**
	 * Line ATT Value <code>solid</code>
	 */
	public static final String LINETYPE_LINE_SOLID_VALUE = "solid";

	/**
	 * Line ATT Value <code>dotted</code>
	 */
	public static final String LINETYPE_LINE_DOTTED_VALUE = "dotted";

	/**
	 * Line ATT Value <code>dashed</code>
	 */
	public static final String LINETYPE_LINE_DASHED_VALUE = "dashed";

	/**
	 * Margin ATT Name for <code>image-area</code>
	 */
	public static final String IMAGE_AREATYPE_MARGIN_ATT_NAME = "margin";

	/**
	 * Name ATT Name for <code>font</code>
	 */
	public static final String FONTTYPE_NAME_ATT_NAME = "name";

	/**
	 * Name ATT Name for <code>skin</code>
	 */
	public static final String SKIN_NAME_ATT_NAME = "name";

	/**
	 * R ATT Name for <code>color</code>
	 */
	public static final String COLORTYPE_R_ATT_NAME = "r";

	/**
	 * Size ATT Name for <code>font</code>
	 */
	public static final String FONTTYPE_SIZE_ATT_NAME = "size";

	/**
	 * Style ATT Name for <code>font</code>
	 */
	public static final String FONTTYPE_STYLE_ATT_NAME = "style";

	/**
	 * Style ATT value <code>normal</code>
	 */
	public static final String FONTTYPE_STYLE_NORMAL_VALUE = "normal";

	/**
	 * Style ATT value <code>italic</code>
	 */
	public static final String FONTTYPE_STYLE_ITALIC_VALUE = "italic";

	/**
	 * Thin ATT Name for line elements such as <code>border</code> or
	 * <code>current</code>
	 */
	public static final String LINETYPE_THIN_ATT_NAME = "thin";

	/**
	 * Unit ATT Name for <code>font</code>
	 */
	public static final String FONTTYPE_UNIT_ATT_NAME = "unit";

	/**
	 * Unit ATT value <code>%</code>
	 */
	public static final String FONTTYPE_UNIT_PERCENT_VALUE = "%";

	/**
	 * Unit ATT value <code>px</code>
	 */
	public static final String FONTTYPE_UNIT_PX_VALUE = "px";

	/**
	 * Weight ATT Name for <code>font</code>
	 */
	public static final String FONTTYPE_WEIGHT_ATT_NAME = "weight";

	/**
	 * weight ATT value <code>normal</code>
	 */
	public static final String FONTTYPE_WEIGHT_NORMAL_VALUE = "normal";

	/**
	 * weight ATT value <code>bold</code>
	 */
	public static final String FONTTYPE_WEIGHT_BOLD_VALUE = "bold";

	/**
	 * weight ATT value <code>bolder</code>
	 */
	public static final String FONTTYPE_WEIGHT_BOLDER_VALUE = "bolder";

	/**
	 * weight ATT value <code>lighter</code>
	 */
	public static final String FONTTYPE_WEIGHT_LIGHTER_VALUE = "lighter";

}
