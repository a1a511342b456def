package org.ralbevik.gui.graphic;

/**
 * The callback that a graphic selection model notifies with a GraphicSelectionEvent.
 */
public interface GraphicSelectionListener {

    public void valueChanged(GraphicSelectionEvent e);
}
