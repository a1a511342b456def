/*
 * Opens the help topic "linksdialog" through Help each time the links dialog's help label is
 * clicked.
 */
package org.ralbevik.gui.content.links;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.ralbevik.gui.Help;

class LinksManagerHelpListener extends MouseAdapter {

	private final LinksManagerDialog dialog;

	LinksManagerHelpListener(LinksManagerDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent e) {
		Help.open("linksdialog"); //$NON-NLS-1$
	}

}
