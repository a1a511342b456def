/*
 * Turns a skin XML file into a SlideShowSkinInfo tree through SAX callbacks. startElement builds a
 * bean for each known element and attaches it to the parent held in one of the context fields;
 * endElement clears most of those fields as their elements close, so shared names such as link,
 * font and background go to the parent that is open. After parsing, deserialize fills in a local
 * index from the colors when the file has none. The create helpers turn attribute sets into color,
 * line, font and animation beans, with defaults for missing optional attributes.
 */
package org.ralbevik.data.skin.xml;

import java.io.File;
import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SkinDeserializer extends DefaultHandler implements SkinSchema {

	/**
	 * Root of the tree being built; set when skin opens and never cleared by endElement.
	 */
	private SlideShowSkinInfo skinInfo;
	/**
	 * Context pointers: pageInfo, linkInfo, thumbnailInfo, componentInfo, componentStyle and
	 * localIndexInfo are non-null only while their element is open.
	 */
	private PageInfo pageInfo;
	private LinkInfo linkInfo;
	private ComponentInfo componentInfo;
	private ComponentStyleInfo componentStyle;
	/**
	 * endElement never clears this, so after image-area closes a later font, color or background
	 * element still goes to it.
	 */
	private ImageAreaInfo imageAreaInfo;
	private LocalIndexInfo localIndexInfo;
	private ThumbnailInfo thumbnailInfo;

	/**
	 * Deserialize the given skin file.
	 * 
	 * @param file
	 *            the file to read
	 * @return the skin
	 */
	public SlideShowSkinInfo deserialize(File file) {
		// Reset so this call's result comes only from this file's skin element.
		skinInfo = null;
		try {
			// This object is the handler, so the startElement and endElement callbacks below fill
			// the fields while parse runs; the file is passed as its URL string.
			SAXParser parser = XMLHelper.getSAXPerser(this);
			parser.parse(file.toURI().toURL().toExternalForm());
			// When no local-index element was read, one is built here; this path expects
			// component, image-area, colors, body-background and disabled-foreground all to have
			// been parsed.
			if (skinInfo.getComponent().getImageArea().getLocalIndex() == null) {
				LocalIndexInfo localIndexInfo = new LocalIndexInfo();
				// Name and RGB are copied into new ColorInfo objects, so later changes to the
				// local index colors do not alter the colors branch.
				ColorInfo colorInfo = new ColorInfo();
				colorInfo.setName(skinInfo.getColors().getBodyBackground()
						.getName());
				colorInfo
						.setR(skinInfo.getColors().getBodyBackground().getR());
				colorInfo
						.setG(skinInfo.getColors().getBodyBackground().getG());
				colorInfo
						.setB(skinInfo.getColors().getBodyBackground().getB());
				// Border color comes from the body background; the background set below comes from
				// the disabled foreground.
				localIndexInfo.setBorderColor(colorInfo);
				colorInfo = new ColorInfo();
				colorInfo.setName(skinInfo.getColors()
						.getDisabledForeground().getName());
				colorInfo.setR(skinInfo.getColors()
						.getDisabledForeground().getR());
				colorInfo.setG(skinInfo.getColors()
						.getDisabledForeground().getG());
				colorInfo.setB(skinInfo.getColors()
						.getDisabledForeground().getB());
				localIndexInfo.setBackground(colorInfo);
				skinInfo.getComponent().getImageArea().setLocalIndex(
						localIndexInfo);
			}
		} catch (SAXException ex) {
			// On a parse or read failure the stack trace is printed and null is returned, dropping
			// any partly built tree.
			ex.printStackTrace();
			skinInfo = null;
		} catch (IOException ex) {
			ex.printStackTrace();
			skinInfo = null;
		}
		return skinInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clears the pointer of the closing element so later siblings are not attached to it; e.g.
		// a font after page closes no longer goes to the page. skin, colors and image-area have no
		// entry here.
		if (localName.equals("page")) {
			pageInfo = null;
		} else if (localName.equals("link")) {
			linkInfo = null;
		} else if (localName.equals("thumbnail")) {
			thumbnailInfo = null;
		} else if (localName.equals("component")) {
			componentInfo = null;
		} else if (localName.equals("copyright")) {
			componentStyle = null;
		} else if (localName.equals("local-index")) {
			localIndexInfo = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Dispatches on the local name only; each branch either creates a bean and hooks it to its
		// parent or fills a field of the parent currently open. Elements not named here are
		// ignored.
		if (localName.equals("skin")) {
			skinInfo = new SlideShowSkinInfo();
			skinInfo.setName(attributes.getValue("name"));
		} else if (localName.equals("colors")) {
			// colors must open after skin and before the six color elements, which write into this
			// ColorsInfo.
			skinInfo.setColors(new ColorsInfo());
		} else if (localName.equals("body-background")) {
			skinInfo.getColors().setBodyBackground(createColor(attributes));
		} else if (localName.equals("page-background")) {
			skinInfo.getColors().setPageBackground(createColor(attributes));
		} else if (localName.equals("foreground")) {
			skinInfo.getColors().setForeground(createColor(attributes));
		} else if (localName.equals("link-foreground")) {
			skinInfo.getColors()
					.setLinkForeground(createColor(attributes));
		} else if (localName.equals("link-hover")) {
			skinInfo.getColors().setLinkHover(createColor(attributes));
		} else if (localName.equals("disabled-foreground")) {
			skinInfo.getColors().setDisabledForeground(
					createColor(attributes));
		} else if (localName.equals("page")) {
			// pageInfo stays set until page closes, so font and link elements inside the page bind
			// to it.
			pageInfo = new PageInfo();
			skinInfo.setPage(pageInfo);
			String center = attributes.getValue("center");
			// Any other value, or no attribute, leaves the page uncentered.
			pageInfo.setCentered(center != null && center.equals("yes"));
		} else if (localName.equals("link")) {
			linkInfo = new LinkInfo();
			// A thumbnail's link takes priority over the page's; with neither open the LinkInfo is
			// attached nowhere, though normal and hover still fill it.
			if (thumbnailInfo != null) {
				thumbnailInfo.setLink(linkInfo);
			} else if (pageInfo != null) {
				pageInfo.setLink(linkInfo);
			}
		} else if (localName.equals("normal")) {
			// normal and hover write into the most recent link, which must still be open since
			// endElement clears linkInfo.
			linkInfo.setNormal(createLine(attributes));
		} else if (localName.equals("hover")) {
			linkInfo.setHover(createLine(attributes));
		} else if (localName.equals("component")) {
			componentInfo = new ComponentInfo();
			skinInfo.setComponent(componentInfo);
		} else if (localName.equals("copyright")) {
			componentStyle = new ComponentStyleInfo();
			componentInfo.setCopyright(componentStyle);
		} else if (localName.equals("font")) {
			if (pageInfo != null) {
				pageInfo.setFont(createFont(attributes));
			} else if (componentStyle != null) {
				componentStyle.setFont(createFont(attributes));
			} else if (imageAreaInfo != null) {
				imageAreaInfo.setFont(createFont(attributes));
			}
		} else if (localName.equals("color")) {
			// color always targets the image area, so it must come at or after image-area.
			imageAreaInfo.setColor(createColor(attributes));
		} else if (localName.equals("background")) {
			// Inside an open local-index the background belongs to it; otherwise it goes to the
			// image area.
			if (localIndexInfo != null) {
				localIndexInfo.setBackground(createColor(attributes));
			} else {
				imageAreaInfo.setBackground(createColor(attributes));
			}
		} else if (localName.equals("image-area")) {
			imageAreaInfo = new ImageAreaInfo();
		
			// the metadata font defaults to a copy of the page font
			FontInfo fInfo = new FontInfo();

			// Requires the page and its font to be parsed already; the names array is cloned so
			// the two fonts do not share one array, while the other values are copied.
			FontInfo pFInfo = skinInfo.getPage().getFont();

			fInfo.setNames((String[]) pFInfo.getNames().clone());
			fInfo.setSize(pFInfo.getSize());
			fInfo.setStyle(pFInfo.getStyle());
			fInfo.setUnit(pFInfo.getUnit());
			fInfo.setWeight(pFInfo.getWeight());

			// A later meta-data element replaces this default.
			imageAreaInfo.setMetadataFont(fInfo);

			// component must be open before image-area.
			componentInfo.setImageArea(imageAreaInfo);
			String margin = attributes.getValue("margin");
			if (margin != null) {
				// margin is optional: absent leaves 0, a non-numeric value throws
				// NumberFormatException.
				imageAreaInfo.setMargin(Integer.parseInt(margin));
			}
		} else if (localName.equals("current")) {
			thumbnailInfo.setCurrent(createLine(attributes));
		} else if (localName.equals("border")) {
			imageAreaInfo.setBorder(createLine(attributes));
		} else if (localName.equals("thumbnail")) {
			thumbnailInfo = new ThumbnailInfo();
			componentInfo.setThumbnail(thumbnailInfo);
		} else if (localName.equals("current")) {
			thumbnailInfo.setCurrent(createLine(attributes));
		} else if (localName.equals("meta-data")) {
			// meta-data carries font attributes itself and overrides the copy made at image-area.
			imageAreaInfo.setMetadataFont(createFont(attributes));
		} else if (localName.equals("local-index")) {
			// While local-index is open, background elements are redirected to it.
			localIndexInfo = new LocalIndexInfo();
			imageAreaInfo.setLocalIndex(localIndexInfo);
		} else if (localName.equals("border-color")) {
			localIndexInfo.setBorderColor(createColor(attributes));
		} else if (localName.equals("animation")) {
			// Replaces the default that getAnimationLoad would otherwise create lazily.
			imageAreaInfo.setAnimationLoad(createAnimationLoad(attributes));
		}
	}

	/**
	 * Static and package-visible so AnimationSkinDeserializer can share it. Unknown or missing
	 * background and icon-style values leave the defaults white and default; e.g.
	 * icon-style="earth" background="black" opacity="0.8" gives style 6 on background 1, so
	 * iconName() returns "earth-black.gif".
	 */
	static AnimationLoadInfo createAnimationLoad(Attributes attributes) {
		AnimationLoadInfo animationLoadInfo = new AnimationLoadInfo();

		String backg = attributes.getValue("background");
		if ("white".equals(backg)) {
			animationLoadInfo
					.setBackground(AnimationLoadInfo.BACKGROUND_WHITE);
		} else if ("black".equals(backg)) {
			animationLoadInfo
					.setBackground(AnimationLoadInfo.BACKGROUND_BLACK);
		}

		String icStyle = attributes.getValue("icon-style");
		if ("default".equals(icStyle)) {
			animationLoadInfo.setIconStyle(AnimationLoadInfo.ICON_STYLE_DEFAULT);
		} else if ("bar".equals(icStyle)) {
			animationLoadInfo.setIconStyle(AnimationLoadInfo.ICON_STYLE_BAR);
		} else if ("flower".equals(icStyle)) {
			animationLoadInfo.setIconStyle(AnimationLoadInfo.ICON_STYLE_FLOWER);
		} else if ("pike".equals(icStyle)) {
			animationLoadInfo.setIconStyle(AnimationLoadInfo.ICON_STYLE_PIKE);
		} else if ("roller".equals(icStyle)) {
			animationLoadInfo.setIconStyle(AnimationLoadInfo.ICON_STYLE_ROLLER);
		} else if ("wheel-sthrobber".equals(icStyle)) {
			animationLoadInfo
					.setIconStyle(AnimationLoadInfo.ICON_STYLE_WHELL_THROBBER);
		} else if ("earth".equals(icStyle)) {
			animationLoadInfo.setIconStyle(AnimationLoadInfo.ICON_STYLE_EARTH);
		} else if ("movie".equals(icStyle)) {
			animationLoadInfo.setIconStyle(AnimationLoadInfo.ICON_STYLE_MOVIE);
		}

		// opacity is required: a missing attribute makes Float.parseFloat throw
		// NullPointerException, a non-numeric one NumberFormatException; the value is not clamped.
		animationLoadInfo.setOpacity(Float.parseFloat(attributes
				.getValue("opacity")));

		return animationLoadInfo;
	}

	/**
	 * Create a line info from an attributes.
	 * 
	 * @param attributes
	 *            the XML element attributes
	 * @return the line
	 */
	public LineInfo createLine(Attributes attributes) {
		LineInfo line = new LineInfo();

		String val = attributes.getValue("thin");
		// Absent thin means 1; e.g. line="dashed" with no thin gives thickness 1 and type
		// "dashed".
		line.setThin(val == null ? 1 : Integer.parseInt(val));

		val = attributes.getValue("line");
		// The type comes from the line attribute and is stored as given, without checking it
		// against the constants; absent gives NONE.
		line.setType(val == null ? LineInfo.NONE : val);

		return line;
	}

	/**
	 * Create a font info from an attributes.
	 * 
	 * @param attributes
	 *            the XML element attributes
	 * @return the font
	 */
	public FontInfo createFont(Attributes attributes) {
		FontInfo font = new FontInfo();

		// comma separated font names; single quotes become double quotes
		String names = attributes.getValue("name");
		// name is required, since split on null throws NullPointerException; parts are not
		// trimmed, so "'My Font', serif" gives "\"My Font\"" and " serif".
		String[] tabName = names.split(",");

		for (int i = 0; i < tabName.length; i++) {
			tabName[i] = tabName[i].replace('\'', '"');
		}

		font.setNames(tabName);

		// unit is read only with size: without size both are left unset, and with size but no unit
		// the unit is "%".
		if (XMLHelper.hasAttribute(attributes, "size")) {
			font.setSize(Integer.parseInt(attributes.getValue("size")));
			String val = attributes.getValue("unit");
			font.setUnit(val == null ? "%" : val);
		}

		// style and weight each fall back to "normal" when absent.
		font.setStyle(attributes.getValue("style"));
		if (font.getStyle() == null) {
			font.setStyle("normal");
		}

		font.setWeight(attributes.getValue("weight"));
		if (font.getWeight() == null) {
			font.setWeight("normal");
		}

		return font;
	}

	/**
	 * Create a color from an attributes.
	 * 
	 * @param attributes
	 *            the XML element attributes
	 * @return the color
	 */
	public ColorInfo createColor(Attributes attributes) {
		ColorInfo color = new ColorInfo();

		// r, g and b are all required and parsed as decimal ints with no range check; no color
		// name is set here.
		color.setR(Integer.parseInt(attributes.getValue("r")));
		color.setG(Integer.parseInt(attributes.getValue("g")));
		color.setB(Integer.parseInt(attributes.getValue("b")));

		return color;
	}
}
