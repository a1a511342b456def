/*
 * Enum editor whose choices are the names of the files that SkinHelper.skins returns for the
 * current project's layouts base directory. The list is read fresh whenever initEdition gets no
 * choice list.
 */
package org.ralbevik.gui.properties.editor;

import java.io.File;

import org.ralbevik.gui.Main;
import org.ralbevik.gui.util.skin.SkinHelper;

public class PropertyLayoutEditor extends PropertyEnumEditor {
	
	private static final long serialVersionUID = 3450528887364831339L;

	protected String[] getPossibleValues() {
		File layoutDir = Main.get().getCurrentProject().getProperties().getLayoutsBaseDir();
		File[] files =  SkinHelper.skins(layoutDir);
		String layouts[] = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			layouts[i] = files[i].getName();
		}
		return layouts;
	}
	
}
