package org.ralbevik.data.content;

/**
 * This class is short descriptive class to contain references to
 * previous/following slideshows
 */
public class SlideShowRefInfo implements ContentInfoIdentifiable {
	/**
	 * this string is a 1 of 3 possible values designating the link type
	 */
	public static final String UNKNOWN_LINK = "UNKNOWN";
	/**
	 * this string is a 1 of 3 possible values designating the link type
	 */
	public static final String NEXT_LINK = "NEXT";
	/** this string is a 1 of 3 possible values designating the link type */
	public static final String PREVIOUS_LINK = "PREVIOUS";

	// the href value contains the link itself (and maybe the path relative to
	// the slideshow containing it)
	private String href;
	// this is a short description of the slideshow referenced by this link
	private String text;
	// this is the link type
	private String way;

	/**
	 * This adds a new slideshow link or reference with an "unknown" type
	 * @param href
	 * @param text
	 */
	public SlideShowRefInfo(String href, String text) {
		// The type is UNKNOWN_LINK, so isNextLink and isPreviousLink are both false.
		this(href, text, UNKNOWN_LINK);
	}

	/**
	 * This adds a new slideshow link or reference of a precise type.
	 * This also possible to get the type from a specific existing reference
	 * using <code>getWay()</code> function
	 * @param href
	 * @param text
	 * @param way
	 */
	public SlideShowRefInfo(String href, String text, String way) {
		super();
		this.href = href;
		this.text = text;
		this.way = way;
	}

	/**
	 * Two links are found equal just if all fields are identical.
	 */
	public boolean equals(Object o) {
		if	(!(o instanceof SlideShowRefInfo))
			return false;
		if (o == null)
			return false;
		SlideShowRefInfo link = (SlideShowRefInfo) o;
		// The way is compared by reference, as in isNextLink, so it must be one of the three
		// constants. href and text must be non-null on this object.
		return href.equals(link.getHref()) && text.equals(link.getText())
				&& way == link.getWay();
	}

	/**
	 * Example: href "day2.xml" with type NEXT gives "day2.xml:NEXT".
	 */
	public Object getIdentifier() {
		return new StringBuffer().append(getHref()).append(':')
				.append(way).toString();
	}

	void setWay(String way) {
		this.way = way;
	}

	public String getWay() {
		return way;
	}

	public boolean isNextLink() {
		// Reference comparison: way must be the NEXT_LINK constant itself.
		return way == NEXT_LINK;
	}

	public boolean isPreviousLink() {
		return way == PREVIOUS_LINK;
	}

	public boolean isUnknownLink() {
		return way == UNKNOWN_LINK;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * A next link prints as text-->"href". Every other type prints as "href"<--text. Example: Day
	 * 2-->"day2.xml".
	 */
	public String toString() {
		return isNextLink() ? new StringBuffer().append(text).append("-->\"")
				.append(href).append('"').toString() : new StringBuffer()
				.append("\"").append(href).append("\"<--").append(text)
				.toString();
	}
}
