/*
 * A Swing panel that holds a graphic model, a selection model and an element renderer for
 * subclasses to use. Painting is routed to the subclass's draw method, and helpers let subclasses
 * store each element's computed bounds. Layout is disabled, so any child components are placed
 * only where code puts them.
 */
package org.ralbevik.gui.graphic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

public abstract class AbstractGraphicDrawer extends JPanel implements GraphicDrawer {

    private static final long serialVersionUID = 5823427388812991201L;
    private GraphicModel model;
    private GraphicSelectionModel selectionModel;
    private GraphicElementRenderer renderer;

    protected AbstractGraphicDrawer() {
        setLayout(null);
    }

    public void setModel(GraphicModel model) {
        this.model = model;
    }

    public GraphicModel getModel() {
        return model;
    }

    public void setSelectionModel(GraphicSelectionModel selection) {
        this.selectionModel = selection;
    }

    public GraphicSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void setElementRenderer(GraphicElementRenderer renderer) {
        this.renderer = renderer;
    }

    public GraphicElementRenderer getElementRenderer() {
        return renderer;
    }

    public void paint(Graphics g) {
        // The whole component bounds are passed as the drawing area. Because super.paint is not
        // called, only what draw renders appears. The cast relies on Swing handing paint a
        // Graphics2D.
        draw((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()));
    }

    protected void updateElementArea(GraphicElement element, Rectangle area) {
        updateElementArea(element, area.x, area.y, area.width, area.height);
    }

    /**
     * This writes into the Rectangle that getArea returns rather than replacing it. With
     * DefaultGraphicElement that rectangle is the element's own field, so the new bounds are live
     * at once for hit-testing.
     */
    protected void updateElementArea(GraphicElement element, int x, int y, int width, int height) {
        element.getArea().x = x;
        element.getArea().y = y;
        element.getArea().width = width;
        element.getArea().height = height;
    }
}
