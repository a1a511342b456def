package org.ralbevik.data.skin;

/**
 * A font of a skin, as CSS describes it: the font names in CSS order, the size and its unit, the
 * style (normal or italic) and the weight (normal or bold).
 */
public class FontInfo {

	private String[] names;
	private int size;
	private String unit;
	private String style;
	private String weight;

	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
