/*
 * Builds a SlideShowLayoutInfo from a layout XML file by acting as the SAX handler for its own
 * parse: deserialize starts the parse, and startElement, characters and endElement fill the object
 * graph as events arrive. Open arrangement elements are kept on a stack whose top is index 0, so
 * components and navigation-bar flags attach to the innermost open arrangement. Header, margin and
 * footer content is copied verbatim into a DOM document held by a PageDecorationInfo, with
 * currentElement moving down on each start tag and back up on each end tag. Meta-data tags collect
 * child element names into a set, which becomes a flag array on the current image area when the
 * meta-data element closes. The static create methods each turn one element's attributes into a
 * value object and keep no state.
 */
package org.ralbevik.data.layout.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.ralbevik.data.imetadata.ImageMetadataHelper;
import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.data.layout.GoogleMapsInfo;
import org.ralbevik.data.layout.ImageAreaInfo;
import org.ralbevik.data.layout.LocalIndexGoogleMapsInfo;
import org.ralbevik.data.layout.LocalIndexInfo;
import org.ralbevik.data.layout.LocalIndexStandardInfo;
import org.ralbevik.data.layout.LocationOnMapInfo;
import org.ralbevik.data.layout.NavigationBarInfo;
import org.ralbevik.data.layout.PageDecorationInfo;
import org.ralbevik.data.layout.SkinInfo;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.data.layout.ThumbnailsInfo;
import org.ralbevik.data.layout.ThumbnailsInfoInfo;
import org.ralbevik.data.layout.TransitionInfo;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse state lives in instance fields, so one instance must not run two parses at the same time.
 */
public class FullLayoutDeserialiser extends DefaultHandler implements LayoutSchema{

	/**
	 * Created by the slideshow-layout start tag; the skin, animation, thumbnails-info, root
	 * arrangement and decoration branches write into it, so that tag must come first.
	 */
	private SlideShowLayoutInfo layout = null;
	/**
	 * Stack of open arrangement elements, innermost at index 0; pushed on each arrangement start
	 * tag and popped on each arrangement end tag.
	 */
	private ArrayList arrangements = new ArrayList();
		
	/**
	 * Non-null only inside a header, margin or footer element; while set, start tags not matched
	 * by earlier branches are copied into pageDoc instead of being interpreted.
	 */
	private PageDecorationInfo pageDecoration = null;
	private Document pageDoc = null;
	/**
	 * Node that receives copied child elements and text; it moves to each copied element on its
	 * start tag and back to the parent on its end tag.
	 */
	private Element currentElement = null;
			
	/**
	 * Returns null when the file has no slideshow-layout element; when the parse fails part way,
	 * the exception is printed and whatever was built before the failure is returned.
	 */
	public SlideShowLayoutInfo deserialize(File file){
		try {
			SAXParser parser = XMLHelper.getSAXPerser(this);	
			InputStream in = new FileInputStream(file);
			try {
				parser.parse(new InputSource(in));
			} finally {
				// Closed in finally so the file handle is released even when the parser throws.
				in.close();
			}
		} catch (SAXException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		SlideShowLayoutInfo layoutInfo = layout;
		if (layoutInfo != null)
			layoutInfo.setFile(file);
		
		
		// Without this reset, an arrangement left open by a failed parse would become the parent
		// of the next file's first arrangement instead of the layout root.
		layout = null;
		arrangements.clear();
		
		return layoutInfo;		
	}
	
		
	
	/**
	 * Throws IndexOutOfBoundsException when no arrangement is open, so components must appear
	 * inside an arrangement element.
	 */
	private ArrangementInfo getCurrentArrangement(){
		return (ArrangementInfo)arrangements.get(0);
	}
	
	private boolean hasCurrentArrangement(){
		return !arrangements.isEmpty();
	}
	
	private void setCurrentArrangement(ArrangementInfo arrangement){
			arrangements.add(0,arrangement);
	}
	
	private void removeCurrentArrangement(){
		arrangements.remove(0);
	}
	
	
	/**
	 * Last opened image-area; comment, location-on-map, meta-data and local-index tags configure
	 * it, so they must follow an image-area start tag.
	 */
	private ImageAreaInfo imageArea = null;
	
	/**
	 * Each chunk the parser delivers becomes its own text node, so one run of text may be split
	 * across several nodes; text outside a decoration is dropped.
	 */
	public void characters(char[] ch, int start, int length)  throws SAXException {
		if (currentElement != null){
			String str = new String(ch,start,length);
			if (str.length() > 0){
				currentElement.appendChild(pageDoc.createTextNode(str));
			}
		}
	}
	
	/**
	 * Three exclusive branches settle arrangement and decoration state, then a separate check
	 * flushes metadata, so a meta-data end tag passes through both.
	 */
	public void endElement(String uri,String localName,String qName)  throws SAXException {
		
		if (localName.equals(ARRANGEMENT_TAG_NAME)){
			removeCurrentArrangement();
		} else if ((pageDecoration != null) && (localName.equals(pageDoc.getDocumentElement().getNodeName()))){
			// A closing tag whose name equals the decoration document's root element name ends the
			// decoration and drops all three fields together.
			currentElement = null;
			pageDoc = null;
			pageDecoration = null;
		} else if (currentElement != null){
			// Any other end tag inside a decoration climbs one level, mirroring the
			// append-and-descend in startElement.
			currentElement =(Element)currentElement.getParentNode();
		} 
		
		// startsWith matches meta-data and each of its argentic, film, processing and unknown
		// variants, so closing any of them builds the flags.
		if ((metadata != null) && localName.startsWith(META_DATA_TAG_NAME)){
			String[] keys = ImageMetadataHelper.getImageMetaDataKeys(imageType);
			// One flag per key except the last three: with 12 keys, md has 9 entries covering
			// keys[0] to keys[8], each true when that name was collected.
			boolean[] md = new boolean[keys.length-3];			
			for (int i=0;i<md.length;i++)
				md[i] = metadata.contains(keys[i]);
			imageArea.setMetadata(md,imageType);
			// Cleared so later elements are no longer collected as keys.
			metadata = null;
		}
	}
	
	private Set metadata = null;
	private int imageType;
	
	/**
	 * One else-if chain on the local name, so order matters: arrangement, comment and decoration
	 * tags are handled even inside a decoration, while location-on-map, meta-data and local-index
	 * tags there are copied into the DOM instead.
	 */
	public void startElement(String uri,String localName,String qName,Attributes attributes)  throws SAXException {
		
		if (localName.equals(SLIDE_SHOW_LAYOUT)){
			layout = new SlideShowLayoutInfo();
			layout.setComment(XMLHelper.getAttributeValue(attributes,_COMMENT_ATT_NAME));
			if (XMLHelper.hasAttribute(attributes,_PAGE_WIDTH_ATT_NAME))
				layout.setPageWidth(XMLHelper.getIntAttributValue(attributes,_PAGE_WIDTH_ATT_NAME));			
		} else if (localName.equals(SKIN_TAG_NAME)){			
			layout.setSkin(createSkinfInfo(attributes));
		} else if(localName.equals(ANIMATION_TAG_NAME)){
			layout.setAnimation(createAnimationInfo(attributes));
		} else if(localName.equals(THUMBNAILS_INFO_TAG_NAME)){
			layout.setThumbnailsInfo(createThunailsInfoInfo(attributes));
		} else if(localName.equals(ARRANGEMENT_TAG_NAME)){
			
			ArrangementInfo arrangInfo = new ArrangementInfo();
			arrangInfo.setOrientation(XMLHelper.getAttributeValue(attributes,AGENCEMENTTYPE_ORIENTATION_ATT_NAME));
			if (XMLHelper.hasAttribute(attributes,_WIDTH_ATT_NAME))
				arrangInfo.setWidth(XMLHelper.getIntAttributValue(attributes,_WIDTH_ATT_NAME));
			
			// The first arrangement becomes the layout's root; a nested one, as in arrangement
			// inside arrangement, goes into the enclosing arrangement's component list.
			if (hasCurrentArrangement()){
				getCurrentArrangement().getComponents().add(arrangInfo);			
			} else {
				layout.setArrangement(arrangInfo);
			}			
			setCurrentArrangement(arrangInfo);			
			
		} else if (localName.equals(NAVIGATION_BAR_TAG_NAME)){
			// The previous, backward, init, forward and next branches cast the current
			// arrangement's last component to NavigationBarInfo, so those tags must follow the
			// navigation-bar before any other component is added to that arrangement.
			NavigationBarInfo navBarInfo = new NavigationBarInfo();
			navBarInfo.setType(XMLHelper.getAttributeValue(attributes,NAVIGATION_BARTYPE_TYPE_ATT_NAME));
			getCurrentArrangement().getComponents().add(navBarInfo);			
		} else if (localName.equals(PREVIOUS_TAG_NAME)){
			((NavigationBarInfo)getCurrentArrangement().getLastComponent()).setPrevious(true);
		} else if (localName.equals(BACKWARD_TAG_NAME)){
			((NavigationBarInfo)getCurrentArrangement().getLastComponent()).setBackward(true);
		} else if (localName.equals(INIT_TAG_NAME)){
			((NavigationBarInfo)getCurrentArrangement().getLastComponent()).setInit(true);
		} else if (localName.equals(FORWARD_TAG_NAME)){
			((NavigationBarInfo)getCurrentArrangement().getLastComponent()).setForward(true);
		} else if (localName.equals(NEXT_TAG_NAME)){
			((NavigationBarInfo)getCurrentArrangement().getLastComponent()).setNext(true);
		} else if (localName.equals(THUMBNAILS_TAG_NAME)){
			
			ThumbnailsInfo thumbInfo = new ThumbnailsInfo();
			if (XMLHelper.hasAttribute(attributes,THUMNAILSTYPE_WIDTH_ATT_NAME))
				thumbInfo.setWidth(XMLHelper.getIntAttributValue(attributes,THUMNAILSTYPE_WIDTH_ATT_NAME));
			// range is read without a presence check, unlike width.
			thumbInfo.setRange(XMLHelper.getIntAttributValue(attributes,THUMNAILSTYPE_RANGE_ATT_NAME));
			getCurrentArrangement().getComponents().add(thumbInfo);							
			
		} else if (localName.equals(IMAGE_AREA_TAG_NAME)){
	
			imageArea = new ImageAreaInfo();						
			imageArea.setWidth(XMLHelper.getIntAttributValue(attributes,IMAGE_AREATYPE_WIDTH_ATT_NAME));
			imageArea.setHeight(XMLHelper.getIntAttributValue(attributes,IMAGE_AREATYPE_HEIGHT_ATT_NAME));
			getCurrentArrangement().getComponents().add(imageArea);			
			
		} else if (localName.equals(COMMENT_TAG_NAME)){			
			imageArea.setCommentPosition(XMLHelper.getAttributeValue(attributes,COMMENT_POSITION_ATT_NAME));
			// The three-argument form supplies the given literal as the fallback for
			// number-format.
			imageArea.setNumberFormat(XMLHelper.getAttributeValue(attributes,COMMENT_NUMBER_FORMAT_ATT_NAME,"@#/%+"));								
		} else if (localName.equals(HEADER_TAG_NAME)){		
			// Each decoration tag starts a fresh PageDecorationInfo labelled with this text and
			// points currentElement at its document root.
			layout.setHeader(initPageDecorationElement("Header"));			
		} else if (localName.equals(LEFT_MARGIN_TAG_NAME)){
			layout.setLeftMargin(initPageDecorationElement("Left Margin"));			
		} else if (localName.equals(RIGHT_MARGIN_TAG_NAME)){
			layout.setRightMargin(initPageDecorationElement("Right Margin"));			
		} else if (localName.equals(FOOTER_TAG_NAME)){
			layout.setFooter(initPageDecorationElement("Footer"));
		} else if (pageDecoration != null){			
			// Element and attributes are recreated by local name, so namespace prefixes are not
			// kept; the new element then becomes currentElement so nested content follows it.
			Element e = pageDoc.createElement(localName);
			for (int i=0;i<attributes.getLength();i++){
				e.setAttribute(attributes.getLocalName(i),attributes.getValue(i));
			}		
			currentElement.appendChild(e);
			currentElement =e;
		} else if (localName.equals(IMAGE_LOCATION_ON_MAP_TAG_NAME)){
			imageArea.setLocationOnMap(createLocationOnMapsInfo(attributes));			
		} else if (localName.equals(META_DATA_TAG_NAME)){			
			// The meta-data variants set imageType from 0 to 3, argentic and film sharing 1, and
			// each starts an empty key set; endElement passes the type to ImageMetadataHelper to
			// pick the key list.
			imageArea.setMetaDataPosition(XMLHelper.getAttributeValue(attributes,META_DATA_POSITION_ATT_NAME));			
			imageType = 0; 
			metadata = new HashSet();			
		} else if (localName.equals(META_DATA_ARGENTIC_TAG_NAME) || localName.equals(META_DATA_FILM_TAG_NAME)){	
			imageType = 1;
			metadata = new HashSet();
		} else if (localName.equals(META_DATA_PROCESSING_TAG_NAME)){			
			imageType = 2;
			metadata = new HashSet();
		} else if (localName.equals(META_DATA_UNKNOWN_TAG_NAME)){			
			imageType = 3;			
			metadata = new HashSet();
		} else if (metadata != null){
			// Inside a meta-data block any other start tag counts as a selected key under its own
			// name, with iso-equivalent stored as iso.
			if (localName.equals(ISO_EQUIVALENT_TAG_NAME))
				metadata.add("iso");
			else 
				metadata.add(localName);
		} else if (LOCAL_INDEX_STANDARD_TAG_NAME.equals(localName)){
			imageArea.setLocalIndexInfo(createLocalIndexSrandard(attributes));	
		} else if (LOCAL_INDEX_GOOGLE_MAPS_TAG_NAME.equals(localName)){
			imageArea.setLocalIndexInfo(createLocalIndexGoogleMaps(attributes));	
		} 		
		
	}
	
	static SkinInfo createSkinfInfo(Attributes attributes){
		SkinInfo skInfo = new SkinInfo();
		skInfo.setSkinName(XMLHelper.getAttributeValue(attributes,SKINTYPE_NAME_ATT_NAME));
		skInfo.setPath(XMLHelper.getAttributeValue(attributes,SKINTYPE_PATH_ATT_NAME));				
		return skInfo;
	}
	
	static ThumbnailsInfoInfo createThunailsInfoInfo(Attributes attributes){
		
		ThumbnailsInfoInfo thumbIInfo = new ThumbnailsInfoInfo();				
		// quality and shape fall back to high and rectangle; size is read as an int and unit as
		// plain text.
		thumbIInfo.setQuality(XMLHelper.getAttributeValue(attributes,THUMBNAILS_INFOTYPE_QUALITY_ATT_NAME,THUMBNAILS_INFOTYPE_QUALITY_HIGH_VALUE));
		thumbIInfo.setShape(XMLHelper.getAttributeValue(attributes,THUMBNAILS_INFOTYPE_SHAPE_ATT_NAME,THUMBNAILS_INFOTYPE_SHAPE_RECTANGLE_VALUE));
		thumbIInfo.setSize(XMLHelper.getIntAttributValue(attributes,THUMBNAILS_INFOTYPE_SIZE_ATT_NAME));
		thumbIInfo.setUnit(XMLHelper.getAttributeValue(attributes,THUMBNAILS_INFOTYPE_UNIT_ATT_NAME));			
		
		return thumbIInfo;
	}
	
	/**
	 * width and height go through Integer.parseInt, which throws NumberFormatException when the
	 * attribute is missing or not a number.
	 */
	static LocalIndexInfo createLocalIndexGoogleMaps(Attributes attributes){
		
		// The cast requires createInstance to return LocalIndexGoogleMapsInfo for this key; the
		// map settings come from the same element's attributes.
		LocalIndexGoogleMapsInfo iInfo = (LocalIndexGoogleMapsInfo)LocalIndexInfo.createInstance("google maps");
		iInfo.setWidth(Integer.parseInt(attributes.getValue(LOCAL_INDEX_WIDTH_ATT_NAME)));
		iInfo.setHeight(Integer.parseInt(attributes.getValue(LOCAL_INDEX_HEIGHT_ATT_NAME)));		
		iInfo.setGMapsInfo(createGoogleMapsInfo(attributes));
		
		return iInfo;
	}
	
	static LocationOnMapInfo createLocationOnMapsInfo(Attributes attributes){		
		LocationOnMapInfo locationOnMapInfo = new LocationOnMapInfo();
		locationOnMapInfo.setMapInfo(createGoogleMapsInfo(attributes));
		
		String fading = attributes.getValue(IMAGE_LOCATION_ON_MAP_FADING_ATT_NAME);
	
		// A missing fading attribute gives null, which createTransitionInfo maps to 3.
		locationOnMapInfo.setTransition(createTransitionInfo(fading));
		
		String zoomLevel = attributes.getValue(IMAGE_LOCATION_ON_MAP_ZOOM_LEVEL_ATT_NAME);
		// Defaults to 10 and is overwritten only when zoom-level is present, e.g. zoom-level="14"
		// gives 14; a non-numeric value throws NumberFormatException.
		locationOnMapInfo.setZoomLevel(10);
		if (zoomLevel != null)
			locationOnMapInfo.setZoomLevel(Integer.parseInt(zoomLevel));
		
		return locationOnMapInfo;
	}
	
	static AnimationInfo createAnimationInfo(Attributes attributes){
			
		AnimationInfo animation = new AnimationInfo();
	
		animation.setKind(toAnimationKindValue(attributes.getValue(ANIMATION_KIND_ATT_NAME)));
		animation.setWaitScreenSize(toAnimationWaitImageSizeValue(attributes.getValue(ANIMATION_WAIT_SCREEN_SIZE_ATT_NAME)));
		
		animation.setTransition(createTransitionInfo(attributes.getValue(ANIMATION_TRANSITION_ATT_NAME)));
		
		String controlPanel = attributes.getValue(ANIMATION_CONTROL_PANEL_ATT_NAME);
		// Applied only when present, otherwise AnimationInfo keeps its own value.
		if (controlPanel != null)
			animation.setControlPanel(XMLHelper.toBoolean(controlPanel));
		
				
		return animation;
	}
	
	/**
	 * scroll and horizontal scroll both give 2, vertical scroll 3, superimposed fade 1, and
	 * anything else, including fade and null, 0.
	 */
	static int toAnimationKindValue(String value){
		if(ANIMATION_KIND_VALUE_SCROLL.equals(value))
			return 2;
		else if(ANIMATION_KIND_VALUE_SCROLL_HORIZONTAL.equals(value))
			return 2;
		else if(ANIMATION_KIND_VALUE_SCROLL_VERTICAL.equals(value))
			return 3;
		else if(ANIMATION_KIND_VALUE_SUPERIMPOSED_FADE.equals(value))
			return 1;
		else
			return 0;
	}
	
	/**
	 * full screen gives 2 and none 0; image area, other text or a missing attribute give 1.
	 */
	static int toAnimationWaitImageSizeValue(String value){
		if (ANIMATION_WAIT_SCREEN_SIZE_VALUE_FULL_SCREEN.equals(value))
			return 2;
		else if (ANIMATION_WAIT_SCREEN_SIZE_VALUE_NONE.equals(value))
			return 0;
		else
			return 1;
	}
	
	/**
	 * slow gives 1, fast 2, none 0; medium, null or any other text gives 3.
	 */
	static TransitionInfo createTransitionInfo(String value){
		if (TRANSITION_VALUE_SLOW.equals(value)){
			return new TransitionInfo(1);
		} else if (TRANSITION_VALUE_FAST.equals(value)){
			return new TransitionInfo(2);
		}else if (TRANSITION_VALUE_NONE.equals(value)){
			return new TransitionInfo(0);
		}else {
			return new TransitionInfo(3);
		}
	}
	
	/**
	 * map-type must be a number or Integer.parseInt throws; the three controls and the marker flag
	 * go through XMLHelper.toBoolean.
	 */
	static GoogleMapsInfo createGoogleMapsInfo(Attributes attributes){
		
		GoogleMapsInfo gMapsInfo = new GoogleMapsInfo();
		gMapsInfo.setThumbnailMarker(XMLHelper.toBoolean(attributes.getValue(LOCAL_INDEX_GOOGLE_MAPS_THUMNAIL_MARKER)));
		gMapsInfo.setMapTypeIndex(Integer.parseInt(attributes.getValue(LOCAL_INDEX_GOOGLE_MAPS_MAP_TYPE)));
		
		gMapsInfo.setMapTypeControl(XMLHelper.toBoolean(attributes.getValue(LOCAL_INDEX_GOOGLE_MAPS_MAP_CONTROL)));
		
		gMapsInfo.setZoomControl(XMLHelper.toBoolean(attributes.getValue(LOCAL_INDEX_GOOGLE_MAPS_ZOOM_CONTROL)));
		
		gMapsInfo.setOverviewControl(XMLHelper.toBoolean(attributes.getValue(LOCAL_INDEX_GOOGLE_MAPS_OVERVIEW_CONTROL)));
		
		return gMapsInfo;
	}		
	
	static LocalIndexInfo createLocalIndexSrandard(Attributes attributes){
		
		// Same cast pattern as the Google Maps case, so createInstance must return
		// LocalIndexStandardInfo for this key.
		LocalIndexStandardInfo iInfo = (LocalIndexStandardInfo)LocalIndexInfo.createInstance("standard");
				
		iInfo.setWidth(Integer.parseInt(attributes.getValue(LOCAL_INDEX_WIDTH_ATT_NAME)));
		iInfo.setHeight(Integer.parseInt(attributes.getValue(LOCAL_INDEX_HEIGHT_ATT_NAME)));
		
		iInfo.setDisplayDescription(XMLHelper.toBoolean(attributes.getValue(LOCAL_INDEX_STANDARD_DESCRIPTION_ATT)));
		iInfo.setDisplayExplanation(XMLHelper.toBoolean(attributes.getValue(LOCAL_INDEX_STANDARD_EXPLANATION_ATT)));
				
		return iInfo;
	}
	
	/**
	 * Sets the three decoration fields together; startElement and characters rely on pageDoc and
	 * currentElement being non-null whenever pageDecoration is.
	 */
	private PageDecorationInfo initPageDecorationElement(String decorationType){
		pageDecoration = new PageDecorationInfo(decorationType);
		pageDoc = pageDecoration.getContent();
		currentElement = pageDoc.getDocumentElement();
		return pageDecoration;
	}	
}
