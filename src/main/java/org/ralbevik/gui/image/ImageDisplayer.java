/*
 * Reads an image file and paints it inside a JViewport, either shrunk to fit the viewport or at
 * natural size. A click shows a translucent action button at the pointer. Clicking again toggles
 * the size mode, and moving the pointer out of the button hides it. setImageFile reads the image,
 * telling an optional observer before and after the read. updateContent then repaints and
 * revalidates the enclosing JScrollPane so that getPreferredSize is queried again. Both paint and
 * getPreferredSize use the parent's size.
 */
package org.ralbevik.gui.image;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.image.ImageHelper;
import org.ralbevik.project.SlideShowProperties;

public class ImageDisplayer extends Component {

    private static final long serialVersionUID = 969889369534364548L;
    private static final String IMAGE_ADAPT_SIZE_ICON = "/images/image/adaptsize.png"; //$NON-NLS-1$
    private static final String IMAGE_FULL_SIZE_ICON = "/images/image/fullsize.png"; //$NON-NLS-1$
    private static final String IMAGE_NOT_FOUND_RELATIVE_PATH = "gui/images/content/notFoundImage.png"; //$NON-NLS-1$

    private static final int actionMargin = 10;
    private static final int rounded = 10;
    private static final float thinkness = 2f;

    private boolean fullSize = false;
    private ImageDisplayerObsever observer;
    private File imageFile = null;
    private BufferedImage image = null;
    private boolean displayActionState = false;
    private int xAction;
    private int yAction;
    /**
     * This holds the button bounds from the last displayMenu call. It is null until the button has
     * been painted once.
     */
    private RoundRectangle2D rectAction;

    public ImageDisplayer() {
        initialize();
    }

    public void setObserver(ImageDisplayerObsever observer) {
        this.observer = observer;
    }

    private void initialize() {
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onMouseClicked(e);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                onMouseMoved(e);
            }
        });
    }

    void onMouseMoved(MouseEvent e) {
        // Leaving the button hides it. So in practice a size toggle only happens when the next
        // click lands inside the button, because reaching any other point means moving out of it
        // first.
        if (displayActionState && rectAction != null && !rectAction.contains(e.getX(), e.getY())) {
            displayActionState = false;
            repaint();
        }
    }

    void onMouseClicked(MouseEvent e) {
        displayActionState = !displayActionState;
        if (displayActionState) {
            xAction = e.getX();
            yAction = e.getY();
            repaint();
        } else {
            setFullSize(!fullSize);
        }
    }

    public void setImageFile(File f) {
        imageFile = f;
        if (f != null && !imageFile.exists()) {
            // A missing file is replaced by the not-found image under the resource directory. A
            // null file just clears the image.
            imageFile = new File(SlideShowProperties.getRsrcDir(), IMAGE_NOT_FOUND_RELATIVE_PATH);
        }
        // Loading a new file always hides the action button.
        displayActionState = false;
        if (imageFile == null) {
            image = null;
        } else {
            if (observer != null)
                beforeReading();

            image = ImageHelper.readImage(imageFile);

            if (observer != null)
                afterReading();
        }

        updateContent();
    }

    private void beforeReading() {
        observer.imageFileReadStart(this);
    }

    private void afterReading() {
        observer.imageFileReadDone(this);
    }

    public File getImageFile() {
        return imageFile;
    }

    public void paint(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        if (image != null) {
            int imgX = 0;
            int imgY = 0;
            float imgW = image.getWidth();
            float imgH = image.getHeight();
            // These are the viewport's dimensions, not this component's. In full-size mode this
            // component can be larger than the viewport.
            float areaW = getParent().getWidth();
            float areaH = getParent().getHeight();
            float ratio = 1;

            // Adapt image size if needed
            if (!isFullSize() && (imgW > areaW || imgH > areaH)) {
                // Example: a 2000x1000 image in an 800x600 viewport gets ratio min(0.4, 0.6) =
                // 0.4, which draws it at 800x400.
                ratio = Math.min(areaW / imgW, areaH / imgH);
            }

            // This centres the image. For the example above, imgX = 0 and imgY = round(200 / 2) =
            // 100. An image larger than the viewport is clamped to offset 0, so it starts at the
            // scroll origin.
            imgX = Math.max(0, Math.round((areaW - (imgW * ratio)) / 2));
            imgY = Math.max(0, Math.round((areaH - (imgH * ratio)) / 2));
            AffineTransform transf = new AffineTransform(ratio, 0, 0, ratio, imgX, imgY);
            g2D.drawImage(image, transf, null);
        }

        // The button icon shows the mode that a click would switch to.
        if (displayActionState)
            displayMenu(
                g2D,
                fullSize ? RalbeVikUI.getIcon(IMAGE_ADAPT_SIZE_ICON) : RalbeVikUI.getIcon(IMAGE_FULL_SIZE_ICON));
    }

    private void displayMenu(Graphics2D g2D, ImageIcon menuImage) {
        // The icon is centred on the click point. The rounded rectangle extends actionMargin
        // beyond it on every side.
        int xA = xAction - (menuImage.getIconWidth() / 2);
        int yA = yAction - (menuImage.getIconHeight() / 2);
        rectAction = new RoundRectangle2D.Double(
            xA - actionMargin,
            yA - actionMargin,
            menuImage.getIconWidth() + 2 * actionMargin,
            menuImage.getIconHeight() + 2 * actionMargin,
            rounded,
            rounded);

        // The composite, paint and stroke are saved so that the caller's Graphics2D is restored
        // afterwards.
        Composite comp = g2D.getComposite();
        Paint p = g2D.getPaint();
        Stroke stroke = g2D.getStroke();

        g2D.setStroke(new BasicStroke(thinkness));
        g2D.setPaint(Color.white);
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The outline is drawn opaque with a 2-pixel stroke. The fill and the icon are then both
        // drawn at 50% alpha in white.
        g2D.draw(rectAction);
        g2D.setStroke(stroke);
        g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g2D.fill(rectAction);
        g2D.drawImage(menuImage.getImage(), xA, yA, null);

        g2D.setPaint(p);
        g2D.setComposite(comp);
    }

    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
        updateContent();

        if (observer != null)
            observer.imageSizeTypeChanged(this);
    }

    public boolean isFullSize() {
        return fullSize;
    }

    public Dimension getPreferredSize() {
        // The parent must be a JViewport, otherwise this cast fails. In fit mode the preferred
        // size equals the visible extent, so no scrolling occurs. In full-size mode it is the
        // image size, which lets the scroll pane scroll.
        JViewport view = (JViewport) getParent();
        Dimension dim = view.getExtentSize();
        if (image != null && isFullSize()) {
            int w = image.getWidth(null);
            int h = image.getHeight(null);
            dim = new Dimension(w, h);
        }

        return dim;
    }

    private void updateContent() {
        repaint();

        // The viewport's parent is the scroll pane. Revalidating it makes the viewport re-read
        // getPreferredSize after a size-mode or image change.
        Component parent = getParent();
        if (parent != null)
            parent = parent.getParent();
        if (parent != null && parent instanceof JScrollPane)
            ((JScrollPane) parent).revalidate();
    }
}
