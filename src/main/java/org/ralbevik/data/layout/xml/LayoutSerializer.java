/*
 * Builds a DOM tree that describes a SlideShowLayoutInfo and writes it out as XML. The file, name
 * and stream overloads all funnel into serialize(layoutInfo, Document), which creates a
 * "slideshow-layout" element and fills it through private overloads, one per part of the layout.
 * Java picks each overload from the static type of its argument. Components of an arrangement are
 * dispatched by runtime type instead, and nested arrangements are handled by recursion. The only
 * state is the encoding, which is read each time a document is written to a stream.
 */
package org.ralbevik.data.layout.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.ralbevik.data.imetadata.ImageMetadataHelper;
import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.Arrangeable;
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

public class LayoutSerializer implements LayoutSchema
{
    /**
     * Null means XMLHelper.serialize is called without an encoding argument; any other value is
     * passed on to it.
     */
    private String encoding;
    
    /**
     * Delegates with a null encoding, so XMLHelper's default applies.
     */
    public LayoutSerializer(){this(null);}
    
    public LayoutSerializer(String encoding)
    {
	this.encoding = encoding;
    }

    /**
     * Takes effect on later stream writes, because the field is only read when a document is
     * written.
     */
    public void setEncoding(String encoding){this.encoding = encoding;}
    
    public void serialize(SlideShowLayoutInfo layoutInfo, String fileName) throws IOException
    {
	serialize(layoutInfo, new File(fileName));
    }
    
    public void serialize(SlideShowLayoutInfo layoutInfo, File file) throws IOException
    {
	// The stream is opened before the try block, so if opening fails there is nothing to close.
	FileOutputStream out = new FileOutputStream(file);
	// The stream is closed once serialize returns or throws. An IOException reaches the caller.
	try
	{
	    serialize(layoutInfo, out);
	}
	finally
	{
	    out.close();
	}
    }
    
    /**
     * Each call builds a fresh Document, so calls do not share DOM state.
     */
    public void serialize(SlideShowLayoutInfo layoutInfo, OutputStream out)
    {
	org.w3c.dom.Document outDoc = XMLHelper.createDocument();
	// Appending the root makes it the document element; this has to happen before the document is
	// written.
	outDoc.appendChild(serialize(layoutInfo, outDoc));
	
	if(encoding == null)
	{
	    XMLHelper.serialize(outDoc, out);
	}
	else
	{
	    XMLHelper.serialize(outDoc, out, encoding);
	}
    }
    
    /**
     * Creates the root in the caller's document but does not attach it. Children are added in a
     * fixed order: skin, animation, thumbnails info, header, left margin, right margin, footer,
     * arrangement. The comment attribute is always set, while page-width is set only when
     * hasPageWidth is true.
     */
    public Node serialize(SlideShowLayoutInfo layoutInfo, org.w3c.dom.Document document)
    {
	Element root = document.createElement("slideshow-layout");
	root.setAttribute("comment", layoutInfo.getComment());
	if(layoutInfo.hasPageWidth())
	{
	    root.setAttribute("page-width", Integer.toString(layoutInfo.getPageWidth()));
	}
	
	SkinInfo skin = layoutInfo.getSkin();
	if(skin != null)
	{
	    root.appendChild(serialize(skin, document));
	}
	AnimationInfo animation = layoutInfo.getAnimation();
	if(animation != null)
	{
	    root.appendChild(serialize(animation, document));
	}
	// Unlike skin and animation, thumbnails info and the arrangement are appended without a null
	// check, so the layout has to supply both.
	root.appendChild(serialize(layoutInfo.getThumbnailsInfo(), document));
	
	PageDecorationInfo decoration = layoutInfo.getHeader();
	if(decoration != null)
	{
	    // Each decoration keeps its own DOM Document. Its document element is copied through
	    // XMLHelper.copyDocumentNode, because DOM does not allow a node owned by another Document
	    // to be appended directly.
	    root.appendChild(XMLHelper.copyDocumentNode(document, decoration.getContent().getDocumentElement()));
	}
	decoration = layoutInfo.getLeftMargin();
	if(decoration != null)
	{
	    root.appendChild(XMLHelper.copyDocumentNode(document, decoration.getContent().getDocumentElement()));
	}
	decoration = layoutInfo.getRightMargin();
	if(decoration != null)
	{
	    root.appendChild(XMLHelper.copyDocumentNode(document, decoration.getContent().getDocumentElement()));
	}
	decoration = layoutInfo.getFooter();
	if(decoration != null)
	{
	    root.appendChild(XMLHelper.copyDocumentNode(document, decoration.getContent().getDocumentElement()));
	}
	
	root.appendChild(serialize(layoutInfo.getArrangement(), document));
	
	return root;
    }
    
    /**
     * Orientation is always written, and width only when hasWidth is true. Components are written
     * in list order, and a nested ArrangementInfo recurses back into this method.
     */
    private Node serialize(ArrangementInfo arrangement, org.w3c.dom.Document document)
    {
	Element element = document.createElement("arrangement");
	
	element.setAttribute("orientation", arrangement.getOrientation());
	if(arrangement.hasWidth())
	{
	    element.setAttribute("width", Integer.toString(arrangement.getWidth()));
	}
	
	List<Arrangeable> list = arrangement.getComponents();
	for(Iterator<Arrangeable> iterator = list.iterator(); iterator.hasNext();)
	{
	    Arrangeable component = iterator.next();
	    Node node = null;
	    // The list is typed as Arrangeable, so an explicit cast is needed to reach the matching
	    // overload. If a component matches more than one type, the first test wins.
	    if(component instanceof NavigationBarInfo)
	    {
		node = serialize((NavigationBarInfo)component, document);
	    }
	    else if(component instanceof ImageAreaInfo)
	    {
		node = serialize((ImageAreaInfo)component, document);
	    }
	    else if(component instanceof ThumbnailsInfo)
	    {
		node = serialize((ThumbnailsInfo)component, document);
	    }
	    else if(component instanceof ArrangementInfo)
	    {
		node = serialize((ArrangementInfo)component, document);
	    }
	    element.appendChild(node);
	}
	
	return element;
    }
    
    /**
     * Each enabled button becomes an empty child element, in the fixed order previous, backward,
     * init, forward, next. For example, with only previous and next enabled the result is
     * <navigation-bar type=...><previous/><next/></navigation-bar>.
     */
    private Node serialize(NavigationBarInfo navigationBar, org.w3c.dom.Document document)
    {
	Element element = document.createElement("navigation-bar");
	
	element.setAttribute("type", navigationBar.getType());
	if(navigationBar.hasPrevious())
	{
	    element.appendChild(document.createElement("previous"));
	}
	if(navigationBar.hasBackward())
	{
	    element.appendChild(document.createElement("backward"));
	}
	if(navigationBar.hasInit())
	{
	    element.appendChild(document.createElement("init"));
	}
	if(navigationBar.hasForward())
	{
	    element.appendChild(document.createElement("forward"));
	}
	if(navigationBar.hasNext())
	{
	    element.appendChild(document.createElement("next"));
	}
	
	return element;
    }
    
    /**
     * Width, height and the comment child are always written. The map location, the local index
     * and the four metadata groups are each written only when present.
     */
    private Node serialize(ImageAreaInfo imageArea, org.w3c.dom.Document document)
    {
	Element element = document.createElement("image-area");

	element.setAttribute("width", Integer.toString(imageArea.getWidth()));
	element.setAttribute("height", Integer.toString(imageArea.getHeight()));
	
	Element comment = document.createElement("comment");
	comment.setAttribute("number-format", imageArea.getNumberFormat());
	comment.setAttribute("position", imageArea.getCommentPosition());
	element.appendChild(comment);
	
	if(imageArea.hasImageLocationOnMap())
	{
	    // serailize puts the fading, zoom-level and map attributes directly onto this child
	    // element.
	    Element child = document.createElement("image-location-on-map");
	    serailize(imageArea.getLocationOnMap(), child);
	    element.appendChild(child);
	}

        if(imageArea.hasLocalIndex())
	{
	    element.appendChild(serialize(imageArea.getLocalIndexInfo(), document));
	}
	
	//meta-data
	if(imageArea.hasMetaData(0))
	{
	    // Groups 0 to 3 map to meta-data, meta-data-film, meta-data-processing and
	    // meta-data-unknown. Only group 0 carries a position attribute. Appending a group before
	    // or after filling it gives the same tree.
	    Element emdata = document.createElement("meta-data");
	    emdata.setAttribute("position", imageArea.getMetaDataPosition());
	    element.appendChild(emdata);
	    serialize(imageArea.getMetadata(0), ImageMetadataHelper.getImageMetaDataKeys(0), emdata, document);
	}
	if(imageArea.hasMetaData(1))
	{
	    Element emdata = document.createElement("meta-data-film");
	    serialize(imageArea.getMetadata(1), ImageMetadataHelper.getImageMetaDataKeys(1), emdata, document);
	    element.appendChild(emdata);
	}
	if(imageArea.hasMetaData(2))
	{
	    Element emdata = document.createElement("meta-data-processing");
	    serialize(imageArea.getMetadata(2), ImageMetadataHelper.getImageMetaDataKeys(2), emdata, document);
	    element.appendChild(emdata);
	}
	if(imageArea.hasMetaData(3))
	{
	    Element emdata = document.createElement("meta-data-unknown");
	    serialize(imageArea.getMetadata(3), ImageMetadataHelper.getImageMetaDataKeys(3), emdata, document);
	    element.appendChild(emdata);
	}

	return element;
    }

    /**
     * The subtype decides the element name and its extra attributes. The standard kind stores its
     * two display flags as booleans through XMLHelper.serialize, and the Google Maps kind gets the
     * map attributes.
     */
    private Node serialize(LocalIndexInfo localIndexInfo, org.w3c.dom.Document document)
    {
	Element element = null;
	if(localIndexInfo instanceof LocalIndexStandardInfo)
	{
	    LocalIndexStandardInfo iInfo = (LocalIndexStandardInfo)localIndexInfo;
	    element = document.createElement("local-index-standard");
	    element.setAttribute("description", XMLHelper.serialize(iInfo.isDisplayDescription()));
	    element.setAttribute("explanation", XMLHelper.serialize(iInfo.isDisplayExplanation()));
	}
	else if(localIndexInfo instanceof LocalIndexGoogleMapsInfo)
	{
	    LocalIndexGoogleMapsInfo iInfo = (LocalIndexGoogleMapsInfo)localIndexInfo;
	    element = document.createElement("local-index-google-maps");
	    serailize(iInfo.getGMapsInfo(), element);
	}
	// Width and height are set after the branch so that both kinds share them.
	element.setAttribute("width", Integer.toString(localIndexInfo.getWidth()));
	element.setAttribute("height", Integer.toString(localIndexInfo.getHeight()));
	return element;
    }
    
    /**
     * Writes onto an existing element instead of creating one. The transition goes into "fading",
     * then zoom-level, then the map attributes.
     */
    private void serailize(LocationOnMapInfo locationOnMapInfo, Element element)
    {
	serialize(locationOnMapInfo.getTransition(), element, "fading");
	element.setAttribute("zoom-level", Integer.toString(locationOnMapInfo.getZoomLevel()));
	serailize(locationOnMapInfo.getMapInfo(), element);
    }
    
    /**
     * Codes 0, 1 and 2 map to none, slow and fast; any other code, for example 3 or -1, becomes
     * "medium". The caller chooses the attribute name: "fading" for map locations, "transition"
     * for animation.
     */
    private void serialize(TransitionInfo transition, Element element, String attribute)
    {
	switch(transition.getTransition())
	{
	    case 0 : element.setAttribute(attribute, "none"); break;
	    case 1 : element.setAttribute(attribute, "slow"); break;
	    case 2 : element.setAttribute(attribute, "fast"); break;
	    default : element.setAttribute(attribute, "medium"); break;
	}
    }

    private void serailize(GoogleMapsInfo gMapsInfo, Element element)
    {
	element.setAttribute("thumbnail-marker", XMLHelper.serialize(gMapsInfo.isThumbnailMarker()));
	// The map type is stored as its integer index, not as a name.
	element.setAttribute("map-type", Integer.toString(gMapsInfo.getMapTypeIndex()));
	element.setAttribute("map-control", XMLHelper.serialize(gMapsInfo.isMapTypeControl()));
	element.setAttribute("zoom-control", XMLHelper.serialize(gMapsInfo.isZoomControl()));
	element.setAttribute("overview-control", XMLHelper.serialize(gMapsInfo.isOverviewControl()));
    }
    
    /**
     * metadata and keys are parallel arrays. The loop runs over metadata.length, so keys must be
     * at least that long. Each true flag adds an empty element named by its key; for example,
     * flags {true,false,true} with keys {k0,k1,k2} give <k0/><k2/>.
     */
    private void serialize(boolean[] metadata, String[] keys, Node node, org.w3c.dom.Document document)
    {
	for(int i = 0; i < metadata.length; i++)
	{
	    if(metadata[i])
	    {
		node.appendChild(document.createElement(keys[i]));
	    }
	}
    }

    /**
     * range is always written, and width only when hasWidth is true.
     */
    private Node serialize(ThumbnailsInfo thumbnails, org.w3c.dom.Document document)
    {
	Element element = document.createElement("thumbnails");
	element.setAttribute("range", Integer.toString(thumbnails.getRange()));
	if(thumbnails.hasWidth())
	{
	    element.setAttribute("width", Integer.toString(thumbnails.getWidth()));
	}
	return element;
    }
    
    private Node serialize(ThumbnailsInfoInfo thumbnailsInfo, org.w3c.dom.Document document)
    {
	Element element = document.createElement("thumbnails-info");
	element.setAttribute("quality", thumbnailsInfo.getQuality());
	element.setAttribute("shape", thumbnailsInfo.getShape());
	element.setAttribute("size", Integer.toString(thumbnailsInfo.getSize()));
	element.setAttribute("unit", thumbnailsInfo.getUnit());
	return element;
    }
    
    /**
     * Kind codes 1, 2 and 3 map to named kinds; any other code, including 0, keeps "fade".
     * Wait-screen size 0 gives "none" and 2 gives "full screen"; any other value, such as 1, keeps
     * "image area".
     */
    private Node serialize(AnimationInfo animation, org.w3c.dom.Document document)
    {
	Element element = document.createElement("animation");
	
	String kind = "fade";
	switch(animation.getKind())
	{
	    case 1 : kind = "superimposed fade"; break;
	    case 2 : kind = "horizontal scroll"; break;
	    case 3 : kind = "vertical scroll"; break;
	}
	element.setAttribute("kind", kind);

	String waitScreenSize = "image area";
	switch(animation.getWaitScreenSize())
	{
	    case 0 : waitScreenSize = "none"; break;
	    case 2 : waitScreenSize = "full screen"; break;
	}
	element.setAttribute("wait-screen-size", waitScreenSize);

	serialize(animation.getTransition(), element, "transition");
	element.setAttribute("control-panel", XMLHelper.serialize(animation.isControlPanel()));
	return element;
    }
    
    private Node serialize(SkinInfo skin, org.w3c.dom.Document document)
    {
	Element element = document.createElement("skin");
	
	element.setAttribute("name", skin.getSkinName());
	
	// The path attribute is left out when the path is null, rather than written empty.
	if(skin.getPath() != null)
	{
	    element.setAttribute("path", skin.getPath());
	}
	
	return element;
    }
}
