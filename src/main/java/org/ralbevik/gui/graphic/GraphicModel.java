/*
 * A tree of graphic elements tied to a drawer, searchable by screen point or by user object.
 */
package org.ralbevik.gui.graphic;

public interface GraphicModel {

    public void setGraphicDrawer(GraphicDrawer drawer);

    public GraphicDrawer getGraphicDrawer();

    public GraphicElement getRootElement();

    public GraphicElement getElementOn(int x, int y);

    public GraphicElement getElement(Object userObject);
}
