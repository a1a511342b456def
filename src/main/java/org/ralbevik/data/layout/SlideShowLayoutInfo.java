/*
 * Holds the settings of one slideshow layout: page width, skin, animation, thumbnails, local
 * index, map, the four page decorations and the arrangement of components. emptyLayout builds a
 * default layout with thumbnail settings and a vertical arrangement of three components. Equality
 * and hashing depend only on the file. Several queries go through the arrangement, so it should be
 * set before they are called.
 */
package org.ralbevik.data.layout;

import java.io.File;

/** Bean representation of the slideshow layout. 
*/
public class SlideShowLayoutInfo {
	private String comment;
	
	/**
	 * -1 marks the width as unset; hasPageWidth treats 0 and any negative value as unset too.
	 */
	private int pageWidth = -1;
	private File file;
	private SkinInfo skin;
	private AnimationInfo animation;
	private ThumbnailsInfoInfo thumbnailsInfo;
	private LocalIndexInfo localIndexInfo;
	private GoogleMapsInfo imageLocationOnMap;
	
	private PageDecorationInfo header;
	private PageDecorationInfo footer;
	private PageDecorationInfo leftMargin;
	private PageDecorationInfo rightMargin;
	
	/** Defines the elements present in the SlideShow and their respective positions.*/
	private ArrangementInfo arrangement;
	
	/** Factory method. Creates a empty (default) layout info
	*/
	public static SlideShowLayoutInfo emptyLayout() {
		SlideShowLayoutInfo layout = new SlideShowLayoutInfo();

		// Thumbnails
		layout.setThumbnailsInfo(new ThumbnailsInfoInfo());
		// The defaults are 70 pixel thumbnails with a rectangle shape at high quality.
		layout.getThumbnailsInfo().setSize(70);
		layout.getThumbnailsInfo().setUnit(ThumbnailsInfoInfo.UNIT_PIXEL);
		layout.getThumbnailsInfo().setShape(ThumbnailsInfoInfo.SHAPE_RECTANGLE);
		layout.getThumbnailsInfo().setQuality(ThumbnailsInfoInfo.QUALITY_HIGH);

		// Layout
		layout.setArrangement(new ArrangementInfo());
		// Components are added in this order: thumbnails browser, then navigation bar, then image
		// area.
		layout.getArrangement().setOrientation("vertical");
		ThumbnailsInfo thumb = new ThumbnailsInfo();
		// Range 1 shows a single browsable thumbnail.
		thumb.setRange(1);
		layout.getArrangement().getComponents().add(thumb);
		NavigationBarInfo nav = new NavigationBarInfo();
		nav.setBackward(true);
		nav.setInit(true);
		nav.setForward(true);
		layout.getArrangement().getComponents().add(nav);
		ImageAreaInfo image = new ImageAreaInfo();
		// The image area is 600 by 550 with its comment at the bottom.
		image.setWidth(600);
		image.setHeight(550);
		image.setCommentPosition("bottom");
		image.setNumberFormat("@#/%+");
		layout.arrangement.getComponents().add(image);
		return layout;
	}
	
	public int hashCode() {
		// Both hashCode and equals dereference file, so it must be non-null. Two layouts with the
		// same file are equal whatever their other settings.
		return getFile().hashCode();
	}

	public boolean equals(Object o) {
		if (o instanceof SlideShowLayoutInfo) {
			SlideShowLayoutInfo lInfo = (SlideShowLayoutInfo)o;
			return getFile().equals(lInfo.getFile());
		}
		return false;
	}

	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public boolean hasImageArea() {
		// Delegates to the arrangement, which must be non-null here.
		return getArrangement().hasImageArea();
	}

    public AnimationInfo getAnimation() {
		return animation;
	}
	public void setAnimation(AnimationInfo animation) {
		this.animation = animation;
	}
    public GoogleMapsInfo getImageLocationOnMap() {
		return imageLocationOnMap;
	}
	public void setImageLocationOnMap(GoogleMapsInfo imageLocationOnMap) {
		this.imageLocationOnMap = imageLocationOnMap;
	}
    public void setLocalIndexInfo(LocalIndexInfo localIndexInfo) {
        this.localIndexInfo = localIndexInfo;
    }
    public String getLocalIndex() {
        // The arrangement's local index takes precedence; the field set by setLocalIndexInfo is
        // read only when no arrangement is set. Returns the type, or null when neither source has
        // an index.
        LocalIndexInfo  localIInfo = (getArrangement() != null) ? getArrangement().getLocalIndexInfo() : localIndexInfo;
        return (localIInfo != null) ? localIInfo.getType() : null;
    }
    public LocalIndexInfo getLocalIndexInfo() {
        // Uses the same source choice as getLocalIndex but returns the info object itself.
        LocalIndexInfo  localIInfo = (getArrangement() != null) ? getArrangement().getLocalIndexInfo() : localIndexInfo;
        return (localIInfo != null) ? localIInfo : null;
    }
	
	public boolean hasNavigationBar() {
		// Like hasImageArea, this needs a non-null arrangement.
		return getArrangement().hasNavigationBar();
	}
	
	public String toString() {
		// Wraps the comment in double quotes; a null comment yields the text null inside quotes.
		return '\"' + comment + '\"'; 
	}
	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getPageWidth() {
		return pageWidth;
	}
	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}
	public boolean hasPageWidth() {
		return pageWidth > 0;
	}
	public SkinInfo getSkin() {
		return skin;
	}
	public void setSkin(SkinInfo theme) {
		this.skin = theme;
	}
	public ThumbnailsInfoInfo getThumbnailsInfo() {
		return thumbnailsInfo;
	}
	public void setThumbnailsInfo(ThumbnailsInfoInfo thumbnailsSize) {
		this.thumbnailsInfo = thumbnailsSize;
	}
	public ArrangementInfo getArrangement() {
		return arrangement;
	}
	public void setArrangement(ArrangementInfo agencement) {
		this.arrangement = agencement;
	}
	public void unsetPageDecoration( PageDecorationInfo deco) {
		// The slot is cleared by decoration type alone, so any header, for example, is removed
		// even if it is not the same instance as deco. A type other than the four constants
		// changes nothing.
		if (deco.getDecorationType().equals( PageDecorationInfo.HEADER)) header = null;
		else if (deco.getDecorationType().equals( PageDecorationInfo.LEFT_MARGIN)) leftMargin = null;
		else if (deco.getDecorationType().equals( PageDecorationInfo.RIGHT_MARGIN)) rightMargin = null;
		else if (deco.getDecorationType().equals( PageDecorationInfo.FOOTER)) footer = null;
	}
	public void setPageDecoration( PageDecorationInfo deco) {
		// Stores deco in the slot for its type, replacing any previous one; an unknown type is
		// ignored, and a null deco throws NullPointerException.
		if (deco.getDecorationType().equals( PageDecorationInfo.HEADER)) header = deco;
		else if (deco.getDecorationType().equals( PageDecorationInfo.LEFT_MARGIN)) leftMargin = deco;
		else if (deco.getDecorationType().equals( PageDecorationInfo.RIGHT_MARGIN)) rightMargin = deco;
		else if (deco.getDecorationType().equals( PageDecorationInfo.FOOTER)) footer = deco;
	}
	public PageDecorationInfo getFooter() {
		return footer;
	}
	public void setFooter(PageDecorationInfo footer) {
		this.footer = footer;
	}
	public boolean hasFooter() {
		// Each has* method checks only for null, so it is false again after unsetPageDecoration.
		return footer != null;
	}
	public PageDecorationInfo getHeader() {
		return header;
	}
	public void setHeader(PageDecorationInfo header) {
		this.header = header;
	}
	public boolean hasHeader() {
		return header != null;
	}
	public PageDecorationInfo getLeftMargin() {
		return leftMargin;
	}
	public void setLeftMargin(PageDecorationInfo leftMargin) {
		this.leftMargin = leftMargin;
	}
	public boolean hasLeftMargin() {
		return leftMargin != null;
	}
	public PageDecorationInfo getRightMargin() {
		return rightMargin;
	}
	public void setRightMargin(PageDecorationInfo rightMargin) {
		this.rightMargin = rightMargin;
	}
	public boolean hasRightMargin() {
		return rightMargin != null;
	}
}
