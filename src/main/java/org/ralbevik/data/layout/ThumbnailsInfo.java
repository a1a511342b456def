package org.ralbevik.data.layout;

/** Represents the thumbnails browser in the slide show layout. <br>
 * Its {@link #range} represents the number of browsable thumbnails. */
public class ThumbnailsInfo implements Arrangeable {
	/** Default range (number of thumbnails to display) */
	public static final int DEFAULT_RANGE=1;
	/**
	 * A width of -1 means no width is set. Range starts at 0, not DEFAULT_RANGE, so callers set it
	 * explicitly.
	 */
	private int width = -1,
	/** Number of thumbnails to display */
	range;

	public String toString() {
		// For example, a range of 5 gives "x5".
		return new StringBuffer().append("x").append(this.range).toString();
	}

	/**
	 * Copies only width and range, which are the only state this class holds.
	 */
	public Object clone() {
		ThumbnailsInfo thumb = new ThumbnailsInfo();
		thumb.setWidth(this.getWidth());
		thumb.setRange(this.getRange());
		return thumb;
	}
	/**
	 * @return number of thumbnails to display
	 */
	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}
	public boolean hasWidth() {
		return width > 0;
	}

	/**
	 * @return width.
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
