package org.ralbevik.gui.graphic;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the default implementation of a <code>GraphicElement</code>. This class implements both <code>Object</code>
 * user and <code>Rectangle</code> area models.
 *
 */
public class DefaultGraphicElement implements GraphicElement {

    /**
     * This <code>Rectangle</code> contains the element area; its is accessible by the <code>getArea()</code> method.
     */
    private Rectangle rectangle = new Rectangle(0, 0, 0, 0);

    /**
     * This <code>Object</code> contains the user datas related to this element; its is accessible by the
     * <code>getUserObject()</code> method.
     */
    private Object userObject;

    /**
     * This <code>GraphicElement</code> contains the parent of this element or <code>null</code> if this element has no
     * parent; its is accessible by the <code>getParent()</code> method.
     */
    private GraphicElement parent = null;

    /**
     * This <code>List</code> contains the children loop of this element.
     */
    private List children = new ArrayList();

    /**
     * Creates a new instance on <code>DefaultGraphicElement</code>
     */
    public DefaultGraphicElement() {
        this(null);
    }

    /**
     * Creates a new instance on <code>DefaultGraphicElement</code> with an user object.
     *
     * @param object  The user <code>Object</code> related to this element.
     */
    public DefaultGraphicElement(Object object) {
        this.userObject = object;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public Rectangle getArea() {
        return rectangle;
    }

    public GraphicElement getParent() {
        return parent;
    }

    /**
     * Returns a new array each call; changing it does not change the children list, and a leaf
     * gives an empty array.
     */
    public GraphicElement[] getChildren() {
        GraphicElement[] elts = new GraphicElement[children.size()];
        return (GraphicElement[]) children.toArray(elts);
    }

    public GraphicElement getChildAt(int index) {
        return (GraphicElement) children.get(index);
    }

    /**
     * The element must be a DefaultGraphicElement or subclass, because its parent link is set
     * through a cast after it is added to the list.
     */
    public void add(GraphicElement element) {
        children.add(element);
        ((DefaultGraphicElement)element).parent = this;
    }

    /**
     * Index may range from 0 to the child count; the same cast rule as add() applies to the
     * element.
     */
    public void insert(GraphicElement element, int index) {
        children.add(index, element);
        ((DefaultGraphicElement)element).parent = this;
    }

    /**
     * DefaultGraphicElement does not override equals, so this removes by identity; the removed
     * element keeps its parent link.
     */
    public void remove(GraphicElement element) {
        children.remove(element);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to count-1.
     */
    public void remove(int index) {
        children.remove(index);
    }
}
