/*
 * Runs an XPath query over an HTML document that NekoHTML's DOMParser has parsed into a DOM, and
 * joins the trimmed values of the matched nodes with single spaces. The File overload opens a
 * buffered stream and passes it to the stream overload. A parse, I/O or XPath failure is printed
 * and gives an empty string instead of an exception.
 */
package org.ralbevik.produce.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HTMLQuery {
    
    /**
     * Creates a new instance of HTMLQuery
     */
    public HTMLQuery() {
    }
    
    public String execute(File htmlFileName, String query) {
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(htmlFileName));
            String result = execute(in, query);
            in.close();
            return result;
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return "";
    }
    
    public String execute(InputStream streamHTML, String query) {
        String result = "";
        
        DOMParser parser = new DOMParser();
        try {
            parser.parse(new InputSource(streamHTML));
            Document doc = parser.getDocument();
            // The query should select nodes that carry a value, such as text or attribute nodes,
            // because an element node's value is null.
            NodeIterator nodeIterator = XPathAPI.selectNodeIterator(doc, query);
            Node node = nodeIterator.nextNode();
            while (node != null) {
                result += node.getNodeValue().trim();
                node = nodeIterator.nextNode();
                // A space goes in only when another node follows, so the values "a" and "b" give
                // "a b" with no trailing space.
                if (node != null) {
                    result += " ";
                }
            }
            // Values that trim to nothing still add separators: " " then "x" builds " x", and this
            // trim reduces it to "x".
            result = result.trim();
            
        } catch (SAXException sAXException) {
            sAXException.printStackTrace();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    
}
