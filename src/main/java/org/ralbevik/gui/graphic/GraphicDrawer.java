package org.ralbevik.gui.graphic;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * This interface describes a graphic drawer (also called view). It display the graphic model using the
 * <code>GraphicElement</code>s and the <code>GraphicElementRenderer</code>.
 *
 */
public interface GraphicDrawer {

    /**
     * Sets the model to consider.
     *
     * @param model The model to draw.
     */
    public void setModel(GraphicModel model);

    /**
     * Returns the current model or <code>null</code> if none.
     *
     * @return The model to draw.
     */
    public GraphicModel getModel();

    /**
     * Sets the current selection model.
     *
     * @param selection The selection model.
     */
    public void setSelectionModel(GraphicSelectionModel selection);

    /**
     * Returns the current selection model.
     *
     * @return The selection model.
     */
    public GraphicSelectionModel getSelectionModel();

    /**
     * Sets the element renderer.
     *
     * @param renderer The <code>GraphicElementRenderer</code> to set.
     */
    public void setElementRenderer(GraphicElementRenderer renderer);

    /**
     * Returns the current element renderer.
     *
     * @return The current renderer.
     */
    public GraphicElementRenderer getElementRenderer();

    /**
     * Uses the current <code>GraphicElementRenderer</code> to draw the model considering the specified
     * <code>Graphics2D</code> and <code>Rectangle</code> arguments.
     *
     * @param g Graphics system to use.
     * @param area Graphic drawer area used to display the model.s
     */
    public void draw(Graphics2D g, Rectangle area);
}
