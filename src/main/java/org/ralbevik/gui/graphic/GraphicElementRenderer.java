package org.ralbevik.gui.graphic;

import java.awt.Graphics2D;

/**
 * This interface descrives the element renderer.
 *
 */
public interface GraphicElementRenderer {

    /**
     * Draws the specified element using the current <code>Graphics2D</code>. The "selected" argument allow to define if
     * the selected version must be used.
     *
     * @param g Graphics system to use.
     * @param element Element to draw.
     * @param selected <code>true</code> if the element must be considerated as selected.
     */
    public void draw(Graphics2D g, GraphicElement element, boolean selected);
}
