/*
 * Directory-only path editor with no base directory, so its field stays editable and chosen
 * folders are stored as absolute paths.
 */
package org.ralbevik.gui.properties.editor;

import java.io.File;

import javax.swing.JFileChooser;

public class PropertyAbsolutePathtEditor extends AbstractPropertyPathEditor {
	
	private static final long serialVersionUID = 2643804589139680516L;

	@Override
	protected void initPathSelector(JFileChooser selector) {
		selector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

	@Override
	protected File getPathBase() {
		return null;
	}

}
