/*
 * Builds the font tree by SAX-parsing an XML file, once, from the constructor. A "generic" element
 * becomes a node under the current parent and becomes the new parent itself, and a "family"
 * element becomes a leaf under the current parent. The parentNode field is the only parse state: a
 * "fonts" start sets it to the root, a "generic" end moves it back up one level, and a "fonts" end
 * clears it. For example, fonts > generic name="serif" > family name="Times" gives root > serif >
 * Times.
 */
package org.ralbevik.gui.editor.font;

import java.io.File;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.xerces.parsers.SAXParser;
import org.ralbevik.gui.util.tree.TreeModel;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Tree model used by {@link CssFontChooser}
 */
public class FontTreeModel extends TreeModel implements ContentHandler {
	 
	private static final long serialVersionUID = 2001178112678897272L;
	private static final String FONTS_TAG = "fonts";
	private static final String GENERIC_TAG = "generic";
	private static final String FAMILY_TAG = "family";
	private static final String NAME_ATTRIBUTE = "name";
	/**
	 * Must be set before init runs, because init reads it.
	 */
	private File fontsFile;
	/**
	 * Insertion point while parsing; null before the "fonts" element starts and after it ends.
	 */
	private DefaultMutableTreeNode parentNode;
	
	/**
	 * Construct a model for the given file.
	 * @param file the file to be parsed (xml file).
	 */
	public FontTreeModel(File file) {
		// The root's user object is the tag name itself; the chooser hides the root.
		super(new DefaultMutableTreeNode(FONTS_TAG));
		fontsFile = file;
		// Parsing is synchronous, so the whole tree exists once the constructor returns.
		init();
	}

	protected void init() {
		SAXParser parser = new SAXParser();
		parser.setContentHandler(this);
		try {
			// external entities and DTDs are never resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(fontsFile.getAbsolutePath());
		} catch (SAXException e) {
			// Parse or read failures are only printed; the constructor does not throw, and the
			// tree keeps the nodes added before the failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals(FONTS_TAG))
			parentNode = null;
		else if (localName.equals(GENERIC_TAG))
			parentNode = (DefaultMutableTreeNode) parentNode.getParent();
	}

	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals(FONTS_TAG))
			parentNode = (DefaultMutableTreeNode) getRoot();
		else if (localName.equals(GENERIC_TAG)){
			// The node's user object is the name attribute's value, which the renderer and the
			// chooser cast to String.
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(attributes.getValue(NAME_ATTRIBUTE));
			parentNode.add(node);
			parentNode = node;
		} else if (localName.equals(FAMILY_TAG))
			parentNode.add(new DefaultMutableTreeNode(attributes.getValue(NAME_ATTRIBUTE)));
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}
}
