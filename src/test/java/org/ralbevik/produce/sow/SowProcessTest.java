/*
 * Runs the sow Process in a separate JVM inside temporary projects and checks the slideshow.xml
 * files it writes under src. photo, segment, exif and entry hand-build JPEG files whose EXIF and
 * IPTC segments supply the camera, date, exposure, flash, GPS and caption that the assertions
 * expect. The tests cover ordinary source folders, a repository, reverse sowing from a site,
 * deleted and damaged photos, error reports and the accepted option forms. Every expected message
 * is taken from the Process, AbstractProcess or Sower bundles, so the checks follow their wording.
 */
package org.ralbevik.produce.sow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ralbevik.produce.CommandLineFixture.assertHas;
import static org.ralbevik.produce.CommandLineFixture.read;
import static org.ralbevik.produce.CommandLineFixture.write;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralbevik.About;
import org.ralbevik.produce.AbstractProcess;
import org.ralbevik.produce.CommandLineFixture;

/**
 * The sow command line run as a user runs it: a JVM started in the project folder with the
 * README's command (Process.main calls System.exit, so it cannot run in the test JVM). The
 * repository test resizes images, so the tests need a display (xvfb-run).
 */
public class SowProcessTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Three bundles, since usage lines, project errors and sow errors are printed from different
     * classes.
     */
    private static final ResourceBundle PROCESS = ResourceBundle.getBundle(Process.class.getName());
    private static final ResourceBundle ABSTRACT = ResourceBundle.getBundle(AbstractProcess.class.getName());
    private static final ResourceBundle SOWER = ResourceBundle.getBundle(Sower.class.getName());

    /** A project: the default properties of rsrc plus the given lines. */
    private File project(String properties) throws IOException {
        return CommandLineFixture.project(tmp.newFolder(), properties);
    }

    private static String sow(File dir, String... args) throws Exception {
        return CommandLineFixture.run(Process.class, dir, args);
    }

    /** A black w x h JPEG (or PNG, after the name); with exif, EXIF (camera, date, exposure, flash, GPS) and IPTC caption segments follow SOI. */
    private static File photo(File f, int w, int h, boolean exif) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The encoder writes the whole image to memory first, so extra segments can be spliced in
        // behind its first two bytes.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), f.getName().endsWith(".png") ? "png" : "jpeg", jpeg);
        byte[] b = jpeg.toByteArray();
        f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f);
        // The first two bytes are the JPEG start-of-image marker; any segments written next come
        // before the encoder's own headers, and the remaining bytes follow unchanged.
        out.write(b, 0, 2);
        if (exif) {
            segment(out, 0xE1, exif());
            // 38 bytes: 14 for "Photoshop 3.0\0", 4 for "8BIM", 2 for the resource id, 2 for the
            // empty name, 4 for the length 12, then 12 data bytes (5 header bytes and the 7 bytes
            // of "Caption"). The sow reads it as comment="Caption".
            ByteBuffer iptc = ByteBuffer.allocate(38);
            iptc.put("Photoshop 3.0\0".getBytes("ISO-8859-1")).put("8BIM".getBytes("ISO-8859-1"))
                .putShort((short) 0x0404).putShort((short) 0).putInt(12)
                .put(new byte[] {0x1C, 2, 120, 0, 7}).put("Caption".getBytes("ISO-8859-1"));
            segment(out, 0xED, iptc.array());
        }
        out.write(b, 2, b.length - 2);
        out.close();
        return f;
    }

    private static void segment(OutputStream out, int marker, byte[] data) throws IOException {
        // The two-byte big-endian length counts itself, hence data.length + 2; for the 246-byte
        // EXIF block the length is 248, written as 0x00 and 0xF8.
        out.write(new byte[] {(byte) 0xFF, (byte) marker, (byte) ((data.length + 2) >> 8), (byte) (data.length + 2)});
        out.write(data);
    }

    /** "Exif\0\0" and a big-endian TIFF: IFD0 (make, model, EXIF and GPS pointers), EXIF IFD, GPS IFD. */
    private static byte[] exif() throws IOException {
        // Offsets inside the TIFF count from its header, six bytes in. IFD0 at 8 takes 2 + 4·12 +
        // 4 = 54 bytes, ending at 62 where "Canon\0" fills 62–67. The EXIF IFD at 68 takes 42
        // bytes to 110. The GPS IFD at 138 takes 54 to 192. The two 24-byte coordinate triples end
        // at 240, so 6 + 240 = 246.
        ByteBuffer t = ByteBuffer.allocate(246);
        t.put("Exif\0\0".getBytes("ISO-8859-1")).putInt(0x4D4D002A).putInt(8);
        t.putShort((short) 4);
        entry(t, 0x010F, 2, 6, 62);                 // make, "Canon" at 62
        entry(t, 0x0110, 2, 4, 0x454F5300);         // model "EOS", inline
        entry(t, 0x8769, 4, 1, 68);                 // EXIF IFD at 68
        entry(t, 0x8825, 4, 1, 138);                // GPS IFD at 138
        t.putInt(0).put("Canon\0".getBytes("ISO-8859-1"));
        t.putShort((short) 3);
        entry(t, 0x829A, 5, 1, 110);                // exposure time at 110
        entry(t, 0x9003, 2, 20, 118);               // original date at 118
        entry(t, 0x9209, 3, 1, 0x00010000);         // flash fired, inline
        // The zero ends the EXIF IFD chain. 1 and 250 form the exposure rational read back as
        // "1/250 sec", and the 20-byte date fills 118–137 up to the GPS IFD.
        t.putInt(0).putInt(1).putInt(250).put("2009:07:14 10:32:05\0".getBytes("ISO-8859-1"));
        t.putShort((short) 4);
        entry(t, 1, 2, 2, 0x4E000000);              // latitude ref "N"
        entry(t, 2, 5, 3, 192);                     // latitude at 192
        entry(t, 3, 2, 2, 0x45000000);              // longitude ref "E"
        entry(t, 4, 5, 3, 216);                     // longitude at 216
        t.putInt(0);
        // Three rationals each for latitude and longitude, all over 1: 41/1 53/1 24/1 and 12/1
        // 29/1 30/1 give the asserted "N 41 53 24" and "E 12 29 30".
        t.putInt(41).putInt(1).putInt(53).putInt(1).putInt(24).putInt(1);
        t.putInt(12).putInt(1).putInt(29).putInt(1).putInt(30).putInt(1);
        return t.array();
    }

    private static void entry(ByteBuffer t, int tag, int type, int count, int value) {
        // A 12-byte IFD entry in big-endian order: tag, type, count, then a value or an offset.
        // Values of four bytes or fewer sit inline, left-aligned in the last field.
        t.putShort((short) tag).putShort((short) type).putInt(count).putInt(value);
    }

    @Test
    public void sowsTheSourceFoldersThenKeepsAnEditedCommentAndAddsANewImage() throws Exception {
        File project = project("");
        photo(new File(project, "src/rome/photos/r1.jpg"), 40, 30, true);
        photo(new File(project, "src/alps/photos/a1.png"), 20, 10, false);

        String out = sow(project);
        // Two new slideshows, one per photo folder, with one image each.
        assertHas(out, "3  " + PROCESS.getString("message.sow.visited"), "2  " + PROCESS.getString("message.sow.new.slideshows"),
                  "2  " + PROCESS.getString("message.sow.images.number"));
        String rome = read(project, "src/rome/slideshow.xml");
        assertHas(rome, "name=\"rome\"", "images=\"photos\"", "filename=\"r1\"", "comment=\"Caption\"", "type=\"digital\"",
                  "maker=\"Canon\"", "model=\"EOS\"", "date=\"2009/07/14 10:32:05\"", "exposure-time=\"1/250 sec\"", "flash=\"yes\"",
                  "latitude=\"N 41 53 24", "longitude=\"E 12 29 30", "<main-image extention=\"jpg\" height=\"30\" width=\"40\"/>");
        // A PNG without EXIF yields type "unknown" and its own extension and size.
        assertHas(read(project, "src/alps/slideshow.xml"), "filename=\"a1\"", "type=\"unknown\"", "extention=\"png\" height=\"10\" width=\"20\"");

        // The info is given in its older form, with a theme in place of the description.
        write(new File(project, "src/rome/slideshow.xml"), rome.replace("comment=\"Caption\"", "comment=\"Edited\"")
              .replaceFirst("<info [^>]*/>", "<info theme=\"Spring trip\" title=\"Rome\"/>"));
        photo(new File(project, "src/rome/photos/r2.jpg"), 30, 40, false);
        // The second sow sees an edited comment, an info element in the older theme form and a new
        // photo. Only rome is selected, so it is the one updated slideshow out of one visited
        // folder.
        out = sow(project, "-select", "rome");
        assertHas(out, "1  " + PROCESS.getString("message.sow.visited"),
                  "1  " + PROCESS.getString("message.sow.updated.slideshows") + " " + PROCESS.getString("message.sow.on") + " 1 ");
        // The edited comment survives, r2 is numbered 2 after r1, and the theme is carried over as
        // the description.
        assertHas(read(project, "src/rome/slideshow.xml"), "comment=\"Edited\" filename=\"r1\" number=\"1\"", "filename=\"r2\" number=\"2\"",
                  "height=\"40\" width=\"30\"", "description=\"Spring trip\" title=\"Rome\"");
    }

    @Test
    public void sowsFromTheRepositoryResizingOrCopyingTheSelectedFolder() throws Exception {
        File project = project("repository.root.dir=repo\nmax.image.width=20\nmax.image.height=20\n");
        photo(new File(project, "repo/a/photos/big.jpg"), 40, 30, true);
        File fit = photo(new File(project, "repo/a/photos/fit.jpg"), 20, 10, false);
        photo(new File(project, "repo/b/photos/other.jpg"), 40, 30, false);

        // Only repository folder a is sown into src; b is left out.
        String out = sow(project, "-repository", "-select", "a");
        assertHas(out, "1  " + PROCESS.getString("message.sow.new.slideshows"), "2  " + PROCESS.getString("message.sow.images.number"));
        BufferedImage big = ImageIO.read(new File(project, "src/a/photos/big.jpeg"));
        // big.jpg is 40x30 and both bounds are 20, so it is scaled by half to 20x15 and written as
        // .jpeg.
        assertEquals(20, big.getWidth());
        assertEquals(15, big.getHeight());
        // fit.jpg already fits 20x10 within the bounds, so its bytes are copied unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(fit.toPath()), Files.readAllBytes(new File(project, "src/a/photos/fit.jpeg").toPath())));
        assertHas(read(project, "src/a/slideshow.xml"), "maker=\"Canon\"",
                  "<main-image extention=\"jpeg\" height=\"15\" width=\"20\"/>", "<original-image extention=\"jpg\" height=\"30\" width=\"40\"/>");
        assertFalse(new File(project, "src/b").exists());
    }

    @Test
    public void reverseSowsTheSelectedFoldersOfTheSite() throws Exception {
        // The queries are XPath against the site pages: H1 supplies the slideshow name, TITLE the
        // title, and P each image comment; skip.txt is excluded from copying.
        File project = project("origin.root.dir=site\ninfo.file.path=index.html\nhtml.path=pages\nexclude.files=skip.txt\n"
                               + "slideshow.theme.query=//H1/text()\nslideshow.title.query=//TITLE/text()\nimage.comment.query=//P/text()\n");
        write(new File(project, "site/a/index.html"), "<html><head><title>Rome in July</title></head><body><h1>Italy</h1></body></html>");
        photo(new File(project, "site/a/photos/p.jpg"), 40, 30, true);
        write(new File(project, "site/a/pages/p.html"), "<html><body><img src=\"../photos/p.jpg\"><p> From the page </p></body></html>");
        write(new File(project, "site/a/pages/skip.txt"), "x");
        photo(new File(project, "site/b/photos/q.jpg"), 20, 10, false);

        String out = sow(project, "-reverse", "-select", "a");
        assertHas(out, PROCESS.getString("message.reverse.process"), "1  " + PROCESS.getString("message.sow.new.slideshows"));
        // The paragraph text " From the page " is stored trimmed.
        assertHas(read(project, "src/a/slideshow.xml"), "name=\"Italy\"", "title=\"Rome in July\"", "comment=\"From the page\"", "maker=\"Canon\"");
        assertTrue(new File(project, "src/a/photos/p.jpg").exists());
        assertTrue(new File(project, "src/a/pages/p.html").exists());
        assertFalse(new File(project, "src/a/pages/skip.txt").exists());
        assertFalse(new File(project, "src/b").exists());
    }

    /** A slideshow whose photos were all deleted: the sow ends and the images leave slideshow.xml. */
    @Test(timeout = 60000)
    public void sowsASlideshowWhosePhotosWereAllDeleted() throws Exception {
        File project = project("");
        File photo = photo(new File(project, "src/rome/photos/r1.jpg"), 40, 30, false);
        // The first sow records r1; after the photo is deleted the second one must finish (the
        // 60-second timeout) and drop the image from slideshow.xml.
        sow(project);
        assertTrue(photo.delete());
        assertHas(sow(project), "1  " + PROCESS.getString("message.sow.updated.slideshows"));
        assertFalse(read(project, "src/rome/slideshow.xml").contains("filename=\"r1\""));
    }

    /** A damaged photo does not stop the sow: it is listed, and the next photo is read as usual. */
    @Test
    public void sowsAFolderHoldingADamagedPhoto() throws Exception {
        File project = project("");
        // A text file named .jpg still counts as an image and is listed by filename, while ok.jpg
        // gets its real 20x10 size.
        write(new File(project, "src/rome/photos/bad.jpg"), "not a jpeg");
        photo(new File(project, "src/rome/photos/ok.jpg"), 20, 10, false);
        assertHas(sow(project), "2  " + PROCESS.getString("message.sow.images.number"));
        assertHas(read(project, "src/rome/slideshow.xml"), "filename=\"bad\"", "height=\"10\" width=\"20\"");
    }

    @Test
    public void reportsAMissingProjectFolderOrSelection() throws Exception {
        File notProject = tmp.newFolder();
        // Without ralbevik.properties the folder is refused, and the message quotes its canonical
        // path.
        assertHas(sow(notProject), ABSTRACT.getString("message.not.a.project.1") + notProject.getCanonicalPath()
                  + ABSTRACT.getString("message.not.a.project.2"));

        File project = project("repository.root.dir=repo\n");
        assertHas(sow(project), SOWER.getString("source.no.exists"));
        assertHas(sow(project, "-repository"), "\"repo\" " + SOWER.getString("repository.no.exists"));
        assertHas(sow(project, "-reverse"), SOWER.getString("no.origin"));
        // An unknown selected folder is named, with its canonical path under src, and then usage
        // is printed; the sow itself never starts.
        String out = sow(project, "-select", "none");
        assertHas(out, "   * " + ABSTRACT.getString("unknown.dir") + " \"" + new File(project.getCanonicalFile(), "src/none") + "\"", PROCESS.getString("usage.intro"));
        assertFalse(out, out.contains(PROCESS.getString("message.sow.process")));
    }

    @Test
    public void acceptsOnlyTheSowOptionForms() throws Exception {
        File dir = tmp.newFolder();
        // -version and -legal work without a project folder; the legal check uses only the last
        // word of About's legal text.
        assertHas(sow(dir, "-version"), " version " + About.getVersion());
        String legal = About.getLegal();
        assertHas(sow(dir, "-legal"), " Copyright ", legal.substring(legal.lastIndexOf(' ') + 1));
        // Each form is either an unknown option, an option with stray arguments, or a selection
        // with extra names; each must print the usage lines.
        String[][] wrong = {{"-bogus"}, {"-reverse", "a"}, {"-reverse", "x", "a"}, {"-repository", "x", "a"}, {"-reverse", "-select", "a", "b"}};
        for (int i = 0; i < wrong.length; i++) {
            assertHas(sow(dir, wrong[i]), PROCESS.getString("usage.intro"), "    " + PROCESS.getString("usage.select"),
                      "    " + ABSTRACT.getString("usage.version"));
        }
    }
}
