package org.ralbevik.data.layout;

import java.awt.Dimension;

/*
 * Stores data about the thumbnails size in a slideshow.
 */
public class ThumbnailsInfoInfo {
	/**
	 * Thumbnail width unit, expressed in pixels.
	 */
	public static final String UNIT_PIXEL = "px";

	/**
	 * Thumbnail width unit, expressed relatively to the thumbnail natural size.
	 */
	public static final String UNIT_PERCENT = "%";

	/**
	 * Thumbnail shape "rectangle", based on the thumbnail natural aspect ratio.
	 */
	public static final String SHAPE_RECTANGLE = "rectangle";

	/**
	 * Thumbnail shape "square", based on the largest side.
	 */
	public static final String SHAPE_SQUARE = "square";

	/**
	 * Constant for thumbnails quality (low BUT fast) 
	 */
	public static final String QUALITY_LOW = "low";
	
	/**
	 * Constant for thumbnails quality (high BUT slow)
	 */
	public static final String QUALITY_HIGH = "high";

	private int size;

	private String /** pixel or percent */
	unit;

	private String /** "rectangle" or "square" */
	shape;
	
	private String quality;

	public String toString() {
		// For example, the defaults give "70px rectangle high".
		return new StringBuffer().append(this.size).append(this.unit).append(
				" ").append(this.shape).append(" ").append(this.quality).toString();
	}

	/**
	 * @return Returns the quality
	 */
	public String getQuality() {
		return quality;
	}

	/**
	 * @param quality The quality to set.
	 */
	public void setQuality(String quality) {
		this.quality = quality;
	}
	
	/**
	 * @return Returns the shape.
	 */
	public String getShape() {
		return shape;
	}

	/**
	 * Sets the shape.
	 * 
	 * @param __shape
	 *            The shape to set.
	 */
	public void setShape(String __shape) {
		shape = __shape;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Sets the size.
	 * 
	 * @param __size
	 *            The size to set.
	 */
	public void setSize(int __size) {
		size = __size;
	}

	/**
	 * Returns the unit.
	 * 
	 * @return UNIT PIXEL or UNIT PERCENT
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * Sets the unit.
	 * 
	 * @param __unit
	 *            UNIT PIXEL or UNIT PERCENT
	 */
	public void setUnit(String __unit) {
		unit = __unit;
	}

	/**
	 * Computes given image pixel size.
	 * 
	 * @param w
	 *            image width
	 * @param h
	 *            image height
	 * @return thumbnail size in pixels
	 */
	public final Dimension thumbnailSize(int w, int h) {
		int originW = w, originH = h;
		int size = getSize();
		// The longest side is taken from the real dimensions before any squaring. Pixel sizing and
		// the square side both depend on it.
		int maxDim = Math.max(originW, originH);

		float factor = 1.0f;

		// Handles "square" option
		if (getShape().equals(SHAPE_SQUARE)) {
			originW = maxDim;
			originH = maxDim;
		}

		if (getUnit().equals(UNIT_PIXEL)) {
			// In pixel mode, size is the target for the longest side. Size 70 on 800x600 gives a
			// factor of 0.0875 and a result of 70x52, or 70x70 when square.
			factor = size * 1.0F / maxDim;
		} else {
			// Any unit other than pixels is read as a percentage. Size 50 on 800x600 gives
			// 400x300.
			factor = size / 100.0F;
		}

		// The cast truncates, so 52.5 becomes 52.
		int width = (int) (originW * factor);
		int height = (int) (originH * factor);

		return new Dimension(width, height);
	}
}
