/*
 * Reads only the type of the first built-with element in a layout file, without building the
 * layout; getBuiltWithName clears name, parses the file with this object as handler and returns
 * what startElement stored.
 */
package org.ralbevik.data.layout.xml;

import java.io.File;
import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;
import org.ralbevik.xml.XMLHelper;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Permet de lire la propriété built-with d'un layout sans
 * construire toute sa structure.
 */
public class LayoutBuiltWithInfo extends DefaultHandler implements LayoutSchema {

    public String name; 
    
    public String getBuiltWithName(File f){
       name = "";
       
       try {
          SAXParser parser = XMLHelper.getSAXPerser(this);
          parser.parse(f.getAbsolutePath());
       } catch (SAXException ex) {
           ex.printStackTrace();
       } catch (IOException ex) {
           ex.printStackTrace();
       }
       
       return name;       
    }
    
    public void startElement(String uri,String localName,String qName,Attributes attributes)  throws SAXException{
    	// Only normal or negative is stored, and only while name is empty, so the first recognised
    	// built-with wins; any other value, no such element or a failed parse leaves an empty
    	// string.
    	if (localName.equals(BUILT_WITH_TAG_NAME) && (name.length() == 0)){
            String value = attributes.getValue(BUILT_WITH_TYPE_ATT_NAME);
            if (value != null)
               if (value.equals(BUILT_WITH_TYPE_NORMAL_VALUE))
                  name = BUILT_WITH_TYPE_NORMAL_VALUE;
               else if (value.equals(BUILT_WITH_TYPE_NEGATIVE_VALUE))
                  name = BUILT_WITH_TYPE_NEGATIVE_VALUE;                             
    	} 
     }
}
