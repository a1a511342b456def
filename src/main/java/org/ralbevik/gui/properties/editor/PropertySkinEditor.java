/*
 * Enum editor whose choices are the names of the files that SkinHelper.skins returns for the
 * current project's skins path. The list is read fresh whenever initEdition gets no choice list.
 */
package org.ralbevik.gui.properties.editor;

import java.io.File;

import org.ralbevik.gui.Main;
import org.ralbevik.gui.util.skin.SkinHelper;

public class PropertySkinEditor extends PropertyEnumEditor {
	
	private static final long serialVersionUID = 8791429065771348790L;

	protected String[] getPossibleValues() {
		File skinsDir = new File(Main.get().getCurrentProject().getProperties().getSkinsPath());
		File[] files =  SkinHelper.skins(skinsDir);
		String skins[] = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			skins[i] = files[i].getName();
		}
		return skins;
	}
	
}
