/*
 * Turns HTML text into a DOM Document under the given root name through XMLHelper, returning null,
 * after printing the stack trace, when parsing throws SAXException.
 */
package org.ralbevik.data.content;

import org.w3c.dom.Document;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.SAXException;

public abstract class HtmlContentHelper {

    public static Document toDocument(String rootName,
            String htmlText,
            String encoding)  {

        Document doc = null;
        try {
            doc = XMLHelper.buildDocument(rootName,
                    htmlText,
                    encoding);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return doc;
    }
}
