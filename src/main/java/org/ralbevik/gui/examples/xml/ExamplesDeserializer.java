/*
 * Parses an examples XML description with SAX into a map from each xiss-web version to its
 * examples version, plus an entry under the "latest" key. deserialize(InputStream) creates a fresh
 * result map and hands this handler to the parser, and startElement fills that map as elements
 * arrive. The File overload opens a stream, delegates to the stream overload and closes the
 * stream.
 */
package org.ralbevik.gui.examples.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.xerces.parsers.SAXParser;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the examples description into a map of xiss-web version to
 * examples version (plus the "latest" entry).
 */
public class ExamplesDeserializer extends DefaultHandler implements
        ExamplesSchema
{
    private HashMap result = null;

    public HashMap deserialize(File file)
    {
        try
        {
            FileInputStream in = new FileInputStream(file);
            try
            {
                return deserialize(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Reached when the file cannot be opened, or when closing it fails, because that exception
        // replaces the map returned in the try block.
        return null;
    }

    public HashMap deserialize(InputStream in)
    {
        // Each call replaces result, so a map returned by an earlier call is not changed by later
        // parses.
        result = new HashMap();
        try
        {
            SAXParser parser = XMLHelper.getSAXPerser(this);
            parser.parse(new InputSource(in));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        // After a parse error the entries collected so far are still returned, so the map may be
        // partial but is not null.
        return result;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName,
            Attributes attributes)
    {
        if (localName.equals(TAG_LATEST))
        {
            // Stored under the key "latest", next to the version keys; a missing examples
            // attribute puts null there.
            result.put(localName, attributes.getValue(ATTR_EXAMPLES));
        }
        if (localName.equals(TAG_VERSION))
        {
            // For xiss-web="1.0,1.1" with examples="2", the split gives 1.0 and 1.1, and both map
            // to 2.
            String[] xissVersions = attributes.getValue(ATTR_XISS_WEB).split(
                    XISS_WEB_VERSION_SEPARATOR);
            String exVersion = attributes.getValue(ATTR_EXAMPLES);
            for (int i = 0; i < xissVersions.length; i++)
            {
                // When a version appears in several elements, the last element parsed wins.
                result.put(xissVersions[i], exVersion);
            }
        }
    }
}
