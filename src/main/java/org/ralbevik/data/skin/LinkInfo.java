/*
 * Bean pairing the line styles of a link in its normal and hover states, filled from the normal
 * and hover child elements.
 */
package org.ralbevik.data.skin;

public class LinkInfo {
	
	private LineInfo normal;
	private LineInfo hover;
	public LineInfo getHover() {
		return hover;
	}
	public void setHover(LineInfo hover) {
		this.hover = hover;
	}
	public LineInfo getNormal() {
		return normal;
	}
	public void setNormal(LineInfo normal) {
		this.normal = normal;
	}
}
