package org.ralbevik.data.skin;

public class ComponentInfo {

	private ImageAreaInfo imageArea;
	private ThumbnailInfo thumbnail;
	private ComponentStyleInfo copyright;

	public ComponentStyleInfo getCopyright() {
		return copyright;
	}

	public void setCopyright(ComponentStyleInfo copyright) {
		this.copyright = copyright;
	}

	public ImageAreaInfo getImageArea() {
		return imageArea;
	}

	public void setImageArea(ImageAreaInfo imageArea) {
		this.imageArea = imageArea;
	}

	public ThumbnailInfo getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(ThumbnailInfo thumbnail) {
		this.thumbnail = thumbnail;
	}
}
