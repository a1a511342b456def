/*
 * Holds the skin chosen for a slideshow: a name that starts at the default constant until set, and
 * a path that stays null until set.
 */
package org.ralbevik.data.layout;

/** Stores data about the skin used by the slideshow.
 */
public class SkinInfo {
	private static final String defaultSkin = "ralbevik";
	
	private String skinName = defaultSkin;
	private String path;

	public String toString() {
		return skinName;
	}

	public String getSkinName() {
		return skinName;
	}
	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
