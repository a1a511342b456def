package org.ralbevik.gui.skin.simple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.ralbevik.data.skin.ColorInfo;
import org.ralbevik.gui.RalbeVikUI;

/**
 * Simple <code>JPanel</code> showing the colour of a <code>ColorInfo</code>.
 * A click lets the user choose a new colour through the editor; the mouse over it
 * shows the colour's name in the editor.
 */
public class SkinColorPanel extends JPanel {

	private static final long serialVersionUID = 5630786404458262853L;

	/**
	 * The <code>ColorInfo</code> object that's being edited.
	 */
	private ColorInfo colorInfo;

	/**
	 * The editor that is listening to the changes of this <code>JPanel</code>.
	 */
	private SkinEditor editor;

	/**
	 * The key of the colour's name.
	 */
	private String toolTipKey;

	/**
	 * Creates the colour panel.
	 */
	public SkinColorPanel() {
		setPreferredSize(new Dimension(30, 20));
		setBorder(BorderFactory.createLineBorder(RalbeVikUI.mediumDarkColor));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (editor != null && colorInfo != null) {
					Color color = editor.chooseColor(SkinColorPanel.this);
					if (color != null) {
						SkinEditorHelper.setColorInfo(color, colorInfo);
						setBackground(color);
						editor.elementEdited(colorInfo);
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
				if (editor != null) {
					editor.currentColor(toolTipKey);
				}
			}

			public void mouseExited(MouseEvent e) {
				if (editor != null) {
					editor.currentColor(null);
				}
			}
		});
	}

	/**
	 * Sets the current <code>SkinEditor</code> that is listening to the changes made to the <code>ColorInfo</code>.
	 * @param editor The current skin's editor.
	 */
	public void setEditor(SkinEditor editor) {
		this.editor = editor;
	}

	/**
	 * Sets the colour to show and edit.
	 * @param colorInfo The colour information to edit.
	 */
	public void setColorInfo(ColorInfo colorInfo) {
		this.colorInfo = colorInfo;
		setBackground(getColor());
	}

	/**
	 * Returns the edited colour.
	 * @return the edited colour.
	 */
	public Color getColor() {
		return SkinEditorHelper.getColor(colorInfo);
	}

	public String getToolTipKey() {
		return toolTipKey;
	}

	public void setToolTipKey(String toolTipKey) {
		this.toolTipKey = toolTipKey;
	}
}
