/*
 * Runs DocChecker's main on small temporary XML files and compares everything it prints with exact
 * expected text, so both the trace format and the order of its lines are pinned.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

public class DocCheckerTest {

  /** Runs DocChecker on the file and returns what it printed. */
  private static String run(File xml, String[] args) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      DocChecker.main(args);
    } finally {
      // System.out is global, so the original stream is put back even when main throws; removing
      // \r lets the expected texts use \n alone on any platform.
      System.setOut(out);
    }
    return buffer.toString().replace("\r", "");
  }

  private static File write(String text) throws Exception {
    File f = File.createTempFile("doc", ".xml");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  @Test
  public void tracesTheElementsOfTheChosenSection() throws Exception {
    File f = write("<doc><section id=\"a\"><p/><img/></section><section id=\"b\"><q/></section></doc>");
    assertEquals("DocChecker\nSection \"a\"\nELT p\nELT img\nSection \"b\"\n",
        run(f, new String[] {f.getPath(), "img", "a"}));
  }

  @Test
  public void printsTheCountOfTheLastSectionOnlyWhenParsingFails() throws Exception {
    // The unclosed broken element makes the parse fail after both sections. The expected count 1
    // is the img count of section b, the last section, not the 3 img elements of the whole file.
    File f = write("<doc><section id=\"a\"><img/><img/></section><section id=\"b\"><img/></section><broken></doc>");
    String printed = run(f, new String[] {f.getPath(), "img"});
    assertEquals("DocChecker\nSection \"a\"\nSection \"b\"\nclass org.xml.sax.SAXParseException\nimg count = 1\n", printed);
  }
}
