/*
 * Reads a layout XML file with SAX and picks up only a few elements: skin, animation,
 * thumbnails-info, the two local index kinds and image-location-on-map. Each one is built from its
 * element's attributes by static factories on FullLayoutDeserialiser and stored on a
 * SlideShowLayoutInfo. deserialize creates that object before parsing, and the startElement
 * callbacks depend on it.
 */
package org.ralbevik.data.layout.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MinimalLayoutDeserializer extends DefaultHandler implements LayoutSchema
{
    private SlideShowLayoutInfo layout;
    
    public MinimalLayoutDeserializer()
    {
    }
    
    /**
     * A new layout is made for each call and the file is recorded on it. IO and SAX errors are
     * only printed, and whatever was read before the failure is still returned.
     */
    public SlideShowLayoutInfo deserialize(File file)
    {
	layout = new SlideShowLayoutInfo();
	layout.setFile(file);
	try
	{
	    SAXParser parser = XMLHelper.getSAXPerser(this);
	    
	    InputStream in = new FileInputStream(file);
	    try
	    {
		parser.parse(new InputSource(in));
	    }
	    finally
	    {
		in.close();
	    }
	    
	}
	catch(IOException e)
	{
	    e.printStackTrace();
	}
	catch(SAXException e)
	{
	    e.printStackTrace();
	}
	return layout;
    }

    /**
     * Only attributes are read. Any other element, and the content of a matched one, has no
     * effect. Both local index kinds go through setLocalIndexInfo.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
	if(localName.equals("skin"))
	{
	    layout.setSkin(FullLayoutDeserialiser.createSkinfInfo(attributes));
	}
	else if(localName.equals("animation"))
	{
	    layout.setAnimation(FullLayoutDeserialiser.createAnimationInfo(attributes));
	}
	else if(localName.equals("thumbnails-info"))
	{
	    layout.setThumbnailsInfo(FullLayoutDeserialiser.createThunailsInfoInfo(attributes));
	}
	else if("local-index-standard".equals(localName))
        {
            layout.setLocalIndexInfo(FullLayoutDeserialiser.createLocalIndexSrandard(attributes));
        }
	else if("local-index-google-maps".equals(localName))
        {
            layout.setLocalIndexInfo(FullLayoutDeserialiser.createLocalIndexGoogleMaps(attributes));
        }
	else if("image-location-on-map".equals(localName))
	{
	    layout.setImageLocationOnMap(FullLayoutDeserialiser.createGoogleMapsInfo(attributes));
	}
    }
}
