/*
 * A default element that also carries a Swing ImageIcon, which a renderer can draw. The icon stays
 * null until setIcon is called.
 */
package org.ralbevik.gui.graphic;

import javax.swing.ImageIcon;

public class GraphicIconElement extends DefaultGraphicElement {

    protected ImageIcon icon;

    public GraphicIconElement() {
        super();
    }

    public GraphicIconElement(Object object) {
        super(object);
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }
}
