/*
 * Converts skin model values into AWT drawing objects (colors, fonts and strokes), writes AWT
 * colors back into the model, and compares two skin models field by field. The public equal walks
 * the skin tree through private overloads, one per model type, each returning false at the first
 * differing field. Color comparison is the only level that accepts null. Fonts are resolved
 * through CssFontHelper from the CSS family list, then styled and sized from the model's strings.
 * All methods are static, and the only state is the constant tables.
 */
package org.ralbevik.gui.skin.simple;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

import org.ralbevik.data.skin.AnimationLoadInfo;
import org.ralbevik.data.skin.ColorInfo;
import org.ralbevik.data.skin.ColorsInfo;
import org.ralbevik.data.skin.ComponentInfo;
import org.ralbevik.data.skin.ComponentStyleInfo;
import org.ralbevik.data.skin.FontInfo;
import org.ralbevik.data.skin.ImageAreaInfo;
import org.ralbevik.data.skin.LineInfo;
import org.ralbevik.data.skin.LinkInfo;
import org.ralbevik.data.skin.PageInfo;
import org.ralbevik.data.skin.SlideShowSkinInfo;
import org.ralbevik.data.skin.ThumbnailInfo;
import org.ralbevik.gui.editor.font.CssFontHelper;

public class SkinEditorHelper {
	
	// font size in pixels matching 100%
	private final static float size100percent = 14.f;
	/**
	 * Dash and gap lengths for a stroke of thickness 1; getStroke multiplies them by the line
	 * thickness so the pattern grows with the line width.
	 */
	private static final float[] dashedLine = {3.0f,3.0f};
	private static final float[] dottedLine = {2.0f,2.0f};

	/**
	 * Builds an opaque color from the three model channels, so no alpha is carried; java.awt.Color
	 * rejects channel values outside 0-255 with an IllegalArgumentException.
	 */
	public static Color getColor(ColorInfo colorInfo) {
		return new Color(colorInfo.getR(),colorInfo.getG(),colorInfo.getB());
	}

	/**
	 * Compares name, colors, page and component sections in that order, stopping at the first
	 * difference. Both skins and every nested section must be non-null, since only the ColorInfo
	 * overload checks for null.
	 */
	public static boolean equal(SlideShowSkinInfo skinI, SlideShowSkinInfo skinR) {
		if (!skinI.getName().equals(skinR.getName()))
			return false;
		if (!equal(skinI.getColors(),skinR.getColors()))
			return false;
		if (!equal(skinI.getPage(),skinR.getPage()))
			return false;
		if (!equal(skinI.getComponent(),skinR.getComponent()))
			return false;
		return true;
	}

	/**
	 * Copies the channels into the existing model object in place; the color's alpha is dropped.
	 */
	public static void setColorInfo(Color color, ColorInfo cInfo) {
		cInfo.setR(color.getRed());
		cInfo.setG(color.getGreen());
		cInfo.setB(color.getBlue());
	}

	/**
	 * A style other than italic, or a weight other than bold, leaves the plain flags. A percentage
	 * size is scaled against 14 px for 100%: 120% gives 14*120/100 = 16.8, rounded to 17. Any
	 * other unit uses the number as it stands.
	 */
	public static Font getFont(FontInfo fontInfo) {
		int style = 0;
		if (fontInfo.getStyle().equals("italic"))
			style |= Font.ITALIC;
		if (fontInfo.getWeight().equals("bold"))
			style |= Font.BOLD;
		int size = fontInfo.getSize();
		if (fontInfo.getUnit().equals("%")) {
			size = Math.round(size100percent*size/100);
		}
		// The family list is resolved first and then restyled and resized, so the size of the font
		// the helper returns has no effect on the result.
		Font f = CssFontHelper.getFont(fontInfo.getNames());
		return f.deriveFont(style,size);
	}

	/**
	 * Returns a stroke whose pattern scales with thickness: dashed at thickness 2 gives 6-unit
	 * dashes and 6-unit gaps, and dotted at thickness 4 gives 4 and 4. Any type other than dashed,
	 * dotted or solid returns null, so callers must check the result.
	 */
	public static Stroke getStroke(LineInfo lineInfo) {
		if (lineInfo.getType().equals("dashed")) {
			float []dash = new float[2];
			dash[0] = dashedLine[0] * lineInfo.getThin();
			dash[1] = dashedLine[1] * lineInfo.getThin();
			return new BasicStroke(lineInfo.getThin(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1.0f,dash,0);
		} else if (lineInfo.getType().equals("dotted")) {
			float []dot = new float[2];
			dot[0] = dottedLine[0] * lineInfo.getThin() / 2.f;
			dot[1] = dottedLine[0] * lineInfo.getThin() / 2.f;
			return new BasicStroke(lineInfo.getThin(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1.0f,dot,0);
		} else if (lineInfo.getType().equals("solid"))
			return new BasicStroke(lineInfo.getThin());
		return null;
	}

	/**
	 * Six colors are compared in turn; any of them may be null, and the color overload treats two
	 * nulls as equal.
	 */
	private static boolean equal(ColorsInfo colorsI, ColorsInfo colorsR) {
		if (!equal(colorsI.getBodyBackground(),colorsR.getBodyBackground()))
			return false;
		if (!equal(colorsI.getPageBackground(),colorsR.getPageBackground()))
			return false;
		if (!equal(colorsI.getForeground(),colorsR.getForeground()))
			return false;
		if (!equal(colorsI.getLinkForeground(),colorsR.getLinkForeground()))
			return false;
		if (!equal(colorsI.getLinkHover(),colorsR.getLinkHover()))
			return false;
		if (!equal(colorsI.getDisabledForeground(),colorsR.getDisabledForeground()))
			return false;
		return true;
	}

	private static boolean equal(PageInfo pageI, PageInfo pageR) {
		return ((pageI.isCentered() == pageR.isCentered()) && equal(pageI.getFont(),pageR.getFont()) && equal(pageI.getLink(),pageR.getLink())); 
	}

	private static boolean equal(ComponentInfo cmpI, ComponentInfo cmpR) {
		return equal(cmpI.getImageArea(),cmpR.getImageArea()) && 
		equal(cmpI.getThumbnail(),cmpR.getThumbnail()) &&
		equal(cmpI.getCopyright(),cmpR.getCopyright());
	}

	private static boolean equal(ComponentStyleInfo cmpStyleI, ComponentStyleInfo cmpStyleR) {
		return equal(cmpStyleI.getFont(),cmpStyleR.getFont());
	}

	private static boolean equal(ThumbnailInfo thumbI, ThumbnailInfo thumbR) {
		return equal(thumbI.getLink(),thumbR.getLink()) && equal(thumbI.getCurrent(),thumbR.getCurrent());
	}

	/**
	 * The local index colors are reached through getLocalIndex, so both image areas must have one.
	 */
	private static boolean equal(ImageAreaInfo imgI, ImageAreaInfo imgR) {
		return (imgI.getMargin() == imgR.getMargin()) && equal(imgI.getColor(),imgR.getColor()) &&
		equal(imgI.getBackground(),imgR.getBackground()) && equal(imgI.getFont(),imgR.getFont()) &&
		equal(imgI.getMetadataFont(),imgR.getMetadataFont()) && equal(imgI.getBorder(),imgR.getBorder()) &&
		equal(imgI.getLocalIndex().getBorderColor(),imgR.getLocalIndex().getBorderColor()) && 
		equal(imgI.getLocalIndex().getBackground(),imgR.getLocalIndex().getBackground()) &&
		equal(imgI.getAnimationLoad(),imgR.getAnimationLoad());
	}
 
	private static boolean equal(AnimationLoadInfo anim1, AnimationLoadInfo anim2) {
		return (anim1.getBackground() == anim2.getBackground()) && (anim1.getIconStyle() == anim2.getIconStyle()) && (anim1.getOpacity() == anim2.getOpacity());
	}

	private static boolean equal(LinkInfo linkI, LinkInfo linkR) {
		return equal(linkI.getNormal(),linkR.getNormal()) && equal(linkI.getHover(),linkR.getHover());
	}

	private static boolean equal(LineInfo lineI, LineInfo lineR) {
		return (lineI.getThin() == lineR.getThin()) && lineI.getType().equals(lineR.getType());
	}

	/**
	 * Family lists must match element by element in the same order, so a reordered list counts as
	 * different.
	 */
	private static boolean equal(FontInfo fI, FontInfo fR) {
		if (fI.getNames().length != fR.getNames().length)
			return false;
		for (int i = 0 ; i < fI.getNames().length ; i++) {
			if (!fI.getNames()[i].equals(fR.getNames()[i]))
				return false;
		}
		return ((fI.getSize() == fR.getSize()) && (fI.getUnit().equals(fR.getUnit())) && 
				(fI.getStyle().equals(fR.getStyle())) && (fI.getWeight().equals(fR.getWeight())));
	}

	/**
	 * Two nulls count as equal and a single null as different; otherwise all three RGB channels
	 * must match.
	 */
	private static boolean equal(ColorInfo colorI, ColorInfo colorR) {
		if ((colorI == null) || (colorR == null))
			return (colorI == colorR);
		return ((colorI.getR() == colorR.getR()) && (colorI.getG() == colorR.getG()) && (colorI.getB() == colorR.getB()));
	}

}
