/*
 * Bean for thumbnail settings: the link line styles and the line marking the current thumbnail.
 */
package org.ralbevik.data.skin;

public class ThumbnailInfo {

	private LinkInfo link;
	private LineInfo current;
	public LineInfo getCurrent() {
		return current;
	}
	public void setCurrent(LineInfo current) {
		this.current = current;
	}
	public LinkInfo getLink() {
		return link;
	}
	public void setLink(LinkInfo linkInfo) {
		this.link = linkInfo;
	}
}
