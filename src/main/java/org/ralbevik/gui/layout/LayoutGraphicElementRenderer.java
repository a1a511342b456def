/*
 * Paints each element of a layout graphic model on a Graphics2D, choosing how by the type of the
 * element's user object, or as an icon for GraphicIconElement. draw picks one private routine, and
 * each fills or outlines element.getArea() using three UI colours, mostly swapping foreground and
 * background when the element is selected. Navigation bars and thumbnails read their orientation
 * from the parent element's ArrangementInfo, so those elements need such a parent. Most routines
 * leave the Graphics2D paint changed after they return.
 */
package org.ralbevik.gui.layout;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.data.layout.ImageAreaInfo;
import org.ralbevik.data.layout.NavigationBarInfo;
import org.ralbevik.data.layout.PageDecorationInfo;
import org.ralbevik.data.layout.ThumbnailsInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.graphic.GraphicElement;
import org.ralbevik.gui.graphic.GraphicElementRenderer;
import org.ralbevik.gui.graphic.GraphicIconElement;

/**
 * Draws the elements of a slide show layout graphic element model.
 */
public class LayoutGraphicElementRenderer implements GraphicElementRenderer
{
	private static final Color	foreground			= RalbeVikUI.darkColor;
	private static final Color	background			= RalbeVikUI.paleColor;
	private static final Color	medium				= RalbeVikUI.mediumColor;
	/**
	 * Margin in pixels passed to drawThumbnails, where image areas and navigation bars get 2
	 * instead.
	 */
	private static final int	navigationMarginFactor	= 3;
	/**
	 * Arc width and height of the rounded rectangle behind an icon.
	 */
	private static final int	iconRoundedRectArc		= 3;

	/**
	 * Build the renderer.
	 */
	public LayoutGraphicElementRenderer()
	{
	}

		/*
	 *  (non-Javadoc)
	 * @see GraphicElementRenderer#draw(Graphics2D, GraphicElement, boolean)
	 */
	public void draw(Graphics2D g2d, GraphicElement element, boolean selected)
	{
		// User object types are tested before the element class, so an icon element whose user
		// object is one of these info types is drawn as that type, not as an icon. An element that
		// matches nothing is not drawn at all.
		if (element.getUserObject() instanceof ImageAreaInfo)
		{
			drawImageArea(g2d, element, 2, selected);
		}
		else if (element.getUserObject() instanceof NavigationBarInfo)
		{
			drawNavigationBar(g2d, element, 2, selected);
		}
		else if (element.getUserObject() instanceof ThumbnailsInfo)
		{
			drawThumbnails(g2d, element, navigationMarginFactor, selected);
		}
		else if (element.getUserObject() instanceof PageDecorationInfo)
		{
			drawPageDecoration(g2d, element, selected);
		}
		else if (element.getUserObject() instanceof ArrangementInfo)
		{
			drawArrangement(g2d, element, selected);
		}
		else if (element instanceof GraphicIconElement)
		{
			drawIconElement(g2d, (GraphicIconElement) element, selected);
		}
	}

	/**
	 * Fills the area, dark when selected and pale otherwise, then centres the icon in it. For
	 * example, a 40-pixel-wide area with a 16-pixel icon puts the image 12 pixels in from area.x.
	 */
	private void drawIconElement(Graphics2D g2d, GraphicIconElement element, boolean selected)
	{
		ImageIcon ic = element.getIcon();

		g2d.setPaint(selected ? foreground : background);

		g2d.fillRoundRect(element.getArea().x, element.getArea().y, element.getArea().width, element.getArea().height,
				iconRoundedRectArc, iconRoundedRectArc);
		g2d.drawImage(ic.getImage(), element.getArea().x + (element.getArea().width - ic.getIconWidth()) / 2, element.getArea().y
				+ (element.getArea().height - ic.getIconHeight()) / 2, null);

	}

	/**
	 * Only outlines the area. When selected it uses whatever paint is already current; otherwise
	 * it outlines in the pale colour and then restores the dark one.
	 */
	private void drawArrangement(Graphics2D g2d, GraphicElement element, boolean selected)
	{
		if (!selected)
		{
			g2d.setPaint(background);
		}
		g2d.draw(element.getArea());

		if (!selected)
		{
			g2d.setPaint(foreground);
		}
	}

	/**
	 * Always filled with the medium colour. Only the outline reflects selection, and the paint is
	 * left set to the dark colour.
	 */
	private void drawPageDecoration(Graphics2D g2d, GraphicElement element, boolean selected)
	{
		g2d.setPaint(medium);

		g2d.fill(element.getArea());

		if (selected)
		{
			g2d.setPaint(foreground);
		}
		else
		{
			g2d.setPaint(background);
		}
		g2d.draw(element.getArea());
		g2d.setPaint(foreground);
	}

	/**
	 * Draws a gradient rectangle slightly smaller than the area, then outlines the full area. A
	 * null graphics draws nothing.
	 */
	private void drawImageArea(Graphics2D graphics, GraphicElement elt, int m, boolean selected)
	{
		if (graphics == null)
		{
			return;
		}

		Rectangle rect = elt.getArea();
		// center
		int xCenter = rect.x + rect.width / 2;
		int yCenter = rect.y + rect.height / 2;
		// compute our image
		int size = Math.min(rect.width, rect.height) - 3 * m;
		// The shrink is size/10 in both directions. For a 100x60 area with m 2, size is 54, giving
		// a 95x55 fill that starts 3 pixels in from the top left.
		int sizeW = rect.width - (size / 10);
		int sizeH = rect.height - (size / 10);
		int x = xCenter - sizeW / 2;
		int y = yCenter - sizeH / 2;
		GradientPaint dark2light;
		if (!selected)
		{
			// The gradient runs diagonally from the top-left corner, pale or dark depending on
			// selection, to the medium colour at the bottom-right corner.
			dark2light = new GradientPaint(x, y, background, x + sizeW, y + sizeH, medium);
		}
		else
		{
			dark2light = new GradientPaint(x, y, foreground, x + sizeW, y + sizeH, medium);
		}

		graphics.setPaint(dark2light);
		graphics.fillRect(x, y, sizeW, sizeH);

		if (selected)
		{
			graphics.setPaint(foreground);
			graphics.draw(rect);
		}
		else
		{
			graphics.setPaint(medium);
			graphics.draw(rect);
		}

	}

	/**
	 * Fills the bar, then switches to the contrasting colour and draws arrows for the navigation
	 * features that are present. The parent's user object must be an ArrangementInfo, or the cast
	 * throws.
	 */
	private void drawNavigationBar(Graphics2D graphics, GraphicElement elt, int m, boolean selected)
	{
		GraphicElement parent = elt.getParent();
		boolean isVertical = ((ArrangementInfo) parent.getUserObject()).isVertical();

		// draws the bar
		if (selected)
		{
			graphics.setPaint(foreground);
		}
		else
		{
			graphics.setPaint(background);
		}
		graphics.fill(elt.getArea());
		if (selected)
		{
			graphics.setPaint(background);
		}
		else
		{
			graphics.setPaint(foreground);
		}
		// draws arrows
		Rectangle rect = elt.getArea();
		NavigationBarInfo navigation = (NavigationBarInfo) elt.getUserObject();
		// geometry hard-coding
		int size = 0;
		// center
		int xCenter = rect.x + rect.width / 2;
		int yCenter = rect.y + rect.height / 2;
		// guess arrow size (equilateral)
		size = Math.min(rect.width, rect.height) / 2;

		// offset of the single arrows from the center
		int barM = size * 3;

		// The init marker is a size-by-size square centred on the bar.
		if (navigation.hasInit())
		{
			graphics.drawRect(xCenter - size / 2, yCenter - size / 2, size, size);
		}
		// When the arrangement is vertical the arrows are laid out along the x axis. For a 200x20
		// bar, size is 10 and barM is 30, so single arrows sit 30 pixels either side of the centre
		// and double arrows sit 4 and 8 pixels in from each end.
		if (isVertical)
		{
			if (navigation.hasPrevious())
			{
				int x = rect.x + 2 * m;
				drawBackwardArrow(graphics, x, yCenter, size);
				x += 2 * m;
				drawBackwardArrow(graphics, x, yCenter, size);
			}
			if (navigation.hasBackward())
			{
				int x = xCenter - barM;
				drawBackwardArrow(graphics, x, yCenter, size);
			}
			if (navigation.hasForward())
			{
				int x = xCenter + barM;
				drawForwardArrow(graphics, x, yCenter, size);
			}
			if (navigation.hasNext())
			{
				int x = rect.x + rect.width - 2 * m;
				drawForwardArrow(graphics, x, yCenter, size);
				x -= 2 * m;
				drawForwardArrow(graphics, x, yCenter, size);
			}
		}
		else
		{
			// Otherwise the same arrows are laid out along the y axis, with each pair offset
			// sideways from the centre line.
			if (navigation.hasPrevious())
			{
				int y = rect.y + 2 * m;
				int x = xCenter - size / 2 - m;
				drawBackwardArrow(graphics, x, y, size);
				x += 2 * m;
				drawBackwardArrow(graphics, x, y, size);
			}
			if (navigation.hasBackward())
			{
				int y = yCenter - barM;
				int x = xCenter - size / 2;
				drawBackwardArrow(graphics, x, y, size);
			}
			if (navigation.hasForward())
			{
				int y = yCenter + barM;
				int x = xCenter + size / 2;
				drawForwardArrow(graphics, x, y, size);
			}
			if (navigation.hasNext())
			{
				int y = rect.y + rect.height - 2 * m;
				int x = xCenter + size / 2 + m;
				drawForwardArrow(graphics, x, y, size);
				x += 2 * m;
				drawForwardArrow(graphics, x, y, size);
			}
		}

	}

	/**
	 * Fills the area, then draws a triangle of small squares in the contrasting colour to suggest
	 * thumbnails.
	 */
	private void drawThumbnails(Graphics2D graphics, GraphicElement elt, int m, boolean selected)
	{
		GraphicElement parent = elt.getParent();
		boolean isVertical = ((ArrangementInfo) parent.getUserObject()).isVertical();

		// draws the background
		if (selected)
		{
			graphics.setPaint(foreground);
		}
		else
		{
			graphics.setPaint(background);
		}
		graphics.fill(elt.getArea());
		if (selected)
		{
			graphics.setPaint(background);
		}
		else
		{
			graphics.setPaint(foreground);
		}

		Rectangle rect = elt.getArea();
		ThumbnailsInfo info = (ThumbnailsInfo) elt.getUserObject();
		int range = info.getRange();
		// range must be non-zero. Row i holds 2*range+1-i cells, each a square of size-m pixels.
		// For example, range 3 on a 90x60 vertical area gives size 12 and rows of 7, 6 and 5 cells.
		int size = isVertical ? Math.min(rect.width / (2 * range + 1), rect.height / range)
				: Math.min(rect.width / range, rect.height / (2 * range + 1));

		int x = rect.x;
		int y = rect.y;
		if (isVertical)
		{
			// draws a pyramid
			for (int i = 0; i < range; i++)
			{
				for (int j = 0; j < ((2 * range + 1) - i); j++)
				{
					// Each cell is offset by m and shrunk by m, leaving an m-pixel gap between
					// neighbouring cells.
					graphics.fillRect(x + j * size + m, y + i * size + m, size - m, size - m);
				}
			}

		}
		else
		{
			for (int i = 0; i < range; i++)
			{
				for (int j = 0; j < ((2 * range + 1) - i); j++)
				{
					// Swapping i and j turns the rows of the vertical case into columns.
					graphics.fillRect(x + i * size + m, y + j * size + m, size - m, size - m);
				}
			}
		}

	}

	/**
	 * Draws a backward arrow with 'backward' to the left.
	 */
	private void drawBackwardArrow(Graphics2D graphics, int x, int y, int size)
	{
		// Draws a "<" whose tip is at (x, y), with arms reaching size/2 to the right and up or
		// down.
		graphics.drawLine(x, y, x + size / 2, y - size / 2);
		graphics.drawLine(x, y, x + size / 2, y + size / 2);
	}

	/**
	 * Draws a forward arrow with 'forward' to the right.
	 */
	private void drawForwardArrow(Graphics2D graphics, int x, int y, int size)
	{
		// Draws a ">" whose tip is at (x, y), with arms reaching size/2 to the left.
		graphics.drawLine(x, y, x - size / 2, y + size / 2);
		graphics.drawLine(x, y, x - size / 2, y - size / 2);
	}

}
