/*
 * Opens an existing photo and a missing one in the project from EditorsFixture and reads the file
 * shown by each editor's first ImageDisplayer. The photo is shown as itself and unmodified, and
 * the missing name shows notFoundImage.png under SlideShowProperties.getRsrcDir(), which must
 * exist.
 */
package org.ralbevik.gui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralbevik.gui.EditorsFixture;
import org.ralbevik.project.SlideShowProperties;

/**
 * The image viewer, reached as the fallback for image names, shows the image, or
 * rsrc/gui/images/content/notFoundImage.png for a missing file. Needs a display (xvfb-run).
 */
public class ImageEditorTest {

    private static File project;

    @BeforeClass
    public static void open() throws Exception {
        project = EditorsFixture.start();
    }

    @AfterClass
    public static void close() throws Exception {
        EditorsFixture.closeAll();
    }

    @Test
    public void imageOrNotFoundImage() throws Exception {
        File image = new File(project, "src/trip/photos/a.jpg");
        // EditorsFixture.open picks the editor; the cast checks an ImageEditor was chosen for a
        // .jpg.
        ImageEditor editor = (ImageEditor) EditorsFixture.open(image);
        ImageDisplayer displayer = (ImageDisplayer) EditorsFixture.nth(editor, ImageDisplayer.class, 0);
        assertEquals(image, displayer.getImageFile());
        assertFalse(editor.hasDocumentModified());

        File missing = new File(project, "src/trip/photos/gone.jpg");
        // gone.jpg does not exist, yet it still opens in an ImageEditor.
        displayer = (ImageDisplayer) EditorsFixture.nth((ImageEditor) EditorsFixture.open(missing), ImageDisplayer.class, 0);
        assertEquals(new File(SlideShowProperties.getRsrcDir(), "gui/images/content/notFoundImage.png"),
                displayer.getImageFile());
        assertTrue(displayer.getImageFile().exists());
    }
}
