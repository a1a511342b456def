package org.ralbevik.gui.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;

import org.ralbevik.gui.RalbeVikUI;

/**
 * A label reused by the cell renderers. Its background is painted with the selection colour while
 * the rendered cell is selected.
 */
public class LabelCellRenderer extends JLabel {

	private static final long serialVersionUID = 3329217476409271623L;

	public static final Color selectedBackgroundColor = RalbeVikUI.mediumColor;

	protected Font plainTextFont = RalbeVikUI.plainFont;

	protected Font boldTextFont = RalbeVikUI.boldFont;

	/** Whether the cell painted next is selected. */
	protected boolean cellSelected;

	public LabelCellRenderer() {
		setFont(plainTextFont);
	}

	protected void paintComponent(Graphics g) {
		if (cellSelected) {
			g.setColor(selectedBackgroundColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
