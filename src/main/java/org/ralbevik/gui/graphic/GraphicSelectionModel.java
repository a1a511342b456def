package org.ralbevik.gui.graphic;

/**
 * Holds a single selected graphic element, which can be set, read or cleared, and registers
 * selection listeners.
 */
public interface GraphicSelectionModel {

    public void setSelection(GraphicElement element);
    
    public void clearSelection();

    public GraphicElement getSelection();

    public void addGraphicSelectionListener(GraphicSelectionListener listener);

    public void removeGraphicSelectionListener(GraphicSelectionListener listener);
}
