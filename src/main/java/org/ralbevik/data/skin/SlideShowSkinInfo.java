/*
 * Root of the parsed skin tree: a name plus the colors, page and component branches.
 * SkinDeserializer creates it on the skin element and fills the branches as their elements open; a
 * branch absent from the XML stays null.
 */
package org.ralbevik.data.skin;

public class SlideShowSkinInfo {

	private String name;
	private ColorsInfo colors;
	private PageInfo page;
	private ComponentInfo component;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ColorsInfo getColors() {
		return colors;
	}

	public void setColors(ColorsInfo colors) {
		this.colors = colors;
	}

	public PageInfo getPage() {
		return page;
	}

	public void setPage(PageInfo page) {
		this.page = page;
	}

	public ComponentInfo getComponent() {
		return component;
	}

	public void setComponent(ComponentInfo component) {
		this.component = component;
	}
}
