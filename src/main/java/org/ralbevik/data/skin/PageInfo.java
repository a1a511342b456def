/*
 * Bean for page-level settings: name, centering, font and link lines.
 */
package org.ralbevik.data.skin;

public class PageInfo {

	private String name;
	/**
	 * True only when the page element's center attribute is exactly "yes".
	 */
	private boolean centered;
	/**
	 * Also the source that SkinDeserializer copies into the image area's default metadata font.
	 */
	private FontInfo font;
	private LinkInfo link;

	public boolean isCentered() {
		return centered;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FontInfo getFont() {
		return font;
	}

	public void setFont(FontInfo font) {
		this.font = font;
	}

	public LinkInfo getLink() {
		return link;
	}

	public void setLink(LinkInfo link) {
		this.link = link;
	}
}
