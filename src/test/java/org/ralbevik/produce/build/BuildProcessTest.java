/*
 * Runs the build Process in a separate JVM through CommandLineFixture, inside temporary project
 * folders that hold rsrc's default properties plus the lines each test adds. The slideshow helper
 * writes small black JPEGs and a matching slideshow.xml under src, and some tests add a layout.xml
 * next to it. Each test reads the console output and the files under build: pages, thumbnails,
 * CSS, indexes, scripts and marker files. A final test checks the messages for a missing source
 * folder or skin. The expected messages come from Builder's resource bundle, so they follow its
 * wording.
 */
package org.ralbevik.produce.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ralbevik.produce.CommandLineFixture.assertHas;
import static org.ralbevik.produce.CommandLineFixture.home;
import static org.ralbevik.produce.CommandLineFixture.read;
import static org.ralbevik.produce.CommandLineFixture.write;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralbevik.produce.CommandLineFixture;

/**
 * The build command line run as a user runs it: a JVM started in the project folder with the
 * README's command, on slideshows of small generated photos. The build makes an ImageHelper (a
 * JApplet), so the tests need a display (xvfb-run).
 */
public class BuildProcessTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Loaded in the test JVM so assertions compare against the same localized messages the build
     * prints.
     */
    private static final ResourceBundle BUILDER = ResourceBundle.getBundle(Builder.class.getName());

    /** A project: the default properties of rsrc plus the given lines. */
    private File project(String properties) throws IOException {
        // Each call makes a new temporary folder, so two projects in one test stay apart.
        return CommandLineFixture.project(tmp.newFolder(), properties);
    }

    private static String build(File dir, String... args) throws Exception {
        // CommandLineFixture.run asserts exit code 0, so a build that reports an error still
        // returns its output for checking.
        return CommandLineFixture.run(Process.class, dir, args);
    }

    /**
     * A slideshow folder src/name with its photos (name, width, height) in photos/ and the
     * slideshow.xml that sowing and editing give it; extra is put after the info element.
     */
    private static void slideshow(File project, String name, String title, String extra, Object[][] photos)
            throws IOException {
        File dir = new File(project, "src/" + name);
        StringBuffer images = new StringBuffer();
        for (int i = 0; i < photos.length; i++) {
            String file = (String) photos[i][0];
            int w = ((Integer) photos[i][1]).intValue();
            int h = ((Integer) photos[i][2]).intValue();
            File photo = new File(dir, "photos/" + file + ".jpg");
            photo.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpeg", photo);
            // Images are numbered from 1 in the order given. An optional fourth entry, such as a
            // meta-data element, goes inside the image element before main-image, whose width and
            // height match the written photo.
            images.append("<image number=\"" + (i + 1) + "\" filename=\"" + file + "\" comment=\"Comment of " + file + "\">"
                + (photos[i].length > 3 ? photos[i][3] : "")
                + "<main-image extention=\"jpg\" width=\"" + w + "\" height=\"" + h + "\"/></image>");
        }
        // The info, then extra (for example a next-show link), then one section holding all
        // images; the images and thumbnails attributes name the photos and thumbnails subfolders.
        write(new File(dir, "slideshow.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<slideshow-content name=\"" + name + "\"><info title=\"" + title + "\" description=\"About " + name + "\"/>"
            + extra + "<images images=\"photos\" thumbnails=\"thumbnails\"><section>" + images
            + "</section></images></slideshow-content>");
    }

    /**
     * Reads the written image back, so a wrong size or an unreadable file fails here.
     */
    private static void assertSize(File image, int width, int height) throws IOException {
        BufferedImage img = ImageIO.read(image);
        assertEquals(image + " width", width, img.getWidth());
        assertEquals(image + " height", height, img.getHeight());
    }

    /** The CSS colour of an element of the default skin: rgb(r, g, b). */
    private static String skinColor(String element) throws IOException {
        // The expected colour is read from the default skin rather than written in the test, so a
        // change to the skin's colours does not break the test.
        String skin = read(new File(home(), "rsrc/skins/ralbevik"), "skin.xml");
        // The pattern needs the attributes in r, g, b order right after the element name; the
        // found values become "rgb(r, g, b)", the form checked in the CSS.
        Matcher m = Pattern.compile("<" + element + " r=\"(\\d+)\" g=\"(\\d+)\" b=\"(\\d+)\"").matcher(skin);
        assertTrue(element, m.find());
        return "rgb(" + m.group(1) + ", " + m.group(2) + ", " + m.group(3) + ")";
    }

    /**
     * Rows of name, width, height; the landscape and portrait sizes give different thumbnail
     * shapes.
     */
    private static final Object[][] ROME = {{"arch", 80, 60}, {"forum", 60, 80}, {"trevi", 90, 60}};
    private static final Object[][] ALPS = {{"lake", 80, 60}, {"summit", 80, 60}};

    @Test
    public void buildsPagesThumbnailsCssAndIndexesThenOnlyTheSelectedFolder() throws Exception {
        // slideshow.global.index=true adds the top-level index; the two shows link to each other
        // through next-show and previous-show.
        File dir = project("slideshow.global.index=true\nslideshow.built.with=all\ncopyright.years=2024\n");
        slideshow(dir, "rome", "Rome in May", "<next-show href=\"../alps\" text=\"Alps\"/>", ROME);
        slideshow(dir, "alps", "The Alps", "<previous-show href=\"../rome\" text=\"Rome\"/>", ALPS);

        String out = build(dir);
        // Counts for three Rome and two Alps photos: five thumbnails and five image pages; the
        // three index pages are the two local indexes plus the global one.
        assertHas(out, "s(ralbevik)", "5 thumbnails created", "3 index pages created", "5 image pages created");
        File site = new File(dir, "build");

        // one page per image: the image, its comment and number, thumbnails, navigation
        String forum = read(site, "rome/forum.html");
        assertHas(forum, "src=\"photos/forum.jpg\"", "Comment of forum", "2/3",
            "href=\"arch.html\" class=\"nav-backward\"", "href=\"trevi.html\" class=\"nav-forward\"",
            "href=\"index.html\" class=\"nav-init\"", "href=\"../alps/index.html\" class=\"nav-next\"",
            "src=\"thumbnails/arch.jpeg\"", "src=\"thumbnails/trevi.jpeg\"",
            "href=\"../skins/ralbevik/css/page.css\"", "src=\"../skins/images/BuiltWith.gif\"");
        // The first image has no previous one, so its backward link is marked disabled.
        assertHas(read(site, "rome/arch.html"), "class=\"nav-backward disabled\"");
        assertTrue(new File(site, "rome/photos/trevi.jpg").isFile());
        assertTrue(new File(site, "skins/images/BuiltWith.gif").isFile());
        // thumbnails fit the layout's 70 px
        assertSize(new File(site, "rome/thumbnails/arch.jpeg"), 70, 52);
        assertSize(new File(site, "rome/thumbnails/forum.jpeg"), 52, 70);
        // The build also writes the thumbnails back into the source slideshow.xml.
        assertHas(read(dir, "src/rome/slideshow.xml"), "<thumbnail");

        // the skin's colours and fonts
        String page = read(site, "skins/ralbevik/css/page.css");
        assertHas(page, skinColor("body-background"), skinColor("page-background"), skinColor("link-foreground"),
            "font-family: Verdana");
        assertHas(read(site, "skins/ralbevik/css/component.css"), skinColor("color"), "font-style: italic",
            "url(default-black.gif)");
        assertTrue(new File(site, "skins/ralbevik/css/common.css").isFile());
        assertTrue(new File(site, "skins/ralbevik/css/default-black.gif").isFile());

        // local and global indexes
        assertHas(read(site, "rome/index.html"), "Rome in May", "About rome", "href=\"arch.html\"", "href=\"forum.html\"",
            "href=\"trevi.html\"", "href=\"../alps/index.html\"");
        // The global index links each slideshow folder and uses the skin's page CSS.
        assertHas(read(site, "index.html"), "href=\"alps/\"", "href=\"rome/\"", "skins/ralbevik/css/page.css");

        // -select builds only the named folder
        File selected = project("");
        slideshow(selected, "rome", "Rome", "", ROME);
        slideshow(selected, "alps", "Alps", "", ALPS);
        // -select alps visits one folder and creates its two pages; rome is never built.
        assertHas(build(selected, "-select", "alps"), "1 folders visited", "2 image pages created");
        assertTrue(new File(selected, "build/alps/summit.html").isFile());
        assertFalse(new File(selected, "build/rome").exists());
    }

    @Test
    public void buildsAnAnimatedSlideshowFromImagesXml() throws Exception {
        File dir = project("");
        slideshow(dir, "show", "Show", "", ALPS);
        // A fade animation layout makes the build produce an images.xml-driven show instead of one
        // page per image.
        write(new File(dir, "src/show/layout.xml"), "<slideshow-layout comment=\"a\">"
            + "<animation kind=\"fade\" wait-screen-size=\"image area\" transition=\"fast\" control-panel=\"true\"/>"
            + "<thumbnails-info quality=\"high\" shape=\"rectangle\" size=\"40\" unit=\"px\"/>"
            + "<arrangement orientation=\"vertical\"><image-area width=\"300\" height=\"200\">"
            + "<comment number-format=\"@# of %+\" position=\"bottom\"/></image-area><thumbnails range=\"1\"/>"
            + "</arrangement></slideshow-layout>");

        build(dir);
        File show = new File(dir, "build/show");
        // The label is "2 of 2" for the second of the two photos, under the layout's number
        // format.
        assertHas(read(show, "images.xml"), "src=\"photos/lake.jpg\"", "src=\"photos/summit.jpg\"", "label=\"2 of 2\"",
            "<comment>Comment of summit</comment>");
        assertHas(read(show, "index.html"), "id=\"slideshow\"", "data-kind=\"fade\"", "data-images=\"images.xml\"",
            "class=\"slide\"", "src=\"../js/jquery.js\"", "src=\"../js/slideshow.js\"");
        // No per-image HTML page exists for an animated show.
        assertFalse(new File(show, "lake.html").exists());
        assertHas(read(dir, "build/js/jquery.js"), "jQuery JavaScript Library");
        assertHas(read(dir, "build/js/slideshow.js"), "images.xml");
    }

    @Test
    public void buildsAGoogleMapsLocalIndexWithThumbnailMarkers() throws Exception {
        // The key given in the properties must appear in the map script address of the index.
        File dir = project("google.maps.key=KEY42\n");
        slideshow(dir, "trip", "Trip", "", new Object[][] {
            {"lake", 80, 60, "<meta-data type=\"digital\" latitude=\"N 46 33 0.0\" longitude=\"E 7 58 48.0\"/>"},
            {"tower", 60, 80, "<meta-data type=\"digital\" latitude=\"N 48 51 30.0\" longitude=\"E 2 17 40.0\"/>"},
            {"home", 80, 60}});
        write(new File(dir, "src/trip/layout.xml"), "<slideshow-layout comment=\"m\">"
            + "<thumbnails-info quality=\"high\" shape=\"rectangle\" size=\"50\" unit=\"px\"/>"
            + "<arrangement orientation=\"vertical\"><image-area width=\"300\" height=\"200\">"
            + "<comment number-format=\"@#\" position=\"bottom\"/>"
            + "<local-index-google-maps width=\"400\" height=\"300\" thumbnail-marker=\"true\" map-type=\"1\""
            + " map-control=\"true\" zoom-control=\"true\" overview-control=\"false\"/>"
            + "</image-area></arrangement></slideshow-layout>");

        build(dir);
        File trip = new File(dir, "build/trip");
        String markers = read(trip, "markers.xml");
        assertHas(markers, "name=\"lake\"", "lat=\"N 46 33 0.0\"", "href=\"tower.html\"", "icon=\"markers/tower.png\"");
        // home has no meta-data coordinates, so it gets no marker, yet the index still links its
        // page.
        assertFalse(markers.contains("name=\"home\""));
        assertHas(read(trip, "markers/gmapsIcons.js"), "\"lake\": { url: \"markers/lake.png\", width: 45, height: 35",
            "\"tower\": { url: \"markers/tower.png\", width: 35, height: 45");
        // Marker icon sizes keep each photo's orientation: 45x35 for the landscape lake, 35x45 for
        // the portrait tower.
        assertSize(new File(trip, "markers/lake.png"), 45, 35);
        assertSize(new File(trip, "markers/tower.png"), 35, 45);
        assertTrue(new File(trip, "markers/markerHshadow.png").isFile());
        assertHas(read(trip, "index.html"), "id=\"map\"", "data-markers=\"markers.xml\"", "data-map-type=\"1\"",
            "src=\"../js/gmaps.js\"", "src=\"markers/gmapsIcons.js\"", "key=KEY42", "callback=gmapsInit",
            "href=\"home.html\"");
        assertHas(read(dir, "build/js/gmaps.js"), "function gmapsInit");
    }

    /** Image locations on a map without a map index: the image pages get their markers file. */
    @Test
    public void buildsTheMarkersOfImageLocationsOnAMap() throws Exception {
        File dir = project("");
        slideshow(dir, "trip", "Trip", "", new Object[][] {
            {"lake", 80, 60, "<meta-data type=\"digital\" latitude=\"N 46 33 0.0\" longitude=\"E 7 58 48.0\"/>"}});
        // Only an image-location-on-map element, with no map index, is in the layout.
        write(new File(dir, "src/trip/layout.xml"), "<slideshow-layout comment=\"m\">"
            + "<thumbnails-info quality=\"high\" shape=\"rectangle\" size=\"50\" unit=\"px\"/>"
            + "<arrangement orientation=\"vertical\"><image-area width=\"300\" height=\"200\">"
            + "<comment number-format=\"@#\" position=\"bottom\"/><image-location-on-map map-type=\"1\"/>"
            + "</image-area></arrangement></slideshow-layout>");

        build(dir);
        assertHas(read(new File(dir, "build/trip"), "markers.xml"), "name=\"lake\"", "lat=\"N 46 33 0.0\"");
    }

    /** Images not imported: the build reduces the repository's originals into the site. */
    @Test
    public void buildsFromTheRepositoryOriginalsWhenImagesAreNotImported() throws Exception {
        File repository = tmp.newFolder();
        File photo = new File(repository, "lake/photos/shore.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpeg", photo);
        // import.image=false keeps originals in the repository; the max sizes bound the site
        // images.
        File dir = project("import.image=false\nrepository.root.dir=" + repository.getPath()
            + "\nmax.image.width=80\nmax.image.height=60\n");
        // The sow is run first with -repository so src gets the slideshow.xml that the build
        // reads.
        CommandLineFixture.run(org.ralbevik.produce.sow.Process.class, dir, "-repository");

        assertHas(build(dir), "1 thumbnails created", "1 image pages created");
        // The 160x120 original is reduced to the 80x60 bound (half each way) and written into
        // build, while src gets no photo copy.
        assertSize(new File(dir, "build/lake/photos/shore.jpeg"), 80, 60);
        assertTrue(new File(dir, "build/lake/thumbnails/shore.jpeg").isFile());
        assertHas(read(dir, "build/lake/shore.html"), "src=\"photos/shore.jpeg\"");
        assertFalse(new File(dir, "src/lake/photos/shore.jpeg").exists());
    }

    @Test
    public void reportsAMissingSourceFolderOrSkin() throws Exception {
        File noSrc = project("");
        // With no src folder, the build stops before creating a build folder.
        assertHas(build(noSrc), BUILDER.getString("source.no.exists"));
        assertFalse(new File(noSrc, "build").exists());

        File noSkin = project("skin.name=nosuchskin\n");
        slideshow(noSkin, "show", "Show", "", ALPS);
        // The unknown skin's name comes first in the message, and no image page is written.
        assertHas(build(noSkin), "nosuchskin " + BUILDER.getString("skin.no.exists"));
        assertFalse(new File(noSkin, "build/show/lake.html").exists());
    }
}
