/*
 * Searches a tree of graphic elements rooted at rootElement, either by screen point or by user
 * object. rootElement is protected and never assigned here, so it has to be set before either
 * public lookup, or the recursion dereferences null.
 */
package org.ralbevik.gui.graphic;

public class DefaultGraphicModel implements GraphicModel {

    protected GraphicDrawer drawer;
    protected GraphicElement rootElement;

    public void setGraphicDrawer(GraphicDrawer drawer) {
        this.drawer = drawer;
    }

    public GraphicDrawer getGraphicDrawer() {
        return drawer;
    }

    public GraphicElement getRootElement() {
        return rootElement;
    }

    public GraphicElement getElementOn(int x, int y) {
        return getElementOn(rootElement, x, y);
    }

    /**
     * This is a depth-first hit test. A child is only examined when its parent contains the point,
     * and the first child in list order that matches wins. Example: root (0,0,100,100) with child
     * (10,10,20,20) gives the child for (15,15), the root for (50,50) and null for (200,0).
     */
    private GraphicElement getElementOn(GraphicElement element, int x, int y) {
        GraphicElement e = null;
        if (element.getArea().contains(x, y)) {
            e = element;
            GraphicElement[] children = element.getChildren();
            for (int i = 0; i<children.length; i++) {
                GraphicElement deeper = getElementOn(children[i], x, y);
                if (deeper != null) {
                    e = deeper;
                    break;
                }
            }
        }
        return e;
    }

    public GraphicElement getElement(Object userObject) {
        return getElement(rootElement, userObject);
    }

    /**
     * A pre-order search that compares user objects by identity (==), not equals, and returns the
     * first match.
     */
    private GraphicElement getElement(GraphicElement element, Object object) {
        if (element.getUserObject() == object)
            return element;
        GraphicElement[] children = element.getChildren();
        for (int i = 0; i<children.length; i++) {
            GraphicElement child = getElement(children[i], object);
            if (child != null) return child;
        }
        return null;
    }
}
