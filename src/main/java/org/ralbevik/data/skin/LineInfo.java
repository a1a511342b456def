/*
 * Bean for a line's thickness and type string; the constants name the type values it is meant to
 * hold.
 */
package org.ralbevik.data.skin;

public class LineInfo {

	public static final String NONE = "none";
	public static final String DOTTED = "dotted";
	public static final String DASHED = "dashed";
	public static final String SOLID = "solid";
	
	/**
	 * createLine sets 1 when the thin attribute is absent.
	 */
	private int thin;
	private String type;

	public int getThin() {
		return thin;
	}

	public void setThin(int thin) {
		this.thin = thin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
