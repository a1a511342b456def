package org.ralbevik.gui.editor.font;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * Helper to work with CSS fonts.
 * @see #fontExist(String)
 * @see #getFont(String[])
 */
public class CssFontHelper {
	
	/**
	 * Fonts are listed once, when the class loads. Fonts installed later are not seen.
	 */
	static final Font[] ALL_FONTS = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();

	private CssFontHelper() {
		// prohibit instantiation
	}
	
	/**
	 * Translate a css font familly name in java font name.
	 * @param fName the css name.
	 * @return the java name.
	 */
	public static String fontName(String fName) {
		int index = fName.indexOf("-");
		// Only the first hyphen is removed, and a hyphen at index 0 is kept. For example,
		// "sans-serif" becomes "sansserif".
		if (index > 0)
			return fName.substring(0, index) + fName.substring(index + 1);
		// This mapping only applies to names without a hyphen.
		return fName.equals("monospace") ? "monospaced" : fName;
	}
	
	/**
	 * Check if the font exist.
	 * @param fName the name of the font. The name is first converted with {@link #fontName(String)}: the first hyphen is removed, for ex. "sans-serif" becomes "sansserif", and "monospace" becomes "monospaced".
	 * @return <code>true</code> if a font with that name or family exist.
	 */
	public static boolean fontExist(String fName) {
		String name = fontName(fName);
		// A name matches either a font name or a family name, ignoring case.
		for (int i = 0; i < ALL_FONTS.length; i++)
			if (ALL_FONTS[i].getName().equalsIgnoreCase(name) || ALL_FONTS[i].getFamily().equalsIgnoreCase(name))
				return true;
		return false;
	}
	
	/**
	 * Get a font corresponding to the CSS font description given by an array of font's name (a third font is a substitute for the second, etc...)
	 * @param names the array of name
	 * @return the first font in the list that exist. If no font exist, it returns a generic font for the name given by the last element of the array.
	 */
	public static Font getFont(String[] names) {
		Font font = null;
		// The last element is not tested. It is the generic fallback.
		for (int i = 0; i < names.length - 1; i++) {
			// Quotes become spaces and are trimmed, e.g. "\"Times New Roman\"" becomes "Times New
			// Roman".
			String name = names[i].replace('"', ' ').trim();
			if (font == null && CssFontHelper.fontExist(name))
				font = Font.decode(name);
		}
		// The array must have at least one element. The last name is only converted by fontName,
		// e.g. "monospace" becomes "monospaced".
		return font == null ? Font.decode(CssFontHelper.fontName(names[names.length - 1])) : font;
	}
}
