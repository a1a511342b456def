package org.ralbevik.data.skin;

/**
 * A named colour of a skin, given by its red, green and blue values (0 to 255).
 */
public class ColorInfo {

	private String name;
	private int r;
	private int g;
	private int b;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}
}
