/*
 * Reads an XML file holding an animation element into an AnimationLoadInfo, reusing
 * SkinDeserializer's attribute parsing so both formats share defaults and the required opacity
 * attribute. deserialize clears the result field, runs the SAX parser with this handler, and
 * returns what startElement stored.
 */
package org.ralbevik.data.skin.xml;

import java.io.File;
import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;
import org.ralbevik.data.skin.AnimationLoadInfo;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AnimationSkinDeserializer extends DefaultHandler implements SkinSchema {

	/**
	 * Written by startElement during parse and read after it, so one instance handles one parse at
	 * a time.
	 */
	AnimationLoadInfo animationLoad;

	/**
	 * Deserialize the given animation skin file.
	 * 
	 * @param file
	 *            the file to read
	 * @return the animation skin
	 */
	public AnimationLoadInfo deserialize(File file) {
		animationLoad = null;
		try {
			SAXParser parser = XMLHelper.getSAXPerser(this);
			parser.parse(file.toURI().toURL().toExternalForm());
		} catch (SAXException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Null if no animation element was seen or parsing failed; with several animation elements
		// the last one wins.
		return animationLoad;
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
		if (localName.equals("animation")) {
			animationLoad = SkinDeserializer.createAnimationLoad(attributes);
		}
	}
}
