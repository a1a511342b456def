/*
 * GUI tests that drive the main window through its toolbar labels, step labels, mode check boxes
 * and tree, then check the sown, built and cleaned files on disk. The test methods run in name
 * order and share one project opened in openProject: job22Sow writes the slideshow.xml files that
 * job23Build turns into build pages, job25Show needs those pages, and job26Clean removes them.
 * Each sow or build takes a thread from closeWhenDone before the click and hands it to done after,
 * so the test waits for that launcher. Tests that open other projects reopen the shared one before
 * they finish.
 */
package org.ralbevik.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.ralbevik.gui.ProjectWindowFixture.browserLines;
import static org.ralbevik.gui.ProjectWindowFixture.click;
import static org.ralbevik.gui.ProjectWindowFixture.closeWhenDone;
import static org.ralbevik.gui.ProjectWindowFixture.done;
import static org.ralbevik.gui.ProjectWindowFixture.find;
import static org.ralbevik.gui.ProjectWindowFixture.onEdt;
import static org.ralbevik.gui.ProjectWindowFixture.open;
import static org.ralbevik.gui.ProjectWindowFixture.photos;
import static org.ralbevik.gui.ProjectWindowFixture.project;
import static org.ralbevik.gui.ProjectWindowFixture.ralbeVik;
import static org.ralbevik.gui.ProjectWindowFixture.read;
import static org.ralbevik.gui.ProjectWindowFixture.waitFor;
import static org.ralbevik.gui.ProjectWindowFixture.write;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.ralbevik.gui.build.BuildLauncher;
import org.ralbevik.gui.file.FileSelection;
import org.ralbevik.gui.sow.SowLauncher;
import org.ralbevik.i18n.TextDisplayer;

/**
 * Sow, build, show and clean from the toolbar of the main window, the
 * step labels, the menu and the tree, with the checked folders; the repository and reverse sow
 * modes. Needs a display (xvfb-run).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProduceFromGuiTest {

    /**
     * Root of the shared project; later tests assume it is the open project again after
     * job22SowModes.
     */
    private static File dir;
    private static File match;
    private static File race;
    private static File build;

    /**
     * Starts the fixture before any project is made, then opens a project with empty properties
     * and the source folders match and race.
     */
    @BeforeClass
    public static void openProject() throws Exception {
        ProjectWindowFixture.start();
        dir = project("", new String[] {"match", "race"});
        match = new File(dir, "src/match");
        race = new File(dir, "src/race");
        build = new File(dir, "build");
        open(dir);
    }

    /**
     * A disabled toolbar label does nothing. Sow of the checked folder from the toolbar, then of
     * the whole project from the step label "1"; the new slideshow.xml files reach the tree.
     */
    @Test
    public void job22Sow() throws Exception {
        // The browser line count before the clicks shows that the disabled show label opened
        // nothing.
        int shown = browserLines().size();
        click(label("build.tooltip"));
        click(label("project.show.tooltip"));
        click(label("clean.tooltip"));
        click(label("links.tooltip"));
        // No build folder proves the disabled build label did nothing.
        assertFalse(build.exists());
        assertEquals(shown, browserLines().size());

        // With only match checked, the sow must leave race without a slideshow.xml.
        check(match);
        Thread sow = closeWhenDone(SowLauncher.class);
        click(label("sow.tooltip"));
        done(sow);
        assertTrue(new File(match, "slideshow.xml").isFile());
        assertFalse(new File(race, "slideshow.xml").exists());
        // A tree node for the new file shows that the sow result was pushed into the tree model.
        assertNotNull(ralbeVik().getFileManager().getFileTreeModel().getNodeFromUserObject(new File(match, "slideshow.xml")));

        // With nothing checked, step label 1 sows the whole project, so race now gets its file
        // too.
        uncheckAll();
        sow = closeWhenDone(SowLauncher.class);
        click(label("help.sow.tooltip"));
        done(sow);
        assertTrue(new File(race, "slideshow.xml").isFile());
        // Build becomes enabled only once there is something sown to build.
        assertTrue(label("build.tooltip").isEnabled());
    }

    /**
     * The sow modes: from the repository, and reverse from an old web site, all of it or the
     * checked folders.
     */
    @Test
    public void job22SowModes() throws Exception {
        // A repository holding harbour/photos; the project points at it and caps images at 16 by
        // 12 pixels.
        File repository = ProjectWindowFixture.temp("jobs-repository");
        photos(new File(repository, "harbour/photos"));
        File rep = project("repository.root.dir=" + repository.getPath() + "\nmax.image.width=16\nmax.image.height=12",
                new String[0]);
        open(rep);
        JCheckBox repositoryMode = (JCheckBox) find(ralbeVik(), JCheckBox.class, TextDisplayer.getString("repository.label", RalbeVik.class));
        // Setting repository.root.dir is expected to show and pre-select the repository mode box.
        assertTrue(repositoryMode.isVisible() && repositoryMode.isSelected());
        Thread sow = closeWhenDone(SowLauncher.class);
        click(label("sow.tooltip"));
        done(sow);
        // The sown photo lands under src with the .jpeg extension.
        assertTrue(new File(rep, "src/harbour/photos/a.jpeg").isFile());
        assertTrue(new File(rep, "src/harbour/slideshow.xml").isFile());

        // Reverse sow reads an old site under origin; the queries are XPath over upper-case
        // element names, taking the theme from TITLE, the title from H1 and each image comment
        // from a P with class comment.
        File rev = project("origin.root.dir=origin\ninfo.file.path=index.html\nhtml.path=pages\nexclude.dirs=pages\n"
                + "slideshow.theme.query=/HTML/HEAD/TITLE/text()\nslideshow.title.query=/HTML/BODY/H1/text()\n"
                + "image.comment.query=//P[@class='comment']/text()", new String[0]);
        File castle = new File(rev, "origin/castle");
        photos(new File(castle, "photos"));
        write(new File(rev, "origin/index.html"), "<html><head><title>site</title></head><body></body></html>");
        write(new File(castle, "index.html"), "<html><head><title>castle</title></head><body><h1>A day</h1></body></html>");
        write(new File(castle, "pages/a.html"), "<html><body><p class=\"comment\">The gate</p></body></html>");
        write(new File(castle, "pages/b.html"), "<html><body><p class=\"comment\">The keep</p></body></html>");
        File abbey = new File(rev, "origin/abbey");
        photos(new File(abbey, "photos"));
        open(rev);
        sow = closeWhenDone(SowLauncher.class);
        click(label("sow.tooltip"));
        done(sow);
        String content = read(new File(rev, "src/castle/slideshow.xml"));
        // The castle slideshow must carry its H1 as title and the comment from pages/a.html.
        assertTrue(content, content.contains("title=\"A day\"") && content.contains("The gate"));

        // a checked src folder re-sows its counterpart in the origin, and only that one
        Files.copy(new File(castle, "photos/a.jpg").toPath(), new File(castle, "photos/c.jpg").toPath());
        // Abbey gets a new photo too, so its absence under src later proves that unchecked folders
        // are not re-sown.
        Files.copy(new File(abbey, "photos/a.jpg").toPath(), new File(abbey, "photos/c.jpg").toPath());
        write(new File(castle, "pages/a.html"), "<html><body><p class=\"comment\">The new gate</p></body></html>");
        // Reopens so the window sees the changed origin and the src folders made by the first
        // reverse sow.
        open(rev);
        final JCheckBox reverseMode = (JCheckBox) find(ralbeVik(), JCheckBox.class, TextDisplayer.getString("reverse.label", RalbeVik.class));
        // Toggles reverse mode on the event thread, as Swing needs.
        onEdt(new Runnable() {
            public void run() {
                reverseMode.doClick();
            }
        });
        assertTrue(reverseMode.isSelected());
        check(new File(rev, "src/castle"));
        sow = closeWhenDone(SowLauncher.class);
        click(label("sow.tooltip"));
        done(sow);
        assertTrue(new File(rev, "src/castle/photos/c.jpg").isFile());
        assertTrue(read(new File(rev, "src/castle/slideshow.xml")).contains("The new gate"));
        assertFalse(new File(rev, "src/abbey/photos/c.jpg").exists());
        // Puts the shared project back for the build, show and clean tests.
        open(dir);
    }

    /** Build one slideshow (tree popup), then all of them from the step label "2". */
    @Test
    public void job23Build() throws Exception {
        Thread builder = closeWhenDone(BuildLauncher.class);
        // Same call the tree popup makes, building race only.
        onEdt(new Runnable() {
            public void run() {
                ralbeVik().performOneSlideShowBuild(race);
            }
        });
        done(builder);
        assertTrue(new File(build, "race/index.html").isFile());
        // No build/match proves the one-slideshow build kept to race.
        assertFalse(new File(build, "match").exists());

        builder = closeWhenDone(BuildLauncher.class);
        // Step label 2 builds every slideshow.
        click(label("help.build.tooltip"));
        done(builder);
        assertTrue(new File(build, "match/index.html").isFile());
        // Besides index.html, each image gets its own page, here a.html.
        assertTrue(new File(build, "match/a.html").isFile());
    }

    /** Show: the first index.html of build in the browser, once for a double click. */
    @Test
    public void job25Show() throws Exception {
        JComponent show = label("project.show.tooltip");
        assertTrue(show.isEnabled());
        final int shown = browserLines().size();
        // A single then a double click must open the browser only once in all.
        click(show, 1);
        click(show, 2);
        waitFor(new ProjectWindowFixture.Condition() {
            public boolean holds() throws Exception {
                return browserLines().size() > shown;
            }
        });
        // Gives any second open time to appear before the count is checked.
        Thread.sleep(1000);
        List lines = browserLines();
        assertEquals(shown + 1, lines.size());
        // The new line sits at index shown, just after the old ones.
        String url = (String) lines.get(shown);
        assertTrue(url, url.startsWith(build.toURI().toString()) && url.endsWith("/index.html"));
    }

    /** Clean: with a checked folder only its build counterpart goes, without any all of build. */
    @Test
    public void job26Clean() throws Exception {
        // With race checked, clean removes only build/race and keeps match.
        check(race);
        click(label("clean.tooltip"));
        assertFalse(new File(build, "race").exists());
        assertTrue(new File(build, "match/index.html").isFile());

        // With nothing checked, clean removes the whole build folder.
        uncheckAll();
        click(label("clean.tooltip"));
        assertFalse(build.exists());
        // Clean turns disabled once there is no build left.
        assertFalse(label("clean.tooltip").isEnabled());
    }

    // ---------------------------------------------------------------------------------------

    /** A toolbar label of the main window, by the bundle key of its tooltip. */
    private static JComponent label(String key) {
        // Finds the component whose tooltip is the bundle text for the key in the main window
        // class.
        return (JComponent) find(ralbeVik(), JComponent.class, TextDisplayer.getString(key, RalbeVik.class));
    }

    /**
     * Checks the tree node of a file in the file selection; the file must already be in the tree
     * model, as the node is looked up there.
     */
    private static void check(final File f) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                FileSelection s = ralbeVik().getFileManager().getFileSelection();
                s.setCheckedNode(ralbeVik().getFileManager().getFileTreeModel().getNodeFromUserObject(f), true);
            }
        });
    }

    /**
     * Clears every check, so the next action works on the whole project.
     */
    private static void uncheckAll() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                ralbeVik().getFileManager().unselectAll();
            }
        });
    }
}
