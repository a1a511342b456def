/*
 * Passes every key typed in the slideshow tree to the dialog, which handles 'a', 'z' and Enter.
 */
package org.ralbevik.gui.content.links;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LinksManagerKeyListener extends KeyAdapter {

	private final LinksManagerDialog dialog;

	LinksManagerKeyListener(LinksManagerDialog dialog) {
		this.dialog = dialog;
	}

	public void keyTyped(KeyEvent e) {
		dialog.onKeyTypedOnTree(e);
	}

}
