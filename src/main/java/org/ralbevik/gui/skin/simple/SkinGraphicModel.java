package org.ralbevik.gui.skin.simple;

import org.ralbevik.data.skin.SlideShowSkinInfo;
import org.ralbevik.gui.graphic.DefaultGraphicElement;
import org.ralbevik.gui.graphic.DefaultGraphicModel;

/**
 * Implementation of <code>GraphicModel</code> for the Skin layout.
 * This model is composed by a root <code>GraphicElement</code> holding
 * the <code>SlideShowSkinInfo</code> object.
 *
 */
public class SkinGraphicModel extends DefaultGraphicModel {

	/**
	 * The skin information, contained in the model's root element.
	 */
	private SlideShowSkinInfo skinInfo;

	/**
	 * Sets the Skin information into the corresponding root element.
	 * @param skinInfo The skin information of the current skin being edited.
	 */
	public void setSkinInfo(SlideShowSkinInfo skinInfo) {
		this.skinInfo = skinInfo;
		init();
	}

	/**
	 * Setups the Skin model.
	 */
	private void init() {
		// Each call replaces the root element, so a new skin info is never merged into the
		// previous element.
		rootElement = new DefaultGraphicElement(skinInfo);
	}

}
