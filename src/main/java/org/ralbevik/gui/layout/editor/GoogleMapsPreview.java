/*
 * A Swing panel that paints the map settings preview: it does the normal panel painting, then
 * hands the Graphics2D to its editor's drawPreview. setEditor must be called before the first
 * paint.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class GoogleMapsPreview extends JPanel {

    private static final long serialVersionUID = -3127739926386659366L;
    GoogleMapsInfoEditor editor;

    GoogleMapsPreview() {
    }

    GoogleMapsInfoEditor getEditor() {
        return editor;
    }

    void setEditor(GoogleMapsInfoEditor editor) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2D = (Graphics2D) g;
        editor.drawPreview(g2D);
    }

}
