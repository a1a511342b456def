/*
 * Bean for the local index border color and background, defaulted from the body background and
 * disabled foreground when a skin omits it.
 */
package org.ralbevik.data.skin;

public class LocalIndexInfo {
	
	private ColorInfo borderColor;
	private ColorInfo background;
	public ColorInfo getBackground() {
		return background;
	}
	public void setBackground(ColorInfo background) {
		this.background = background;
	}
	public ColorInfo getBorderColor() {
		return borderColor;
	}
	public void setBorderColor(ColorInfo borderColor) {
		this.borderColor = borderColor;
	}

}
