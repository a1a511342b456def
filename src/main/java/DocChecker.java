/*
 * Counts occurrences of one element name in an XML file with a SAX parser, restarting the count at
 * each section element and optionally echoing element names inside one chosen section; the fields
 * carry state between startElement callbacks.
 */
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocChecker extends DefaultHandler {

  public static void main(String args[]) {
    System.out.println("DocChecker");
    // The first argument is the XML file and the second the element name to count.
    File f = new File(args[0]);
    String eltName = args[1];
    DocChecker checker = new DocChecker(eltName);
    if (args.length > 2)
      checker.sectionId = args[2];
    SAXParserFactory spFactory = SAXParserFactory.newInstance();

    try {
      SAXParser parser = spFactory.newSAXParser();
      parser.parse(f, checker);
    } catch(ParserConfigurationException e) {
      e.printStackTrace();
    } catch(SAXException e) {
      System.out.println(e.getClass());
      // The printed count covers only elements seen since the most recent section start.
      System.out.println(eltName + " count = " + checker.eltCount);
      e.printStackTrace();
    } catch(IOException e) {
      e.printStackTrace();
    }
  }

  private String eltName;
  private String sectionId = "";
  private int eltCount;
  private boolean trace = false;

  public DocChecker(String eltName) {
    this.eltName = eltName;
    eltCount = 0;
  }

  public void startElement(String uri, String localName, String qName,
                           Attributes attributes) {
    if (qName.equals("section")) {
      // Trace element names only inside the section whose id matches sectionId
      trace = sectionId.equals(attributes.getValue("id"));
      System.out.println("Section \"" + attributes.getValue("id") + "\"");
      // If eltName is "section", the check below raises this reset count to 1, so each section
      // counts itself.
      eltCount = 0;
    }
    else if (trace)
      System.out.println("ELT " + qName);
    if (qName.equals(eltName))
      ++eltCount;
  }
}
