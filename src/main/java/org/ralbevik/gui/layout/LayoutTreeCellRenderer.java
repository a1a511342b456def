/*
 * Supplies the text and icon shown for each node of the slide-show layout tree, working from the
 * node's user object rather than the node itself. getStringForNode picks a localized label through
 * a TextDisplayer built for this class. It formats image areas with a pattern and falls back to
 * toString for anything it does not recognize. getIconFromNode maps user-object types, and for
 * decorations and arrangements their flags, to resource paths resolved through RalbeVikUI.getIcon,
 * and returns null when nothing matches. Both methods test instanceof in a fixed order, so the
 * first matching branch wins.
 */
package org.ralbevik.gui.layout;

import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.data.layout.ImageAreaInfo;
import org.ralbevik.data.layout.LocalIndexInfo;
import org.ralbevik.data.layout.LocationOnMapInfo;
import org.ralbevik.data.layout.NavigationBarInfo;
import org.ralbevik.data.layout.PageDecorationInfo;
import org.ralbevik.data.layout.SkinInfo;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.data.layout.ThumbnailsInfo;
import org.ralbevik.data.layout.ThumbnailsInfoInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.tree.AbstractPanelTreeCellRenderer;
import org.ralbevik.i18n.TextDisplayer;

/**
 * A tree cell renderer for layouts of slide show.
 */
public class LayoutTreeCellRenderer extends AbstractPanelTreeCellRenderer {

	private static final long serialVersionUID = -7777259717192600523L;

	/**
	 * Resource paths, leading slash included, handed to RalbeVikUI.getIcon; a decoration uses one
	 * of four paths chosen by its flags, and an arrangement one of two chosen by orientation.
	 */
	private static final String
		LAYOUT_INFO_ICON =  "/images/layout/layout.gif",
		LAYOUT_HEADER_ICON =  "/images/layout/header.gif",
		LAYOUT_FOOTER_ICON =  "/images/layout/footer.gif",
		LAYOUT_LEFT_MARGIN_ICON =  "/images/layout/leftMargin.gif",
		LAYOUT_RIGHT_MARGIN_ICON =  "/images/layout/rightMargin.gif",
		LAYOUT_SKIN_ICON =  "/images/layout/skin.png",
		LAYOUT_ANIM_ICON =  "/images/layout/animation.png",
		LAYOUT_THUMBNAILS_INFO_ICON = "/images/layout/thumbnailsInfo.gif",
		LAYOUT_ARRANGEMENT_H_ICON = "/images/layout/horizontal.gif",
		LAYOUT_ARRANGEMENT_V_ICON = "/images/layout/vertical.gif",
		LAYOUT_NAVIGATION_BAR_ICON = "/images/layout/navigationBar.gif",
		LAYOUT_THUMBNAILS_ICON = "/images/layout/thumbnails.gif",
		LAYOUT_IMAGE_AREA_ICON = "/images/layout/imageArea.gif",
		LAYOUT_LOCAL_INDEX_ICON = "/images/layout/localIndex.png",
		LAYOUT_IMAGE_LOCATION_ON_MAP = "/images/layout/imageLocationOnMap.png";

	/**
	 * Resolves label keys such as "arrangement" or "page.decoration.header"; created once in the
	 * constructor and read only by getStringForNode.
	 */
	private TextDisplayer textDisplayer;
	
	public LayoutTreeCellRenderer() {
		super();
		textDisplayer = new TextDisplayer(getClass());
	}

	/**
	 * Get a label for the node. It switches the label in 
	 * function of the type of the node displayed.
	 * 
	 * @param node a node of the tree.
	 * @return the label corresponding to the content of the node.
	 */
	protected String getStringForNode(DefaultMutableTreeNode node) {
		// Each branch either returns or falls to the final toString, so an unmatched type, an
		// unrecognized string or a decoration with no flag set is shown by its own toString.
		Object o = node.getUserObject();
		if (o instanceof ArrangementInfo) {
			return new StringBuffer()
				.append(textDisplayer.getString("arrangement"))
				.append(' ')
				.append(o.toString())
				.toString();
		} else if (o instanceof AnimationInfo) {
			// The label is two looked-up texts joined by a space: the key "animation.kind." plus
			// the kind, then "transition." plus the transition's own transition value, so every
			// kind and transition value needs its own key.
			return new StringBuffer()
				.append(textDisplayer.getString(new StringBuffer()
						.append("animation.kind.")
						.append(((AnimationInfo) o).getKind())
						.toString()))
				.append(" ")
				.append(textDisplayer.getString(new StringBuffer()
						.append("transition.")
						.append(((AnimationInfo) o).getTransition().getTransition())
						.toString()))
				.toString();
		} else if (o instanceof ThumbnailsInfoInfo) {
			// Tested before ThumbnailsInfo, so an object that is both gets the "thumbnails.info"
			// prefix.
			return new StringBuffer()
				.append(textDisplayer.getString("thumbnails.info"))
				.append(' ')
				.append(o.toString())
				.toString();
		} else if (o instanceof ThumbnailsInfo) {
			return new StringBuffer()
				.append(textDisplayer.getString("thumbnails"))
				.append(' ')
				.append(o.toString())
				.toString();
		} else if (o instanceof PageDecorationInfo) {
			PageDecorationInfo deco = (PageDecorationInfo) o;
			// Flags are tested in the order header, left margin, right margin, footer, and the
			// first one set decides the label; the icon method uses the same order.
			if (deco.isHeader()) return textDisplayer.getString("page.decoration.header");
			if (deco.isLeftMargin()) return textDisplayer.getString("page.decoration.left.margin");
			if (deco.isRightMargin()) return textDisplayer.getString("page.decoration.right.margin");
			if (deco.isFooter()) return textDisplayer.getString("page.decoration.footer");
		} else if (o instanceof String) {
			String str = (String) o;
			// Plain strings cover the five navigation bar entries; the match is exact and
			// case-sensitive, so "previous" or any other string, such as a "Root" placeholder,
			// keeps its own text.
			if (str.equals("Previous")) return textDisplayer.getString("navigation.bar.previous");
			if (str.equals("Backward")) return textDisplayer.getString("navigation.bar.backward");
			if (str.equals("Init")) return textDisplayer.getString("navigation.bar.init");
			if (str.equals("Forward")) return textDisplayer.getString("navigation.bar.forward");
			if (str.equals("Next")) return textDisplayer.getString("navigation.bar.next");
		} else if (o instanceof ImageAreaInfo) {
			ImageAreaInfo iArea = (ImageAreaInfo) o;
		
			// The position text is "image.area.comment.top" only when the position equals "top";
			// any other value picks the bottom text.
			Object[] args = {
				new Integer(iArea.getWidth()),
				new Integer(iArea.getHeight()),
				textDisplayer.getString(
						iArea.getCommentPosition().equals("top")
							? "image.area.comment.top"
							: "image.area.comment.bottom"),
				textDisplayer.getString("image.area.format"),
				iArea.getNumberFormat()
			};

			// With width 1200, height 800 and position "top", this yields "1,200x800, " then the
			// top text, a comma, the format text and the number format in double quotes; the
			// integer style applies the locale's grouping, and the quotes are literal because a
			// double quote has no special meaning in a MessageFormat pattern.
			return MessageFormat.format("{0,number,integer}x{1,number,integer}, {2}, {3} \"{4}\"", args);
		} else if (o instanceof LocationOnMapInfo) {
			return textDisplayer.getString("image.locatoin.on.map");
		}

		return o.toString();
	}

	/**
	 * Get the icon corresponding to the node that is being displayed.
	 * 
	 * @param node a node of the layout tree.
	 * @return the icon associated to the node, <code>null</code> if the node
	 * is unknown.
	 */
	protected ImageIcon getIconFromNode(DefaultMutableTreeNode node) {
		// A decoration with no flag set falls through the later tests and ends with null.
		Object userObject = node.getUserObject();
		if (userObject instanceof SlideShowLayoutInfo)
			return RalbeVikUI.getIcon(LAYOUT_INFO_ICON);
		if (userObject instanceof PageDecorationInfo) {
			PageDecorationInfo deco = (PageDecorationInfo) userObject;
			if (deco.isHeader()) return RalbeVikUI.getIcon(LAYOUT_HEADER_ICON);
			if (deco.isLeftMargin()) return RalbeVikUI.getIcon(LAYOUT_LEFT_MARGIN_ICON);
			if (deco.isRightMargin()) return RalbeVikUI.getIcon(LAYOUT_RIGHT_MARGIN_ICON);
			if (deco.isFooter()) return RalbeVikUI.getIcon(LAYOUT_FOOTER_ICON);
		}
		if (userObject instanceof SkinInfo) {
			return RalbeVikUI.getIcon(LAYOUT_SKIN_ICON);
		} 
		if (userObject instanceof AnimationInfo) {
			return RalbeVikUI.getIcon(LAYOUT_ANIM_ICON);
		} 
		if (userObject instanceof ThumbnailsInfoInfo) {
			return RalbeVikUI.getIcon(LAYOUT_THUMBNAILS_INFO_ICON);
		} 
		if (userObject instanceof ArrangementInfo) {
			return ((ArrangementInfo) userObject).isHorizontal()
				? RalbeVikUI.getIcon(LAYOUT_ARRANGEMENT_H_ICON)
				: RalbeVikUI.getIcon(LAYOUT_ARRANGEMENT_V_ICON);
		} 
		if (userObject instanceof NavigationBarInfo) {
			return RalbeVikUI.getIcon(LAYOUT_NAVIGATION_BAR_ICON);
		} 
		if (userObject instanceof ThumbnailsInfo) {
			return RalbeVikUI.getIcon(LAYOUT_THUMBNAILS_ICON);
		} 
		if (userObject instanceof ImageAreaInfo) {
			return RalbeVikUI.getIcon(LAYOUT_IMAGE_AREA_ICON);
		} 
		if (userObject instanceof LocationOnMapInfo) {
			return RalbeVikUI.getIcon(LAYOUT_IMAGE_LOCATION_ON_MAP);
		}
		if (userObject instanceof LocalIndexInfo) {
			return RalbeVikUI.getIcon(LAYOUT_LOCAL_INDEX_ICON);
		} 
		// Reached by string nodes, such as navigation bar entries, and by any unlisted type, so
		// those nodes get no icon.
		return null;
	}

}
