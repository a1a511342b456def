/*
 * Builds a DefaultMutableTreeNode hierarchy mirroring one SlideShowLayoutInfo, for display with
 * LayoutTreeCellRenderer. The root starts as a "Root" string, and init replaces it with the layout
 * and then appends one child per present part in a fixed order. Arrangements recurse into their
 * components, and image areas gain local index and map location children, so the tree's shape
 * follows the layout's nesting. The createNode overloads are chosen by the argument's compile-time
 * type, while the Arrangeable version dispatches at run time.
 */
package org.ralbevik.gui.layout;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.Arrangeable;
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
import org.ralbevik.gui.util.tree.TreeModel;

/**
 * The model for layout parameters. The currently managed
 * parameters are: <code>skin</code>, <code>animation</code>,
 * <code>page decorations</code>, <code>thumbnails information</code>
 * and <code>arrangement</code>.
 */
public class LayoutTreeModel extends TreeModel {
	private static final long serialVersionUID = -8331989824195761270L;

	private SlideShowLayoutInfo layoutInfo;

	/**
	 * Creates an empty model.
	 */
	public LayoutTreeModel() {
		super(new DefaultMutableTreeNode("Root"));
		// init is not called here, so the root keeps its "Root" string and has no children; init
		// reads layoutInfo straight away and needs it non-null.
		layoutInfo = null;
	}
	
	/**
	 * Creates a model with a layout.
	 * 
	 * @param layoutInfo the layout to include in the tree model.
	 */
	public LayoutTreeModel(SlideShowLayoutInfo layoutInfo) {
		super(new DefaultMutableTreeNode("Root"));
		this.layoutInfo = layoutInfo;
		init();
	}
	
	/**
	 * Creates the tree model of the layout.
	 */
	protected void init() {
		DefaultMutableTreeNode theRoot = (DefaultMutableTreeNode) getRoot();
		// Making the layout the root's user object lets the renderer show the layout icon on the
		// root.
		theRoot.setUserObject(layoutInfo);
		
		// Children are added in the order skin, animation, thumbnails info, header, left margin,
		// right margin, footer, arrangement; an absent optional part is skipped, which shifts the
		// index of every later child.
		SkinInfo skin = layoutInfo.getSkin();
		if (skin != null) theRoot.add(createNode(skin));
		
		AnimationInfo anim = layoutInfo.getAnimation();
		if (anim != null) theRoot.add(createNode(anim));
		
		// Thumbnails info and arrangement are added without a null check, unlike the other parts.
		theRoot.add(createNode(layoutInfo.getThumbnailsInfo()));
		
		PageDecorationInfo deco = layoutInfo.getHeader();
		if (deco != null) theRoot.add(createNode(deco));
		
		deco = layoutInfo.getLeftMargin();
		if (deco != null) theRoot.add(createNode(deco));
		
		deco = layoutInfo.getRightMargin();
		if (deco != null) theRoot.add(createNode(deco));
		
		deco = layoutInfo.getFooter();
		if (deco != null) theRoot.add(createNode(deco));
		
		theRoot.add(createNode(layoutInfo.getArrangement()));
	}
	
	/**
	 * Dispatches on run-time type to the matching overload and returns null for any other
	 * Arrangeable; a null result must not be passed to add, since DefaultMutableTreeNode rejects a
	 * null child.
	 */
	DefaultMutableTreeNode createNode(Arrangeable a) {
		if (a instanceof ArrangementInfo) return createNode((ArrangementInfo) a);
		if (a instanceof ImageAreaInfo) return createNode((ImageAreaInfo) a);		
		if (a instanceof NavigationBarInfo) return createNode((NavigationBarInfo) a);
		if (a instanceof ThumbnailsInfo) return createNode((ThumbnailsInfo) a);
		return null;
	}
	
	DefaultMutableTreeNode createNode(SkinInfo skin) {
		return new DefaultMutableTreeNode(skin);
	}
	
	DefaultMutableTreeNode createNode(AnimationInfo anim) {
		return new DefaultMutableTreeNode(anim);
	}
	
	DefaultMutableTreeNode createNode(PageDecorationInfo deco) {
		return new DefaultMutableTreeNode(deco);
	}
	
	DefaultMutableTreeNode createNode(ArrangementInfo arrangement) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(arrangement);
		
		// Components are visited in list order, so child order matches the arrangement; nested
		// arrangements recurse to any depth, and elements of other types get no node.
		List list = arrangement.getComponents();
		for (Iterator i = list.iterator(); i.hasNext(); ) {
			Object o = i.next();
			if (o instanceof ArrangementInfo) {
				node.add(createNode((ArrangementInfo) o));
			} else if (o instanceof ImageAreaInfo) {
				node.add(createNode((ImageAreaInfo) o)); 
			} else if (o instanceof NavigationBarInfo) {
				node.add(createNode((NavigationBarInfo) o));
			} else if (o instanceof ThumbnailsInfo) {
				node.add(createNode((ThumbnailsInfo) o));
			}
		}
		return node;
	}
	
	DefaultMutableTreeNode createNode(ThumbnailsInfo thumbnails) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(thumbnails);
		return node;
	}

	DefaultMutableTreeNode createNode(NavigationBarInfo navigationBar) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(navigationBar);
		return node;
	}

	DefaultMutableTreeNode createNode(ImageAreaInfo imageArea) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(imageArea);
		
		// When both are present, the local index child comes before the map location child.
		if (imageArea.hasLocalIndex()) 
			node.add(createNode(imageArea.getLocalIndexInfo()));
		
		if (imageArea.hasImageLocationOnMap())
			node.add(createNode(imageArea.getLocationOnMap()));
			
		return node;
	}
	
	DefaultMutableTreeNode createNode(ThumbnailsInfoInfo thumbnailsInfo) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(thumbnailsInfo);
		return node;
	}
	
	DefaultMutableTreeNode createNode(LocalIndexInfo indexInfo) {
		return new DefaultMutableTreeNode(indexInfo);
	}

	DefaultMutableTreeNode createNode(LocationOnMapInfo locationOnMapInfo) {
		return new DefaultMutableTreeNode(locationOnMapInfo);
	}
}
