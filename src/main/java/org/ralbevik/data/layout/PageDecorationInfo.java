package org.ralbevik.data.layout;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.ralbevik.xml.XMLHelper;

/** Container for page decoration information.<br>
 * This is an abstract representation of "header", "footer", "right margin" and "left margin"
 * espaces of the slideshow page. It is represented internally by an XHTML fragment, held
 * in a {@link org.w3c.dom.Document} object.
 */
public class PageDecorationInfo {
	public static final String HEADER = "Header";
	public static final String LEFT_MARGIN = "Left Margin";
	public static final String RIGHT_MARGIN = "Right Margin";
	public static final String FOOTER = "Footer";
	
	/**
	 * Maps each decoration type label to the XML element name used as the fragment's root, e.g.
	 * "Left Margin" to "left-margin". Any label not listed maps to null.
	 */
	public static final HashMap elements = new HashMap();
	static {
		elements.put(HEADER, "header");
		elements.put(LEFT_MARGIN, "left-margin");
		elements.put(RIGHT_MARGIN, "right-margin");
		elements.put(FOOTER, "footer");
	}

	private String decorationType;
	private Document content;
	
	public PageDecorationInfo(String decorationType) {
		this(decorationType, XMLHelper.createDocument());
		// This runs after the delegated constructor has stored the new document in content. The
		// empty document gets one root element named from the type.
		Element e = content.createElement((String)elements.get(decorationType));
		content.appendChild(e);
	}
	
	/**
	 * The document is stored as given. No root element is added.
	 */
	public PageDecorationInfo(String decorationType, Document content) {
		this.decorationType = decorationType;
		this.content = content;
	}
	
	public Document getContent() {
		return content;
	}
	public void setContent(Document content) {
		this.content = content;
	}
	public String toString() {
		return decorationType;
	}
	public String getDecorationType() {
		return decorationType;
	}
	public String getElement() {
		return (String)elements.get(decorationType);
	}
	public boolean isHeader() {
		return HEADER.equals(decorationType);
	}
	public boolean isLeftMargin() {
		return LEFT_MARGIN.equals(decorationType);
	}
	public boolean isRightMargin() {
		return RIGHT_MARGIN.equals(decorationType);
	}
	public boolean isFooter() {
		return FOOTER.equals(decorationType);
	}
}
