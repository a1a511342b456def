/*
 * Bean for the image area settings: margin, text and background colors, main and metadata fonts,
 * border line, local index colors and wait animation. Only the animation getter supplies a
 * default; the other getters return what was set, or null.
 */
package org.ralbevik.data.skin;

public class ImageAreaInfo {

	/**
	 * Zero unless the image-area element carries a margin attribute.
	 */
	private int margin;
	private ColorInfo color;
	private ColorInfo background;
	private FontInfo font;
	private FontInfo metadataFont;
	private LineInfo border;
	private LocalIndexInfo localIndex;

	private AnimationLoadInfo animationLoad;

	public AnimationLoadInfo getAnimationLoad() {
		// Lazily creates a default instance (white background, default icon, opacity 0.5), so this
		// getter never returns null and later callers share that same object.
		if (animationLoad == null) {
			animationLoad = new AnimationLoadInfo();
		}
		return animationLoad;
	}

	public void setAnimationLoad(AnimationLoadInfo animationLoad) {
		this.animationLoad = animationLoad;
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public ColorInfo getColor() {
		return color;
	}

	public void setColor(ColorInfo color) {
		this.color = color;
	}

	public ColorInfo getBackground() {
		return background;
	}

	public void setBackground(ColorInfo background) {
		this.background = background;
	}

	public FontInfo getFont() {
		return font;
	}

	public void setFont(FontInfo font) {
		this.font = font;
	}

	public FontInfo getMetadataFont() {
		return metadataFont;
	}

	public void setMetadataFont(FontInfo metadataFont) {
		this.metadataFont = metadataFont;
	}

	public LineInfo getBorder() {
		return border;
	}

	public void setBorder(LineInfo border) {
		this.border = border;
	}

	public LocalIndexInfo getLocalIndex() {
		return localIndex;
	}

	public void setLocalIndex(LocalIndexInfo localIndex) {
		this.localIndex = localIndex;
	}
}
