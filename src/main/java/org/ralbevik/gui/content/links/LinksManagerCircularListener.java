/*
 * Forwards each mouse click on the dialog's circular check box to doCreateLinks, which relinks the
 * whole set using the check box's new state.
 */
package org.ralbevik.gui.content.links;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinksManagerCircularListener extends MouseAdapter {

	private final LinksManagerDialog dialog;

	LinksManagerCircularListener(LinksManagerDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent e) {
		dialog.doCreateLinks();
	}

}
