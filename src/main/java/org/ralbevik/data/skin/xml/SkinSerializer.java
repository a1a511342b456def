/*
 * Turns a SlideShowSkinInfo tree into a DOM skin document and writes it to a file or an output
 * stream. The file and file-name overloads go through the stream overload, which builds a fresh
 * Document, attaches the root made by serialize(SlideShowSkinInfo, Document) and hands it to
 * XMLHelper. The private serialize overloads are picked by the static type of their first
 * argument; each one creates one element and appends child elements for nested info objects, so
 * element order in the output follows call order. Tag and attribute names come from the SkinSchema
 * constants the class implements, and the encoding is the only state.
 */
package org.ralbevik.data.skin.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.ralbevik.data.skin.AnimationLoadInfo;
import org.ralbevik.data.skin.ColorInfo;
import org.ralbevik.data.skin.ColorsInfo;
import org.ralbevik.data.skin.ComponentInfo;
import org.ralbevik.data.skin.ComponentStyleInfo;
import org.ralbevik.data.skin.FontInfo;
import org.ralbevik.data.skin.ImageAreaInfo;
import org.ralbevik.data.skin.LineInfo;
import org.ralbevik.data.skin.LinkInfo;
import org.ralbevik.data.skin.LocalIndexInfo;
import org.ralbevik.data.skin.PageInfo;
import org.ralbevik.data.skin.SlideShowSkinInfo;
import org.ralbevik.data.skin.ThumbnailInfo;
import org.ralbevik.xml.XMLHelper;

public class SkinSerializer implements SkinSchema {

	/**
	 * Encoding handed to XMLHelper; null selects the XMLHelper overload that takes no encoding
	 * argument.
	 */
	private String encoding;

	/**
	 * Constructs the serializer. It is possible to create many serializers for
	 * multiple threads. 
	 */
	public SkinSerializer() {
		// A null encoding means XMLHelper's own default is used until setEncoding assigns one.
		this(null);
	}

	/**
	 * Constructs the serializer with an encoding specifier. 
	 * @param encoding The encoding to use to send info to the
	 * 	OutputStream.
	 */
	public SkinSerializer(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Assigns the encoding to be used during the process of serialization.
	 * @param encoding The encoding to be used.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Serializes the given <code>SlideShowSkinInfo</code> to a file.
	 * @param skinInfo The skin to serialize.
	 * @param fileName The name of the file 
	 * @throws IOException if the file cannot be opened or written.
	 */
	public void serialize(SlideShowSkinInfo skinInfo, String fileName) throws IOException {
		serialize(skinInfo, new File(fileName));
	}

	/**
	 * Serializes the given skin to a given file.
	 * @param skinInfo The skin to serialize.
	 * @param file The file the serialized data is written to
	 * @throws IOException if the file cannot be opened or written.
	 */
	public void serialize(SlideShowSkinInfo skinInfo, File file) throws IOException {
		// FileOutputStream creates the file or truncates an existing one before any XML is
		// written; the stream is opened and closed here, so the caller owns no resource.
		FileOutputStream out = new FileOutputStream(file);
		serialize(skinInfo, out);
		out.close();
	}

	/**
	 * Serializes the given skin to a given output stream.
	 * @param skinInfo The skin to serialize.
	 * @param out The {@link java.io.OutputStream} the serialized data is
	 * written to.
	 */
	public void serialize(SlideShowSkinInfo skinInfo, OutputStream out) {
		// Each call builds a new Document, so nothing from an earlier serialization carries over.
		Document outDoc = XMLHelper.createDocument();
		outDoc.appendChild(serialize(skinInfo, outDoc));
		// The encoding is read on every call, so setEncoding takes effect on the next
		// serialization.
		if (encoding == null) {
			XMLHelper.serialize(outDoc, out);
		} else {
			XMLHelper.serialize(outDoc, out, encoding);
		}
	}

	/**
	 * Returns the skin root without attaching it, so callers can place it in a document of their
	 * own; children are written in the order colors, page, component.
	 */
	public Node serialize(SlideShowSkinInfo skinInfo, Document document) {

		Element root = document.createElement(SKIN_TAG_NAME);
		root.setAttribute(SKIN_NAME_ATT_NAME, skinInfo.getName());

		root.appendChild(serialize(skinInfo.getColors(), document));
		root.appendChild(serialize(skinInfo.getPage(), document));
		root.appendChild(serialize(skinInfo.getComponent(), document));

		return root;
	}

	private Node serialize(ComponentInfo componentInfo, Document document) {
		Element elt = document.createElement(COMPONENT_TAG_NAME);

		elt.appendChild(serialize(componentInfo.getImageArea(), document));
		elt.appendChild(serialize(componentInfo.getThumbnail(), document));
		elt.appendChild(serialize(componentInfo.getCopyright(),
			COPYRIGHT_TAG_NAME, document));

		return elt;
	}

	private Node serialize(ComponentStyleInfo componentStyleInfo, String tagName,
		Document document) {
		Element elt = document.createElement(tagName);

		elt.appendChild(serialize(componentStyleInfo.getFont(), document));

		return elt;
	}

	private Node serialize(ThumbnailInfo thumbnailInfo, Document document) {
		Element elt = document.createElement(THUMBNAIL_TAG_NAME);

		elt.appendChild(serialize(thumbnailInfo.getLink(), document));
		// The current entry is a LineInfo, so it is written with thin and line attributes under
		// the current tag.
		elt.appendChild(serialize(thumbnailInfo.getCurrent(), CURRENT_TAG_NAME,
			document));

		return elt;
	}


	private Node serialize(ImageAreaInfo imageAreaInfo, Document document) {
		Element elt = document.createElement(IMAGE_AREA_TAG_NAME);

		// The margin is written as a plain decimal string, for example 10 becomes "10".
		elt.setAttribute(IMAGE_AREATYPE_MARGIN_ATT_NAME,
			Integer.toString(imageAreaInfo.getMargin()));
		elt.appendChild(serialize(imageAreaInfo.getColor(), COLOR_TAG_NAME, document));
		// Background and local index are optional and omitted when null; every other child is
		// written unconditionally.
		if (imageAreaInfo.getBackground() != null) {
			elt.appendChild(serialize(imageAreaInfo.getBackground(), BACKGROUND_TAG_NAME, document));
		}
		elt.appendChild(serialize(imageAreaInfo.getFont(), document));
		// The metadata font uses the three-argument overload, so it carries the same attributes as
		// a font but the element is named meta-data.
		elt.appendChild(serialize(imageAreaInfo.getMetadataFont(), document, META_DATA_TAG_NAME));
		elt.appendChild(serialize(imageAreaInfo.getBorder(), BORDER_TAG_NAME, document));
		if (imageAreaInfo.getLocalIndex() != null) {
			elt.appendChild(serialize(imageAreaInfo.getLocalIndex(), document));
		}
		elt.appendChild(serialize(imageAreaInfo.getAnimationLoad(), document));

		return elt;
	}

	private Node serialize(AnimationLoadInfo animationLoad, Document document) {
		Element elt = document.createElement(ANIMATION_TAG_NAME);

		// Background codes: 0 = white, 1 = black
		switch(animationLoad.getBackground()) {
			// Any code other than 0 or 1 leaves the background attribute out entirely; for example
			// 2 writes no background attribute.
			case 0:
				elt.setAttribute(ANIMATION_BACKGROUND_ATT_NAME, ANIMATION_BACKGROUND_WHITE_VALUE);
				break;
			case 1:
				elt.setAttribute(ANIMATION_BACKGROUND_ATT_NAME, ANIMATION_BACKGROUND_BLACK_VALUE);
				break;
			default:
				break;
		}

		// Icon style codes 0..7 map to the style values below
		switch(animationLoad.getIconStyle()) {
			// Codes outside 0 to 7 leave icon-style out; for example 5 writes the wheel throbber
			// value.
			case 0:
				elt.setAttribute(ANIMATION_ICON_STYLE_ATT_NAME,
								 ANIMATION_ICON_STYLE_DEFAULT_VALUE);
				break;
			case 1:
				elt.setAttribute(ANIMATION_ICON_STYLE_ATT_NAME,
								 ANIMATION_ICON_STYLE_BAR_VALUE);
				break;
			case 2:
				elt.setAttribute(ANIMATION_ICON_STYLE_ATT_NAME,
								 ANIMATION_ICON_STYLE_FLOWER_VALUE);
				break;
			case 3:
				elt.setAttribute(ANIMATION_ICON_STYLE_ATT_NAME,
								 ANIMATION_ICON_STYLE_PIKE_VALUE);
				break;
			case 4:
				elt.setAttribute(ANIMATION_ICON_STYLE_ATT_NAME,
								 ANIMATION_ICON_STYLE_ROLLER_VALUE);
				break;
			case 5:
				elt.setAttribute(ANIMATION_ICON_STYLE_ATT_NAME,
								 ANIMATION_ICON_STYLE_WHELL_THROBBER_VALUE);
				break;
			case 6:
				elt.setAttribute(ANIMATION_ICON_STYLE_ATT_NAME,
								 ANIMATION_ICON_STYLE_EARTH_VALUE);
				break;
			case 7:
				elt.setAttribute(ANIMATION_ICON_STYLE_ATT_NAME,
								 ANIMATION_ICON_STYLE_MOVIE_VALUE);
				break;
			default:
				break;
		}

		// Opacity is always written, using Float.toString, so 0.5f becomes "0.5".
		elt.setAttribute(ANIMATION_OPACITY_ATT_NAME,
					 Float.toString(animationLoad.getOpacity()));

		return elt;
	}

	private Node serialize(PageInfo pageInfo, Document document) {
		Element elt = document.createElement(PAGE_TAG_NAME);

		// The boolean maps to the yes or no value of the center attribute.
		elt.setAttribute(PAGETYPE_CENTER_ATT_NAME,
			pageInfo.isCentered() ? PAGETYPE_CENTER_YES_VALUE :
				PAGETYPE_CENTER_NO_VALUE);
		elt.appendChild(serialize(pageInfo.getFont(), document));
		elt.appendChild(serialize(pageInfo.getLink(), document));

		return elt;
	}

	private Node serialize(LinkInfo linkInfo, Document document) {
		Element elt = document.createElement(LINK_TAG_NAME);

		elt.appendChild(serialize(linkInfo.getNormal(), NORMAL_TAG_NAME, document));
		elt.appendChild(serialize(linkInfo.getHover(), HOVER_TAG_NAME, document));

		return elt;
	}

	/**
	 * Thin is written as an integer and the line type string is copied as given, without checking
	 * it against the none, solid, dotted or dashed values.
	 */
	private Node serialize(LineInfo lineInfo, String tagName, Document document) {
		Element elt = document.createElement(tagName);

		elt.setAttribute(LINETYPE_THIN_ATT_NAME,
			Integer.toString(lineInfo.getThin()));
		elt.setAttribute(LINETYPE_LINE_ATT_NAME, lineInfo.getType());

		return elt;
	}

	private Node serialize(FontInfo fontInfo, Document document) {
		// Plain fonts use the font tag; the meta-data variant reuses the same code with another
		// tag.
		return serialize(fontInfo, document, FONT_TAG_NAME);
	}

	private Node serialize(FontInfo fontInfo, Document document, String fontTag) {
		Element elt = document.createElement(fontTag);

		String[] names = fontInfo.getNames();
		StringBuffer name = new StringBuffer();

		// Joins the names with commas and no spaces; the index check avoids a trailing comma, so
		// {"Arial", "serif"} gives "Arial,serif" and an empty array gives an empty attribute.
		for (int i = 0; i < names.length; i++) {
			name.append(names[i]);
			if (i < names.length - 1) {
				name.append(',');
			}
		}

		elt.setAttribute(FONTTYPE_NAME_ATT_NAME, name.toString());
		elt.setAttribute(FONTTYPE_SIZE_ATT_NAME, Integer.toString(fontInfo
			.getSize()));
		// Unit, style and weight are copied as-is, not checked against the SkinSchema values.
		elt.setAttribute(FONTTYPE_UNIT_ATT_NAME, fontInfo.getUnit());
		elt.setAttribute(FONTTYPE_STYLE_ATT_NAME, fontInfo.getStyle());
		elt.setAttribute(FONTTYPE_WEIGHT_ATT_NAME, fontInfo.getWeight());

		return elt;
	}

	private Node serialize(ColorsInfo colors, Document document) {
		Element elt = document.createElement(COLORS_TAG_NAME);

		// Writes the six color children in a fixed order; each one goes through the ColorInfo
		// overload with its own tag.
		elt.appendChild(serialize(colors.getBodyBackground(),
			BODY_BACKGROUND_TAG_NAME, document));
		elt.appendChild(serialize(colors.getPageBackground(),
			PAGE_BACKGROUND_TAG_NAME, document));
		elt.appendChild(serialize(colors.getForeground(),
			FOREGROUND_TAG_NAME, document));
		elt.appendChild(serialize(colors.getLinkForeground(),
			LINK_FOREGROUND_TAG_NAME, document));
		elt.appendChild(serialize(colors.getLinkHover(), LINK_HOVER_TAG_NAME,
			document));
		elt.appendChild(serialize(colors.getDisabledForeground(),
			DISABLED_FOREGROUND_TAG_NAME, document));

		return elt;
	}

	private Node serialize(ColorInfo color, String tagName, Document document) {
		Element elt = document.createElement(tagName);

		// Each component is written as a decimal integer with no range check.
		elt.setAttribute(COLORTYPE_R_ATT_NAME, Integer.toString(color.getR()));
		elt.setAttribute(COLORTYPE_G_ATT_NAME, Integer.toString(color.getG()));
		elt.setAttribute(COLORTYPE_B_ATT_NAME, Integer.toString(color.getB()));

		return elt;
	}

	private Node serialize(LocalIndexInfo localIndex, Document document) {
		Element e = document.createElement(LOCAL_INDEX_TAG_NAME);

		e.appendChild(serialize(localIndex.getBorderColor(), LOCAL_INDEX_BODER_COLOR_TAG_NAME, document));
		// This tag is the same text as the image-area background tag, so the two are told apart
		// only by their parent element.
		e.appendChild(serialize(localIndex.getBackground(), LOCAL_INDEX_BACKGROUND_TAG_NAME, document));

		return e;
	}
}
