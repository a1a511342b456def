package org.ralbevik.gui.graphic;

import java.util.EventObject;

/**
 * An event carrying its source and, optionally, a graphic element. With the one-argument
 * constructor, getElement returns null.
 */
public class GraphicSelectionEvent extends EventObject {

    private static final long serialVersionUID = 4592770883538381269L;
    GraphicElement element;

    public GraphicSelectionEvent(Object origine) {
        super(origine);
    }

    public GraphicSelectionEvent(Object origine, GraphicElement element) {
        super(origine);
        this.element = element;
    }

    public GraphicElement getElement() {
        return element;
    }

}
