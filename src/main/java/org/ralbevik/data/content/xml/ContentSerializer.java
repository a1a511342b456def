/*
 * Writes a SlideShowContentInfo as XML in the format ContentDeserializer reads. The overloads
 * narrow from a file name to a File, a stream and finally an empty DOM Document, which is filled
 * with a slideshow-content root holding info, optional previous-show and next-show, and an images
 * element with the sections and their images. The stream overload then writes the document with
 * XMLHelper.serialize in the chosen encoding. I/O errors from opening or closing the file are
 * printed rather than thrown.
 */
package org.ralbevik.data.content.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.ralbevik.data.content.ImageDescInfo;
import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.ImageMetaData;
import org.ralbevik.data.content.SectionInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.SlideShowRefInfo;
import org.ralbevik.xml.XMLHelper;

/**
 * This class is responsible for writing a slide show as an XML document.
 */
public class ContentSerializer implements ContentSchema {


	private String encoding;
	
	public ContentSerializer() {
		this(null);
	}
	
	public ContentSerializer(String encoding) {
		this.encoding = encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public void serialize(String fileName, SlideShowContentInfo slideShow) {
		serialize(new File(fileName), slideShow);
	}
	
	public void serialize(File file, SlideShowContentInfo slideShow) {
		try{
			FileOutputStream out = new FileOutputStream(file);
			try {
				serialize(out, slideShow);
			} finally {
				out.close();
			}
		} catch(IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Writes back to the file the slideshow was read from, so getFile must not be null.
	 */
	public void serialize(SlideShowContentInfo slideshow) {
		serialize(slideshow.getFile(), slideshow);
	}
	
	public void serialize(OutputStream out, SlideShowContentInfo slideShow) {
		Document outDoc = XMLHelper.createDocument();
		serialize(outDoc, slideShow);
		// A null encoding is filled in from the first slideshow written and then kept, so later
		// calls on the same serializer reuse it.
		if (encoding == null)
			encoding = slideShow.getEncoding();
		XMLHelper.serialize(outDoc, out, encoding);
	}
	
	
	public void serialize(Document outDoc, SlideShowContentInfo slideShow) {
		// outDoc must have no document element yet, since a DOM document allows only one.
		Element root = outDoc.createElement(SLIDESHOW_CONTENT_TAG_NAME);
		outDoc.appendChild(root);
		root.setAttribute(SLIDESHOW_CONTENT_NAME_ATT_NAME, slideShow.getName());
		
		Element eltInfo = outDoc.createElement(INFO_TAG_NAME);
		eltInfo.setAttribute(INFO_TITLE_ATT_NAME, slideShow.getTitle().getValue());
		
		// The HTML description's root element is nested in info in place of the description
		// attribute, which sends the reader down its HTML branch.
		if (slideShow.getDescription().isHtmlContent()) 
			eltInfo.appendChild(XMLHelper.copyDocumentNode(outDoc, slideShow.getDescription().getHtmlValue().getDocumentElement()));
		else
			eltInfo.setAttribute(INFO_DESCRIPTION_ATT_NAME, slideShow.getDescription().getStringValue());
		root.appendChild(eltInfo);
		
		if (slideShow.hasPreviousLink())
			root.appendChild(serialize(outDoc, PREVIOUS_SHOW_TAG_NAME, slideShow.getPrevious()));
			
		if (slideShow.hasNextLink())
			root.appendChild(serialize(outDoc, NEXT_SHOW_TAG_NAME, slideShow.getNext()));
		
		Element eltSections = outDoc.createElement(IMAGES_TAG_NAME);
		eltSections.setAttribute(IMAGES_IMAGES_ATT_NAME, slideShow.getImagesDirName());
		eltSections.setAttribute(IMAGES_THUMBNAILS_ATT_NAME, slideShow.getThumbnailsDirName());
		
		for (Iterator i = slideShow.getSections().iterator(); i.hasNext();) {
			eltSections.appendChild(serialize(outDoc, (SectionInfo) i.next()));
		}
		root.appendChild(eltSections);
		return;
	}
	
	private Node serialize(Document outDoc, SectionInfo section) {
		Element elt = outDoc.createElement(SECTION_TAG_NAME);
		String value = section.getTitle();
		if (value != null) {
			elt.setAttribute(SECTION_TITLE_ATT_NAME, value);
		}
		for (Iterator i = section.getImages().iterator(); i.hasNext();) {
			elt.appendChild(serialize(outDoc, (ImageInfo)i.next()));
		}
		return elt;
	}

	private Node serialize(Document outDoc, ImageInfo image) {
		Element elt = outDoc.createElement(IMAGE_TAG_NAME);
		elt.setAttribute(IMAGE_NUMBER_ATT_NAME, Integer.toString(image.getNumber()));
		elt.setAttribute(IMAGE_FILENAME_ATT_NAME, image.getFileName());
		
		if (image.isHtmlContent()) 
			elt.appendChild(XMLHelper.copyDocumentNode(outDoc, image.getHtmlComment().getDocumentElement()));
		else
			elt.setAttribute(IMAGE_COMMENT_ATT_NAME, image.getComment());
		
		if (image.getMetaData() != null)
			elt.appendChild(serialise(outDoc, image.getMetaData()));
		// The main image description is always written; original and thumbnail only when the image
		// reports having them.
		elt.appendChild(serialize(outDoc, MAIN_IMAGE_TAG_NAME, image.getMainImageDesc()));
		if (image.hasOriginalImage())
			elt.appendChild(serialize(outDoc, ORIGINAL_IMAGE_TAG_NAME, image.getOriginalImageDesc()));
		if (image.hasThumbnail())
			elt.appendChild(serialize(outDoc, THUMBNAIL_TAG_NAME, image.getThumbnailDesc()));
		return elt;
	}
	
	private Node serialise(Document outDoc, ImageMetaData metaData) {
		// Type 1 is written as "film"; a code outside 0 to 3 gets no type attribute, which the
		// reader then takes as digital (0).
		Element e = outDoc.createElement(META_DATA_TAG_NAME);

		// image types: 0 = digital, 1 = film, 2 = processing, 3 = unknown
		switch (metaData.getImageType()) {
		case 0:
			e.setAttribute(IMAGE_METADATA_TYPE_ATT_NAME, IMAGE_METADATA_TYPE_DIGITAL);
			break;
		case 1:
			e.setAttribute(IMAGE_METADATA_TYPE_ATT_NAME, IMAGE_METADATA_TYPE_FILM);
			break;
		case 2:
			e.setAttribute(IMAGE_METADATA_TYPE_ATT_NAME, IMAGE_METADATA_TYPE_PROCESSING);
			break;
		case 3:
			e.setAttribute(IMAGE_METADATA_TYPE_ATT_NAME, IMAGE_METADATA_TYPE_UNKNOWN);
			break;
		}

	    for (Iterator i = metaData.getMetadatas().keySet().iterator(); i.hasNext(); ) {
	    	String key = (String)i.next();
	    	String value = metaData.get(key);
	    	// Keys whose value is null are left out.
	    	if (value != null)
	    		e.setAttribute(key, value);
	    }
		return e;
	}

	private Node serialize(Document outDoc, String tagName, ImageDescInfo imgDesc) {
		Element elt = outDoc.createElement(tagName);
		elt.setAttribute(TYPEIMAGEINFO_EXTENTION_ATT_NAME, imgDesc.getExtension());
		// Width and height are written as decimal strings, which the reader parses back with
		// Integer.parseInt.
		elt.setAttribute(TYPEIMAGEINFO_WIDTH_ATT_NAME, Integer.toString(imgDesc.getWidth()));
		elt.setAttribute(TYPEIMAGEINFO_HEIGHT_ATT_NAME, Integer.toString(imgDesc.getHeight()));
		return elt;
	}

	private Node serialize(Document outDoc, String tagName, SlideShowRefInfo refShow) {
		Element elt = outDoc.createElement(tagName);
		// The link type is not stored; the tag name carries it, and the reader rebuilds it through
		// setPrevious or setNext.
		elt.setAttribute(TYPESLIDESHOWREF_HREF_ATT_NAME, refShow.getHref());
		elt.setAttribute(TYPESLIDESHOWREF_TEXT_ATT_NAME, refShow.getText());
		return elt;
	}
	
}
