package org.ralbevik.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.parsers.XIncludeAwareParserConfiguration;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML tools shared by the readers, the writers, the editors and the build: parsers, documents,
 * serialization, XSL transforms and attribute values.
 */
public abstract class XMLHelper {

    /** The encoding used when none is given. */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /** The encoding pseudo-attribute of an XML declaration. */
    private static final Pattern ENCODING_PATTERN =
        Pattern.compile("^\\s*<\\?xml[^>]*?encoding\\s*=\\s*[\"']([^\"']+)[\"']");

    /**
     * Returns a new empty document.
     */
    public static Document createDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Parses a fragment of XHTML text as the content of a <code>rootName</code> element.
     * @param rootName the root element name.
     * @param text the fragment.
     * @param encoding the encoding named in the declaration.
     * @return the document.
     * @throws SAXException when the fragment is not well formed.
     */
    public static Document buildDocument(String rootName, String text, String encoding) throws SAXException {
        try {
            DOMParser parser = new DOMParser(noExternalConfiguration());
            parser.parse(new InputSource(new StringReader(addXMLHeader(text, rootName, encoding))));
            return parser.getDocument();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Returns a deep copy of a document.
     */
    public static Document cloneDoc(Document doc) {
        return (Document) doc.cloneNode(true);
    }

    /**
     * Serializes the content of the document's root element back to text.
     * @param doc the document.
     * @param encoding the encoding of the text.
     * @param encodeOut <code>true</code> to write the characters that the encoding cannot
     *        represent as character references.
     * @return the text.
     */
    public static String valueOf(Document doc, String encoding, boolean encodeOut) {
        StringWriter writer = new StringWriter();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, encodeOut ? charsetName(encoding) : DEFAULT_ENCODING);
            NodeList children = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                transformer.transform(new DOMSource(children.item(i)), new StreamResult(writer));
            }
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * Returns the encoding declared by an XML file.
     * @return the encoding, or <code>null</code> when the file declares none.
     */
    public static String getEncoding(File file) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
            try {
                return getEncoding(reader.readLine());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the encoding declared by an XML text.
     * @return the encoding, or <code>null</code> when the text declares none.
     */
    public static String getEncoding(String xmlText) {
        if (xmlText == null) {
            return null;
        }
        Matcher matcher = ENCODING_PATTERN.matcher(xmlText);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Returns a parser that reports to the given handler. Namespaces are on; external entities
     * and DTDs are never read.
     */
    public static SAXParser getSAXPerser(DefaultHandler handler) throws SAXException {
        SAXParser parser = new SAXParser(noExternalConfiguration());
        parser.setContentHandler(handler);
        parser.setErrorHandler(handler);
        return parser;
    }

    /**
     * A parser configuration that reads no external entity and no DTD.
     */
    private static XMLParserConfiguration noExternalConfiguration() {
        XMLParserConfiguration configuration = new XIncludeAwareParserConfiguration();
        configuration.setFeature("http://xml.org/sax/features/external-general-entities", false);
        configuration.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        configuration.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return configuration;
    }

    public static boolean hasAttribute(Attributes attributes, String name) {
        return attributes.getValue(name) != null;
    }

    public static String getAttributeValue(Attributes attributes, String name) {
        return attributes.getValue(name);
    }

    public static String getAttributeValue(Attributes attributes, String name, String defaultValue) {
        String value = attributes.getValue(name);
        return value == null ? defaultValue : value;
    }

    public static int getIntAttributValue(Attributes attributes, String name) {
        return Integer.parseInt(attributes.getValue(name));
    }

    /**
     * Reads a boolean written by {@link #serialize(boolean)}; a missing value is false.
     */
    public static boolean toBoolean(String value) {
        return Boolean.valueOf(value).booleanValue();
    }

    public static String serialize(boolean value) {
        return String.valueOf(value);
    }

    public static void serialize(Document doc, OutputStream out) {
        serialize(doc, out, DEFAULT_ENCODING);
    }

    /**
     * Writes the document, with its XML declaration, in the given encoding.
     */
    public static void serialize(Document doc, OutputStream out, String encoding) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, charsetName(encoding));
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Imports a node, with its children, into the target document.
     */
    public static Node copyDocumentNode(Document target, Node source) {
        return target.importNode(source, true);
    }

    public static Transformer getTransformer(File xsl) throws TransformerConfigurationException {
        return TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
    }

    /**
     * Transforms the source into the file. Errors are printed.
     */
    public static void transform(Transformer transformer, Source source, File out) {
        try {
            transformToFile(transformer, source, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void transform(Transformer transformer, Source source, File out, String encoding) throws IOException {
        transformer.setOutputProperty(OutputKeys.ENCODING, charsetName(encoding));
        transformToFile(transformer, source, out);
    }

    private static void transformToFile(Transformer transformer, Source source, File out) throws IOException {
        if (source instanceof StreamSource) {
            // A stream is read by a parser that fetches no DTD.
            source = new SAXSource(new SAXParser(noExternalConfiguration()), SAXSource.sourceToInputSource(source));
        }
        FileOutputStream stream = new FileOutputStream(out);
        try {
            transformer.transform(source, new StreamResult(stream));
        } catch (TransformerException e) {
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        } finally {
            stream.close();
        }
    }

    /**
     * Names the schema in the root start tag of the text, so that a validating parser checks the
     * text against it.
     */
    public static String addSchemaInfo(String xml, String rootTag, File xsd) {
        Matcher matcher = Pattern.compile("<" + Pattern.quote(rootTag) + "(?=[\\s/>])").matcher(xml);
        if (!matcher.find()) {
            return xml;
        }
        return new StringBuffer(xml).insert(matcher.end(),
                " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\""
                + xsd.toURI() + "\"").toString();
    }

    /**
     * Wraps a fragment as a document of its own: an XML declaration and a <code>rootTag</code>
     * element around the text.
     */
    public static String addXMLHeader(String text, String rootTag, String encoding) {
        return new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(charsetName(encoding))
            .append("\"?><").append(rootTag).append('>').append(text).append("</").append(rootTag)
            .append('>').toString();
    }

    /**
     * The standard name of an encoding ("iso_8859-1" gives "ISO-8859-1"); UTF-8 when none is
     * given.
     */
    private static String charsetName(String encoding) {
        return encoding == null ? DEFAULT_ENCODING : Charset.forName(encoding).name();
    }
}
