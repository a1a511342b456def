package org.ralbevik.gui.skin.simple;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

import org.ralbevik.data.skin.ComponentInfo;
import org.ralbevik.data.skin.LineInfo;
import org.ralbevik.data.skin.LinkInfo;
import org.ralbevik.data.skin.PageInfo;
import org.ralbevik.data.skin.SlideShowSkinInfo;
import org.ralbevik.gui.graphic.GraphicElement;
import org.ralbevik.gui.graphic.GraphicElementRenderer;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

/**
 * Implementation of a <code>GraphicElementRenderer</code> for rendering graphic images of skins.
 * It mainly provides the methods for drawing the page, i.e., the skin's layout background, along
 * with the images and their metadata, the copyright and the navigation buttons. Each element is
 * drawn according to the parameters of its corresponding skin class.
 *
 */
public class SkinGraphicElementRenderer implements GraphicElementRenderer {

	/**
	 * An image (icon) sample, used for being included inside the skin's layout.
	 */
	private static final ImageIcon imageSample =
		new ImageIcon(SkinGraphicElementRenderer.class.getResource("/rsrc/gui/images/skin/image.jpg"));

	/**
	 * The text for the image's metadata sample.
	 */
	private static final String metaDataSample = "[DIGITAL camera - 1/250 sec - F2,8 - 5,8 mm]";

	/**
	 * The horizontal margin.
	 */
	private static final int horizontalMargin = 17;

	/**
	 * The vertical margin.
	 */
	private static final int verticalMargin = 25;

	/**
	 * The  vertical gap between the page's elements.
	 */
	private static final int verticalGap = 5;

	/**
	 * The horizontal gap between the page's elements.
	 */
	private static final int horizontalGap = 5;

	/**
	 * The horizontal gap between each item of the navigation bar.
	 */
	private static final int navigationBarGap = 17;

	/**
	 * The navigation bar's left-arrow symbol.
	 */
	private static final String backward = "<";

	/**
	 * The navigation bar's right-arrow symbol.
	 */
	private static final String forward = ">";

	/**
	 * The navigation bar's small "o" symbol.
	 */
	private static final String init = "o";

	/**
	 * The thumbnails' default size.
	 */
	private static final int thumbnailSize = 25;

	/**
	 * The text displayer for multilingual support.
	 */
	private TextDisplayer textDisplayer = TextDisplayManager.createTextDisplayFor(SkinGraphicElementRenderer.class);

	/**
	 * The skin's body's background <code>Color</code>.
	 */
	private Color bodyBg;

	/**
	 * The skin's page's background <code>Color</code>.
	 */
	private Color pageBg;

	/**
	 * The skin element's <code>Color</code> used inside the page
	 * (<code>skinInfo.getColors().getForeground()</code>).
	 */
	private Color fgColor;

	/**
	 * The <code>Color</code> used for links (<code>skinInfo.getColors().getLinkForeground()</code>).
	 */
	private Color link;

	/**
	 * The <code>Color</code> used for link's hovers (<code>skinInfo.getColors().getLinkHover()</code>).
	 */
	private Color linkHover;

	/**
	 * The <code>Color</code> used for disabled links (<code>skinInfo.getColors().getDisabledForeground()</code>).
	 */
	private Color disabled;

	/**
	 * The <code>Font</code> used for fonts in the page's background.
	 */
	private Font pageFont;

	/**
	 * The skin information needed for rendering the layout.
	 */
	private SlideShowSkinInfo skinInfo;

	/**
	 * The icon's x coordinate for putting text or objects in it.
	 */
	private int x;

	/**
	 * The icon's y coordinate for putting text or objects in it.
	 */
	private int y;

	/**
	 * The icon's width available for putting text or objects in it, i.e., its size without
	 * the vertical/horizontal paddings.
	 */
	private int w;

	/**
	 * The icon's height available for putting text or objects in it, i.e., its size without
	 * the vertical/horizontal paddings.
	 */
	private int h;

	/**
	 * The y coordinate of the frame area, used to turn absolute coordinates into page-relative ones.
	 */
	private int areaY;

	/**
	 * <i>{@inheritDoc}</i>
	 */
	public void draw(Graphics2D g2d, GraphicElement element, boolean selected) {

		// Sets colors.
		skinInfo = (SlideShowSkinInfo)element.getUserObject();
		// Colors are re-read from the skin on every draw, so edits show on the next repaint. They
		// must be set before drawBody and drawPage, which only read these fields.
		bodyBg = SkinEditorHelper.getColor(skinInfo.getColors().getBodyBackground());
		pageBg = SkinEditorHelper.getColor(skinInfo.getColors().getPageBackground());
		fgColor = SkinEditorHelper.getColor(skinInfo.getColors().getForeground());
		link = SkinEditorHelper.getColor(skinInfo.getColors().getLinkForeground());
		linkHover = SkinEditorHelper.getColor(skinInfo.getColors().getLinkHover());
		disabled = SkinEditorHelper.getColor(skinInfo.getColors().getDisabledForeground());

		// Draws the body.
		drawBody(g2d, element);

		// Draws the page.
		drawPage(g2d, element);
	}

	/**
	 * Draws the "html body" parent of the skin's components, along its background.
	 * @param g2d the <code>Graphic2D</code> to draw on.
	 * @param element the <code>GraphicElement</code> representing the viewable frame area.
	 */
	private void drawBody(Graphics2D g2d, GraphicElement element) {
		// Paints the background.
		g2d.setPaint(bodyBg);
		// The body is filled first so that the page drawn afterwards covers it.
		g2d.fill(element.getArea());
	}

	/**
	 * Returns the x value of the rounded rectangle according to the position's layout on the frame.
	 * @param element the <code>GraphicElement</code> representing the viewable frame area.
	 * @return the x value of the rounded rectangle according to the position's layout on the frame.
	 */
	private int xPage(GraphicElement element) {
		// A centered page is offset by horizontalMargin (17 pixels), any other by a fixed 5.
		// drawPage still subtracts 2 * horizontalMargin from the width in both cases.
		return element.getArea().x + (skinInfo.getPage().isCentered() ? horizontalMargin : 5);
	}

	/**
	 * Draws the skin's components for the page's background, i.e., the text, the navigation bar
	 * the thumbnails, the images' area, the metadata and the copyright.
	 * @param g2d the <code>Graphic2D</code> to draw on.
	 * @param element the <code>GraphicElement</code> representing the viewable frame area.
	 */
	private void drawPage(Graphics2D g2d, GraphicElement element) {

		PageInfo pageInfo = skinInfo.getPage();

		// Sets the visible area.
		x = xPage(element);
		// x, y, w and h are fields shared by every helper below. Each helper reads them and may
		// move x or y, so the call order in drawPage decides the layout.
		areaY = element.getArea().y;
		y = element.getArea().y + verticalMargin;
		// Example: a 400x300 area gives w = 400 - 34 = 366 and h = 300 - 50 = 250.
		w = element.getArea().width - 2 * horizontalMargin;
		h = element.getArea().height - 2 * verticalMargin;

		// Draws the background.
		pageFont = SkinEditorHelper.getFont(pageInfo.getFont());
		g2d.setPaint(pageBg);
		g2d.fillRect(x, y, w, h);
		// Only the origin moves inside by the gaps; w and h keep the full page size.
		x += horizontalGap;
		y += verticalGap;

        // Draw the text sample.
		java.awt.geom.Rectangle2D rect = drawText(g2d, textDisplayer.getString("text.page.sample"), pageFont, fgColor);
		// drawText puts the baseline at y plus the text height, so adding the height moves y below
		// the drawn line.
		y += Math.round(rect.getHeight());

		// Draws the text with link.
		LinkInfo linkInfo = pageInfo.getLink();
		// Draws the link's normal state.
		y += verticalGap;
		rect = drawText(g2d, textDisplayer.getString("text.page.link"), pageFont, link, linkInfo.getNormal());
		// Draws the link's hover state next to it.
		x += horizontalGap + Math.round(rect.getWidth());
		rect = drawText(g2d, textDisplayer.getString("text.page.link.hover"), pageFont, linkHover, linkInfo.getHover());
		// x goes back to the page's inner left edge. rect now holds the hover bounds, whose height
		// ends the row.
		x = xPage(element) + horizontalGap;
		y += verticalGap + Math.round(rect.getHeight());

		// Draws the navigation bar.
		rect = drawNavBar(g2d, element, pageFont);

		// Draws the thumbnails.
		y += Math.round(rect.getHeight()) + verticalGap;
		// drawNavBar leaves x shifted to the last symbol, so x is reset before the thumbnails.
		x = xPage(element) + horizontalGap;
		drawThumbnails(g2d, skinInfo.getComponent());

		// Draws the image area.
		x = xPage(element) + horizontalGap;
		// drawThumbnails does not move y, so the image area starts at the same height as the first
		// thumbnail, to its right.
		int imgAreaH = drawImageArea(g2d);
		x = xPage(element) + horizontalGap;
		// drawImageArea has already moved y down by the border thickness.
		y += imgAreaH + verticalGap;

		// Draws the copyright.
		Font copyFont = SkinEditorHelper.getFont(skinInfo.getComponent().getCopyright().getFont());
		rect = drawText(g2d, textDisplayer.getString("text.copyright"), copyFont, fgColor);
	}

	/**
	 * Convenient method for drawing a line of text inside the page.
	 * @param g2d the <code>Graphic2D</code> to draw on.
	 * @param text the text to draw.
	 * @param font the <code>Font</code> to use for drawing the text.
	 * @param color the <code>Color</code> to use for drawing the text.
	 * @return the <code>Rectangle2D</code> of the drawn text.
	 */
	private java.awt.geom.Rectangle2D drawText(Graphics2D g2d, String text, Font font, Color color) {
		// A null LineInfo means the text is drawn without an underline.
		return drawText(g2d, text, font, color, null);
	}

	/**
	 * Convenient method for drawing a line of text inside the page.
	 * @param g2d the <code>Graphic2D</code> to draw on.
	 * @param text the text to draw.
	 * @param font the <code>Font</code> to use for drawing the text.
	 * @param color the <code>Color</code> to use for drawing the text.
	 * @param lineInfo the <code>LineInfo</code> to render the line below the text if specified.
	 * @return the <code>Rectangle2D</code> of the drawn text.
	 */
	private java.awt.geom.Rectangle2D drawText(Graphics2D g2d, String text, Font font, Color color, LineInfo lineInfo) {
		g2d.setFont(font);
		g2d.setPaint(color);
		java.awt.geom.Rectangle2D rect = font.getStringBounds(text, g2d.getFontRenderContext());
		// drawString takes the baseline, so adding the bounds' height brings the text roughly down
		// to y.
		g2d.drawString(text, x, y + Math.round(rect.getHeight()));

		// Underlines if necessary.
		Stroke stroke = (lineInfo != null ? SkinEditorHelper.getStroke(lineInfo) : null);
		if (stroke != null) {
			// The previous stroke is put back so later drawing is not affected by the underline's
			// stroke.
			Stroke defaultStroke = g2d.getStroke();
			g2d.setStroke(stroke);
			// These locals hide the fields w and h; they hold the text's size, not the page's.
			int h = (int)Math.round(rect.getHeight());
			int w = (int)Math.round(rect.getWidth());
			// The underline runs 2 pixels below the baseline across the full text width.
			g2d.drawLine(x, y + 2 + h, x + w, y + 2 + h);
			g2d.setStroke(defaultStroke);
		}

		return rect;
	}

	/**
	 * Draws the navigation bar inside the page.
	 * @param g2d the <code>Graphic2D</code> to draw on.
	 * @param pageElement the <code>GraphicElement</code> representing the page area.
	 * @param font the <code>Font</code> used while rendering the navigation bar.
	 * @return the <code>Rectangle2D</code> of the drawn object.
	 */
	private java.awt.geom.Rectangle2D drawNavBar(Graphics2D g2d, GraphicElement pageElement, Font font) {
		g2d.setFont(font);
		java.awt.geom.Rectangle2D rec1 = font.getStringBounds(backward, g2d.getFontRenderContext());
		java.awt.geom.Rectangle2D rec2 = font.getStringBounds(init, g2d.getFontRenderContext());
		java.awt.geom.Rectangle2D rec3 = font.getStringBounds(forward, g2d.getFontRenderContext());
		// The bar width is the three symbol widths plus two gaps. Example: widths of 8 each give
		// 24 + 34 = 58.
		int wBar = (int)Math.round(rec1.getWidth() + rec2.getWidth() + rec3.getWidth()) + 2 * navigationBarGap;
		// The bar is centered in the page width w from the current x. Example: with w = 366 and a
		// bar of 58, x moves by 154.
		x += (w - wBar) / 2;
		int yBar = y + (int)Math.round(rec1.getHeight());
		// The backward arrow is drawn in the disabled color; the other two symbols use the link
		// color.
		g2d.setPaint(disabled);
		g2d.drawString(backward, x, yBar);
		x += navigationBarGap + Math.round(rec1.getWidth());
		g2d.setPaint(link);
		g2d.drawString(init, x, yBar);
		x += navigationBarGap + Math.round(rec2.getWidth());
		g2d.drawString(forward, x, yBar);
		// Only the bounds of "<" are returned; the caller uses just their height to move down one
		// row.
		return rec1;
	}

	/**
	 * Draws the thumbnails.
	 * @param g2d the <code>Graphic2D</code> to draw on.
	 * @param componentInfo the <code>ComponentInfo</code> containing the thumbnails' parameters.
	 */
	private void drawThumbnails(Graphics2D g2d, ComponentInfo componentInfo) {

		Stroke defaultStroke = g2d.getStroke();
		// The three thumbnails are stacked in one column. Each state is drawn only when its stroke
		// is not null.
		x += horizontalGap;

		// Draws the normal state.
		Stroke stroke = SkinEditorHelper.getStroke(componentInfo.getThumbnail().getLink().getNormal());
		if (stroke != null) {
			g2d.setStroke(stroke);
			g2d.setPaint(link);
			g2d.drawRect(x, y, thumbnailSize, thumbnailSize);
		}

		// Draws the hover state.
		stroke = SkinEditorHelper.getStroke(componentInfo.getThumbnail().getLink().getHover());
		// The vertical pitch is thumbnailSize plus two gaps: 25 + 10 = 35 pixels.
		int yThumb = y + thumbnailSize + 2 * verticalGap;
		if (stroke != null) {
			g2d.setStroke(stroke);
			g2d.setPaint(linkHover);
			g2d.drawRect(x, yThumb, thumbnailSize, thumbnailSize);
		}

		// Draws the "current" state.
		yThumb += thumbnailSize + 2 * verticalGap;
		stroke = SkinEditorHelper.getStroke(componentInfo.getThumbnail().getCurrent());
		if (stroke != null) {
			g2d.setStroke(stroke);
			g2d.drawRect(x, yThumb, thumbnailSize, thumbnailSize);
		}
		g2d.setStroke(defaultStroke);
	}

	/**
	 * Draws the image's area, its metadata and its comments within the page.
	 * @param g2d the <code>Graphic2D</code> to draw on.
	 * @return the height of the image area.
	 */
	private int drawImageArea(Graphics2D g2d) {

		// The border thickness moves the area inward and shrinks it, so a thick border does not
		// overlap the surroundings.
		int borderSize = skinInfo.getComponent().getImageArea().getBorder().getThin();

		// Computes area's dimensions.
		x += 40 + borderSize;
		y += borderSize;
		// Example: w = 366 and a border of 1 give 366 - 30 - 25 - 1 = 310.
		int imgAreaW = w - 30 - thumbnailSize - borderSize;
		// y is an absolute coordinate here, so the frame's top is taken off. Example: h = 250,
		// y - areaY = 120 and a border of 1 give 250 - 120 - 20 - 1 = 109.
		int imgAreaH = h - (y - areaY) - 20 - borderSize;

		// Draws the background.
		if (skinInfo.getComponent().getImageArea().getBackground() != null) {
			g2d.setPaint(SkinEditorHelper.getColor(skinInfo.getComponent().getImageArea().getBackground()));
			g2d.fillRect(x, y, imgAreaW, imgAreaH);
		}

		// Draws the border.
		g2d.setPaint(SkinEditorHelper.getColor(skinInfo.getComponent().getImageArea().getColor()));
		Stroke stroke = SkinEditorHelper.getStroke(skinInfo.getComponent().getImageArea().getBorder());
		if (stroke != null) {
			Stroke defaultStroke = g2d.getStroke();
			g2d.setStroke(stroke);
			g2d.drawRect(x, y, imgAreaW, imgAreaH);
			g2d.setStroke(defaultStroke);
		}

		// Draws the comment area.
		Font cmtFont = SkinEditorHelper.getFont(skinInfo.getComponent().getImageArea().getFont());
		String txt = textDisplayer.getString("text.comment");
		Font font = g2d.getFont();
		g2d.setFont(cmtFont);
		java.awt.geom.Rectangle2D rect = cmtFont.getStringBounds(txt, g2d.getFontRenderContext());
		// Example: an area 310 wide and text 100 wide give an offset of 105.
		int xTxt = x + (int)Math.round((imgAreaW - rect.getWidth()) / 2d); // Horizontally centered.
		int yTxt = y + verticalGap + (int)Math.round(rect.getHeight());
		g2d.drawString(txt, xTxt, yTxt);

		// Displays the image metadata.
		Font mDataFont = SkinEditorHelper.getFont(skinInfo.getComponent().getImageArea().getMetadataFont());
		// The paint is saved here and put back before the image is drawn.
		Paint paint = g2d.getPaint();
		g2d.setFont(mDataFont);
		java.awt.geom.Rectangle2D rectMData = mDataFont.getStringBounds(metaDataSample, g2d.getFontRenderContext());
		xTxt = x + (int)Math.round((imgAreaW - rectMData.getWidth()) / 2d); // Horizontally centered.
		// The metadata baseline sits one gap plus its own height below the comment's baseline.
		yTxt = yTxt + verticalGap + (int)Math.round(rectMData.getHeight());
		g2d.setPaint(SkinEditorHelper.getColor(skinInfo.getColors().getForeground()));
		g2d.drawString(metaDataSample, xTxt, yTxt);

		// Displays the local index.
		String textLIndex = textDisplayer.getString("text.local.index");
		g2d.setFont(cmtFont);
		java.awt.geom.Rectangle2D rectLIndex = cmtFont.getStringBounds(textLIndex, g2d.getFontRenderContext());
		g2d.setPaint(SkinEditorHelper.getColor(skinInfo.getComponent().getImageArea().getLocalIndex().getBackground()));

		// Draws the local index' background.
		int rX = x + 2 * verticalGap;
		int rY = yTxt + 2 * verticalGap;
		int rW = imgAreaW - 4 * verticalGap;
		int rH = (int)Math.round(rectLIndex.getHeight()) + 2 * verticalGap;
		g2d.fillRect(rX, rY, rW, rH);

		// Sets the border color.
		g2d.setPaint(SkinEditorHelper.getColor(skinInfo.getComponent().getImageArea().getLocalIndex().getBorderColor()));

		// Displays the local index text.
		xTxt = x + (int)Math.round((imgAreaW - rectLIndex.getWidth()) / 2d); // Horizontally centered.
		// The band starts at yTxt + 10, so the baseline ends at the band's top plus the text
		// height, leaving 10 pixels free below the text.
		yTxt += rH;
		g2d.setPaint(SkinEditorHelper.getColor(skinInfo.getComponent().getImageArea().getColor()));
		g2d.drawString(textLIndex, xTxt, yTxt);

		// Displays the image.

		// Restore paint.
		g2d.setPaint(paint);

		// Computes the image size.
		float imgW = imageSample.getIconWidth();
		// These are the sample's natural pixel size before any scaling.
		float imgH = imageSample.getIconHeight();

		// Computes the area for the image.
		float areaW = imgAreaW - 2 * verticalGap - 2 * borderSize;
		// The height left for the image removes 8 gaps and the three text heights. Either size can
		// go negative on a small page, and then no image is drawn.
		float areaH = (float)(imgAreaH - 8 * verticalGap - rect.getHeight() - rectMData.getHeight() -
							  rectLIndex.getHeight());

		// Draw image only if area has enough space.
		if (areaW >= 0 && areaH >= 0) {

			// Computes scale.
			float f = 1;
			// The image is only shrunk, never enlarged. Using the smaller ratio keeps its aspect.
			// Example: 400x300 into 298x150 gives min(0.745, 0.5) = 0.5, i.e. 200x150.
			if (imgW > areaW || imgH > areaH) {
				f = Math.min(areaW / imgW, areaH / imgH);
			}

			// Computes top-left corner.
			int imgX = x + 5 + borderSize;
			int imgY = yTxt + 3 * verticalGap;
			// The scaled image is centered in the space left. Example: (298 - 200) / 2 = 49 pixels
			// to the right.
			imgX = Math.max(imgX, imgX + Math.round((areaW - imgW * f)/2));
			imgY = Math.max(imgY, imgY + Math.round((areaH - imgH * f) / 2));

			// Scaling if necessary.
			AffineTransform transf = new AffineTransform(f, 0, 0, f, imgX, imgY);
			// One transform both scales by f and moves the image to imgX, imgY.
			g2d.drawImage(imageSample.getImage(), transf, null);
		}

		// Restores the font.
		g2d.setFont(font);

		// drawPage uses this height to move y below the image area.
		return imgAreaH;
	}
}
