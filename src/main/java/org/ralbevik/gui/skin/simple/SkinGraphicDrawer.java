package org.ralbevik.gui.skin.simple;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.ralbevik.gui.graphic.AbstractGraphicDrawer;
import org.ralbevik.gui.graphic.GraphicElement;

/**
 * This class is used to render the skin model.
 */
public class SkinGraphicDrawer extends AbstractGraphicDrawer {

	/**
	 * UID of that class
	 */
	private static final long serialVersionUID = 6369983510246979641L;

	/**
	 * Draws the graphic model into the passed area using the element renderer.
	 * @param graphics the graphic context where drawing
	 * @param area the area where drawing
	 */
	public void draw(Graphics2D graphics, Rectangle area) {
		// Nothing is drawn without a model and a root element.
		if ((getModel() == null) || (getModel().getRootElement() == null))
			return;
		GraphicElement element = getModel().getRootElement();
		// The root element's area is overwritten in place, so the whole model is laid out into the
		// given rectangle.
		element.getArea().x = area.x;
		element.getArea().y = area.y;
		element.getArea().width = area.width;
		element.getArea().height = area.height;
		getElementRenderer().draw(graphics, element, false);
	}
	
}
