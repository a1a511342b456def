/*
 * Tests XMLHelper's static helpers through round trips: the encoding is read from an XML
 * declaration in a file or a string, a boolean is written and read back, a DOM is written in a
 * named charset and reparsed with Xerces, a fragment document is built and its text read back, a
 * stylesheet with a parameter is run into a file, and schema attributes are put into a tag.
 * Temporary files come from write and are deleted when the JVM exits.
 */
package org.ralbevik.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.parsers.DOMParser;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLHelperTest {

    /**
     * Writes with FileWriter's platform default charset, which is enough because every text passed
     * here is ASCII.
     */
    private static File write(String suffix, String text) throws Exception {
        File f = File.createTempFile("xmlhelper", suffix);
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void readsTheEncodingOfTheDeclaration() throws Exception {
        assertEquals("ISO-8859-1", XMLHelper.getEncoding(write(".xml", "<?xml version=\"1.0\" encoding='ISO-8859-1'?>\n<a/>")));
        assertEquals("UTF-8", XMLHelper.getEncoding("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><a/>"));
        // An encoding attribute on an element rather than in the declaration must not count.
        assertNull(XMLHelper.getEncoding("<?xml version=\"1.0\"?><a encoding=\"x\"/>"));
        assertNull(XMLHelper.getEncoding("plain text"));
    }

    @Test
    public void readsBackTheBooleanItWrites() {
        assertTrue(XMLHelper.toBoolean(XMLHelper.serialize(true)));
        assertFalse(XMLHelper.toBoolean(XMLHelper.serialize(false)));
        // A null string reads as false.
        assertFalse(XMLHelper.toBoolean(null));
    }

    @Test
    public void serializesAndParsesBackInIso88591() throws Exception {
        Document doc = XMLHelper.createDocument();
        Element root = doc.createElement("index");
        // The value holds é, which ISO-8859-1 has, and €, which it lacks, plus an ampersand, so
        // the check below passes only if all three survive writing and reparsing.
        root.setAttribute("text", "caf\u00e9 & \u20ac");
        doc.appendChild(root);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The name is given as IndexSerializer gives it.
        XMLHelper.serialize(doc, out, "iso_8859-1");
        byte[] bytes = out.toByteArray();
        // ISO-8859-1 maps each byte to one char, so the declaration text reads back unchanged.
        String text = new String(bytes, "ISO-8859-1");
        // The declaration must carry the canonical name, even though "iso_8859-1" was passed in.
        assertEquals("ISO-8859-1", XMLHelper.getEncoding(text));
        DOMParser parser = new DOMParser();
        // Xerces decodes the bytes using only the declaration that was written.
        parser.parse(new InputSource(new ByteArrayInputStream(bytes)));
        assertEquals("caf\u00e9 & \u20ac", parser.getDocument().getDocumentElement().getAttribute("text"));
    }

    @Test
    public void buildsAFragmentAndGivesItsTextBack() throws Exception {
        Document doc = XMLHelper.buildDocument("htmlComment", "a <b>bold</b> \u20ac", "ISO-8859-1");
        assertEquals("htmlComment", doc.getDocumentElement().getNodeName());
        assertEquals("a <b>bold</b> \u20ac", XMLHelper.valueOf(doc, "ISO-8859-1", false));
        // With the flag set, the character outside the charset comes back as a numeric reference:
        // € is U+20AC, which is 8364 in decimal.
        assertEquals("a <b>bold</b> &#8364;", XMLHelper.valueOf(doc, "ISO-8859-1", true));
        try {
            XMLHelper.buildDocument("htmlComment", "<b>open", "UTF-8");
            // Reached only if no exception was thrown, and it then fails the test.
            assertTrue("a broken fragment is refused", false);
        } catch (SAXException expected) {
        }
    }

    @Test
    public void transformsIntoAFile() throws Exception {
        File xsl = write(".xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output method=\"text\"/><xsl:param name=\"p\"/>"
            + "<xsl:template match=\"/\"><xsl:value-of select=\"$p\"/>:<xsl:value-of select=\"count(//e)\"/></xsl:template>"
            + "</xsl:stylesheet>");
        // The DOCTYPE names a DTD that is never fetched.
        File in = write(".xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE r SYSTEM \"http://dtd.invalid/r.dtd\">\n<r><e/><e/></r>");
        File out = File.createTempFile("xmlhelper", ".txt");
        out.deleteOnExit();
        Transformer transformer = XMLHelper.getTransformer(xsl);
        transformer.setParameter("p", "n");
        XMLHelper.transform(transformer, new StreamSource(in), out);
        // The stylesheet prints parameter p, a colon, then the count of e elements: "n" and 2 give
        // "n:2".
        assertEquals("n:2", new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8"));
    }

    @Test
    public void namesTheSchemaInTheRootTag() {
        // The attributes must go into the first skin tag, not the empty skins tag before it, and
        // the File becomes a file: URL.
        String xml = XMLHelper.addSchemaInfo("<?xml version=\"1.0\"?><skins/><skin name=\"a\"/>", "skin", new File("/x/s.xsd"));
        assertEquals("<?xml version=\"1.0\"?><skins/><skin xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:noNamespaceSchemaLocation=\"file:/x/s.xsd\" name=\"a\"/>", xml);
    }
}
