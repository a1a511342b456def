package org.ralbevik.data.skin;

public class ComponentStyleInfo {
	
	private FontInfo font;

	public FontInfo getFont() {
		return font;
	}

	public void setFont(FontInfo font) {
		this.font = font;
	}
}
