/*
 * Holds the background code, icon style code and opacity of a wait-icon animation, and builds the
 * icon's GIF file name from the two codes. The ICON_STYLE_ and BACKGROUND_ codes are indexes into
 * WAIT_ICON_STYLES and LOAD_SCREEN_BACKGROUNDS, so constants and arrays must keep the same order.
 */
package org.ralbevik.data.skin;

public class AnimationLoadInfo {
	public static final int BACKGROUND_WHITE = 0;
	public static final int BACKGROUND_BLACK = 1;

	public static final int ICON_STYLE_DEFAULT = 0;
	public static final int ICON_STYLE_BAR = 1;
	public static final int ICON_STYLE_FLOWER = 2;
	public static final int ICON_STYLE_PIKE = 3;
	public static final int ICON_STYLE_ROLLER = 4;
	public static final int ICON_STYLE_WHELL_THROBBER = 5;
	public static final int ICON_STYLE_EARTH = 6;
	public static final int ICON_STYLE_MOVIE = 7;

	public static final String[] WAIT_ICON_STYLES = { "default", "bar",
			"flower", "pike", "roller", "wheel-throbber", "earth", "movie" };
	public static final String[] LOAD_SCREEN_BACKGROUNDS = { "white", "black" };
	public static final String WAIT_ICON_STYLE_SEPARATOR = "-";
	public static final String WAIT_ICON_STYLE_EXTENSION = ".gif";

	/**
	 * Uses both codes as array indexes and joins the parts, e.g. iconName(ICON_STYLE_FLOWER,
	 * BACKGROUND_BLACK) gives "flower-black.gif"; a code outside 0..7 or 0..1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String iconName(int iconStyle, int background) {
		return new StringBuffer().append(WAIT_ICON_STYLES[iconStyle]).append(
				WAIT_ICON_STYLE_SEPARATOR).append(
				LOAD_SCREEN_BACKGROUNDS[background]).append(
				WAIT_ICON_STYLE_EXTENSION).toString();
	}

	/**
	 * With these defaults iconName() gives "default-white.gif"; the setters store any value
	 * without range checks.
	 */
	private int background = BACKGROUND_WHITE;
	private int iconStyle = ICON_STYLE_DEFAULT;
	private float opacity = .5f;

	public String iconName() {
		return iconName(iconStyle, background);
	}

	public int getBackground() {

		return background;
	}

	public void setBackground(int backgroud) {
		this.background = backgroud;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public int getIconStyle() {
		return iconStyle;
	}

	public void setIconStyle(int iconStyle) {
		this.iconStyle = iconStyle;
	}
}
