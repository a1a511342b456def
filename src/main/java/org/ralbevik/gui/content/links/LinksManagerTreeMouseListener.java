/*
 * Passes every mouse click on the slideshow tree to the dialog, which shows the popup menus for
 * right-button clicks.
 */
package org.ralbevik.gui.content.links;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinksManagerTreeMouseListener extends MouseAdapter {

	private final LinksManagerDialog dialog;

	LinksManagerTreeMouseListener(LinksManagerDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent e) {
		dialog.onMouseCliked(e);
	}

}
