/*
 * Directory-only path editor based at the current project's location. When that location is set,
 * the field is read-only and chosen folders are stored relative to the project.
 */
package org.ralbevik.gui.properties.editor;

import java.io.File;

import javax.swing.JFileChooser;

import org.ralbevik.gui.Main;

public class PropertyProjectPathEditor extends AbstractPropertyPathEditor {

	private static final long serialVersionUID = 5681098816008950534L;

	@Override
	protected void initPathSelector(JFileChooser selector) {
		selector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

	@Override
	protected File getPathBase() {
		return Main.get().getCurrentProject().getLocation();
	}

}
