/*
 * Plain bean grouping the six colors of a skin: body and page backgrounds, foreground, link
 * foreground, link hover and disabled foreground. SkinDeserializer fills each from its own child
 * element of colors, and when no local-index is given it copies body background and disabled
 * foreground into a new local index.
 */
package org.ralbevik.data.skin;

public class ColorsInfo {

	/**
	 * Each field stays null until its element is read; the getters supply no defaults.
	 */
	private ColorInfo bodyBackground;
	private ColorInfo pageBackground;
	private ColorInfo foreground;
	private ColorInfo linkForeground;
	private ColorInfo linkHover;
	private ColorInfo disabledForeground;

	public ColorInfo getBodyBackground() {
		return bodyBackground;
	}

	public void setBodyBackground(ColorInfo bodyBackground) {
		this.bodyBackground = bodyBackground;
	}

	public ColorInfo getDisabledForeground() {
		return disabledForeground;
	}

	public void setDisabledForeground(ColorInfo disabledForeground) {
		this.disabledForeground = disabledForeground;
	}

	public ColorInfo getForeground() {
		return foreground;
	}

	public void setForeground(ColorInfo foreground) {
		this.foreground = foreground;
	}

	public ColorInfo getLinkForeground() {
		return linkForeground;
	}

	public void setLinkForeground(ColorInfo linkForeground) {
		this.linkForeground = linkForeground;
	}

	public ColorInfo getLinkHover() {
		return linkHover;
	}

	public void setLinkHover(ColorInfo linkHover) {
		this.linkHover = linkHover;
	}

	public ColorInfo getPageBackground() {
		return pageBackground;
	}

	public void setPageBackground(ColorInfo pageBackground) {
		this.pageBackground = pageBackground;
	}
}
