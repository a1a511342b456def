/*
 * Builds a SlideShowContentInfo from a slideshow XML file, acting as its own SAX handler.
 * deserialize resets the state, reads the file's encoding, runs the parser and then sets file and
 * encoding on the result. startElement creates the slideshow, sections, images and their parts,
 * and endElement attaches each finished image to its section's list, each list to its section and
 * the section list to the slideshow, so the fields carry state between callbacks. Inside
 * htmlDescription and htmlComment blocks, tags and text are copied into a separate DOM document
 * instead.
 */
package org.ralbevik.data.content.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.ralbevik.data.content.ImageDescInfo;
import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.ImageMetaData;
import org.ralbevik.data.content.SectionInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContentDeserializer extends DefaultHandler implements ContentSchema {

	SlideShowContentInfo slideShow;
	SectionInfo section;
	ArrayList images;
	ArrayList sections;
	ImageInfo image;
	/**
	 * htmlDoc is non-null only while inside an HTML block; currentElement is the node that new
	 * children and text are appended to.
	 */
	private Document htmlDoc = null;
	private Element currentElement = null;
	private String encoding;
	
    
	public ContentDeserializer() {
		slideShow = null;
		section = null;
	}
	
	public SlideShowContentInfo deserialize(File file) {
		slideShow = null;
		section = null;
		
		encoding = XMLHelper.getEncoding(file);
		
		try{
			SAXParser parser = XMLHelper.getSAXPerser(this);
		    InputStream in= new FileInputStream(file);
		    try {
		        parser.parse(new InputSource(in));
		    } finally {
		        in.close();
		    }
		    slideShow.setFile(file);
		    slideShow.setEncoding(encoding);
		}catch(IOException e){
			// Parse and I/O errors are printed, and the slideshow built so far is returned, which
			// may be null.
			e.printStackTrace();
		}  catch (SAXException e) {
			e.printStackTrace();
		}
		return slideShow;
	}
	
	public void characters (char cbuf[], int start, int len) throws SAXException {
		// Text outside HTML blocks is ignored, since plain values come from attributes; SAX may
		// split one text run over several calls, giving adjacent text nodes.
		if (currentElement != null) {
			String str = new String(cbuf, start, len);
			if (str.length() > 0)
				currentElement.appendChild(htmlDoc.createTextNode(str));
		}
	}

	/**
	 * This is a SAX2 DefaultHandler method
	 */
	
	public void startElement(String uri, String localName, String qName, Attributes attributes)  {
		// case 1: inside an HTML block, the tag is copied into the HTML document
		if (htmlDoc != null) {
			// Attributes are copied by local name only, and while in copy mode even tags named
			// like schema elements are copied as HTML.
			Element e = htmlDoc.createElement(localName);
			for (int i = 0; i < attributes.getLength(); i++) 
				e.setAttribute(attributes.getLocalName(i), attributes.getValue(i));
			currentElement.appendChild(e);
			currentElement = e;
		}
		// case 2: this tag is OK
		else if (localName.equals(SLIDESHOW_CONTENT_TAG_NAME)) {
			slideShow = new SlideShowContentInfo();
			slideShow.setName(attributes.getValue(SLIDESHOW_CONTENT_NAME_ATT_NAME));
			sections = new ArrayList();
		}
		else if (localName.equals(INFO_TAG_NAME)) {
			// A theme attribute, when present, stands in for description. With an HTML description
			// there is no description attribute, so the string is set to null here and the HTML
			// document arrives later at the htmlDescription end tag.
			if (XMLHelper.hasAttribute(attributes, INFO_THEME_ATT_NAME)) {
				slideShow.getDescription().setStringValue(attributes.getValue(INFO_THEME_ATT_NAME));
				slideShow.getTitle().setValue(attributes.getValue(INFO_TITLE_ATT_NAME));
			} else {
				slideShow.getTitle().setValue(attributes.getValue(INFO_TITLE_ATT_NAME));
				slideShow.getDescription().setStringValue(attributes.getValue(INFO_DESCRIPTION_ATT_NAME));
			}
		}
		else if (localName.equals(HTML_DESCRIPTION_TAG_NAME)) {
			htmlDoc = initHtmlDoc(localName);
		}
		else if (localName.equals(IMAGES_TAG_NAME)) {
			slideShow.setImagesDirName(attributes.getValue(IMAGES_IMAGES_ATT_NAME));
			slideShow.setThumbnailsDirName(attributes.getValue(IMAGES_THUMBNAILS_ATT_NAME));
		}
		else if (localName.equals(PREVIOUS_SHOW_TAG_NAME)) {
			slideShow.setPrevious(attributes.getValue(TYPESLIDESHOWREF_HREF_ATT_NAME), 
					attributes.getValue(TYPESLIDESHOWREF_TEXT_ATT_NAME));
		}
		else if (localName.equals(NEXT_SHOW_TAG_NAME)) {
			slideShow.setNext(attributes.getValue(TYPESLIDESHOWREF_HREF_ATT_NAME), 
					attributes.getValue(TYPESLIDESHOWREF_TEXT_ATT_NAME));
		}
		else if (localName.equals(SECTION_TAG_NAME))  {
			deserializeSection(attributes);
		}
		else if (localName.equals(IMAGE_TAG_NAME)) {
			image = deserializeImage(attributes);
		}
		else if (localName.equals(HTML_COMMENT_TAG_NAME)) {
			htmlDoc = initHtmlDoc(localName);
		}
		else if (localName.equals(META_DATA_TAG_NAME)) {
			// meta-data, main-image, original-image and thumbnail are expected only inside an
			// image element, since they write to the image set at its start tag.
			image.setMetaData(deserializeMetaData(attributes));
		}
		else if (localName.equals(MAIN_IMAGE_TAG_NAME)) {
			image.setMainImageDesc(deserializeImageDesc(attributes));
		}
		else if (localName.equals(ORIGINAL_IMAGE_TAG_NAME)) {
			image.setOriginalImageDesc(deserializeImageDesc(attributes));
		}
		else if (localName.equals(THUMBNAIL_TAG_NAME)) {
			image.setThumbnailDesc(deserializeImageDesc(attributes));
		}
	}

	/**
	 * This is a SAX2 DefaultHandler method
	 */
	public void endElement(String uri, String localName, String qName) {
		// The two HTML block end tags are checked before the generic htmlDoc case so that closing
		// a block ends copy mode; any other end tag inside a block moves currentElement back to
		// its parent.
		if (localName.equals(IMAGE_TAG_NAME)) {
			images.add(image);
			image = null;
		}
		else if (localName.equals(SECTION_TAG_NAME)) {
			section.setImages(images);
			images = null;
		}
		else if (localName.equals(SLIDESHOW_CONTENT_TAG_NAME)) {
			slideShow.setSections(sections);
			section = null;
			sections = null;
		}
		else if (localName.equals(HTML_DESCRIPTION_TAG_NAME)) {
			slideShow.getDescription().setHtmlValue (htmlDoc);
			htmlDoc = null;
			currentElement = null;
		}
		else if (localName.equals(HTML_COMMENT_TAG_NAME)) {
			image.setHtmlValue(htmlDoc);
			htmlDoc = null;
			currentElement = null;
		}
		else if (htmlDoc != null) 
			currentElement = (Element) currentElement.getParentNode();
	}
	
	private void deserializeSection(Attributes att) {
		section = new SectionInfo();
		String title = att.getValue(SECTION_TITLE_ATT_NAME);
		if (title != null) section.setTitle(title);
		sections.add(section);
		// Each section gets a fresh list, which collects images until the section end tag hands it
		// to the section.
		images = new ArrayList();
	}
	
	private ImageInfo deserializeImage(Attributes att) {
		String name = att.getValue(IMAGE_FILENAME_ATT_NAME);
		// number must be present and an integer; otherwise Integer.parseInt throws
		// NumberFormatException, which deserialize does not catch.
		int number = Integer.parseInt(att.getValue(IMAGE_NUMBER_ATT_NAME));
		ImageInfo iInfo = new ImageInfo(name, number);
		iInfo.setStringValue(att.getValue(IMAGE_COMMENT_ATT_NAME));
		return iInfo;
	}
	
	private ImageMetaData deserializeMetaData(Attributes att) {
		String type = att.getValue(IMAGE_METADATA_TYPE_ATT_NAME);
		// image types: 0 = digital, 1 = film, 2 = processing, 3 = unknown
		int mDataType = 3;
		// A missing type reads as digital, "argentic" and "film" both read as film, and any
		// unrecognised value keeps the unknown code.
		if (type == null) {
			mDataType = 0;
		} else if (type.equals(IMAGE_METADATA_TYPE_DIGITAL)) {
			mDataType = 0;
		} else if (type.equals(IMAGE_METADATA_TYPE_ARGENTIC) || type.equals(IMAGE_METADATA_TYPE_FILM)) {
			mDataType = 1;
		} else if (type.equals(IMAGE_METADATA_TYPE_PROCESSING)) {
			mDataType = 2;
		} else if (type.equals(IMAGE_METADATA_TYPE_UNKNOWN)) {
			mDataType = 3;
		}
		
		ImageMetaData metaData = new ImageMetaData(mDataType);
		// Every attribute, type included, is stored in the metadata under its local name.
		for (int i = 0; i < att.getLength(); i++) {
			String key = att.getLocalName(i);
			// normalizes localized "flash" values to "yes" / "no"
			if (mDataType == 0 && key.equals("flash")) {
				String v = att.getValue(i);
				if (v != null) {
					if (v.equals("yes") || v.equals("no"))
						metaData.put(key, v);
					else
						metaData.put(key, (v.startsWith("no") || v.startsWith("sans")) ? "no" : "yes");
				}
			} else
				metaData.put(key, att.getValue(i));
		}
		return metaData;
	}
	
	private ImageDescInfo deserializeImageDesc(Attributes att) {
		ImageDescInfo imgDesc = new ImageDescInfo(); 
		imgDesc.setExtension(att.getValue(TYPEIMAGEINFO_EXTENTION_ATT_NAME));
		// width and height follow the same parseInt rule as the image number.
		imgDesc.setWidth(Integer.parseInt(att.getValue(TYPEIMAGEINFO_WIDTH_ATT_NAME)));
		imgDesc.setHeight(Integer.parseInt(att.getValue(TYPEIMAGEINFO_HEIGHT_ATT_NAME)));
		return imgDesc;
	}
	
	/**
	 * Sets htmlDoc and currentElement itself; the root is named after the block tag, the element
	 * ContentSerializer later copies back under the same name.
	 */
	private Document initHtmlDoc(String rootTag) {
		htmlDoc = XMLHelper.createDocument();
		currentElement = htmlDoc.createElement(rootTag);
		htmlDoc.appendChild(currentElement);
		return htmlDoc;
	}
	
};
