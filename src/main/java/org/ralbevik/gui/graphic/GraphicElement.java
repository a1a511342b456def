package org.ralbevik.gui.graphic;

import java.awt.Rectangle;

/**
 * This class represents an element in a graphic model.
 *
 */
public interface GraphicElement {

    /**
     * Returns the element area.
     *
     * @return The area of this element.
     */
    public Rectangle getArea();

    /**
     * Returns the element parent.
     *
     * @return The element parent or <code>null</code> if this element is a root element.
     */
    public GraphicElement getParent();

    /**
     * Returns all the element children.
     *
     * @return An array of all children elements or an empty array if none.
     */
    public GraphicElement[] getChildren();

    /**
     * Returns one element child.
     *
     * @param index The index of the child to get.
     * @return One child element.
     * @exception  IndexOutOfBoundsException if index is out of range.
     */
    public GraphicElement getChildAt(int index);

    /**
     * Adds an element child on the children loop.
     *
     * @param element The <code>GraphicElement</code> to add.
     */
    public void add(GraphicElement element);

    /**
     * Inserts an element child at the specified index.
     *
     * @param element The <code>GraphicElement</code> to add.
     * @param index The index where to ass the new element.
     * @exception  IndexOutOfBoundsException if index is out of range.
     */
    public void insert(GraphicElement element, int index);

    /**
     * Removes the specified element from the element children loop.
     *
     * @param element The <code>GraphicElement</code> to remove.
     */
    public void remove(GraphicElement element);

    /**
     * Removes the element child at the specified index.
     *
     * @param index The index of the child to remove.
     * @exception  IndexOutOfBoundsException if index is out of range.
     */
    public void remove(int index);

    /**
     * Returns the user datas relative to the element.
     *
     * @return The user datas.
     */
    public Object getUserObject();

    /**
     * Sets the user datas relative to the element.
     *
     * @param userObject The user datas to assign to this element.
     */
    public void setUserObject(Object userObject);
}
