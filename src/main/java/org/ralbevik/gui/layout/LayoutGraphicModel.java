/*
 * Builds a tree of graphic elements that mirrors a SlideShowLayoutInfo, for drawing and selection.
 * setLayoutInfo stores the info and then either installs an empty root (for null) or calls init,
 * which rebuilds rootElement from scratch. createElement(Object) sends each part to a typed
 * overload by its runtime class. Arrangements recurse over their components, image areas get icon
 * children for their local index and map location, and skin, animation and thumbnails info become
 * icon elements loaded from fixed image resources.
 */
package org.ralbevik.gui.layout;

import java.util.Iterator;
import java.util.List;

import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.Arrangeable;
import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.data.layout.ImageAreaInfo;
import org.ralbevik.data.layout.LocalIndexInfo;
import org.ralbevik.data.layout.LocationOnMapInfo;
import org.ralbevik.data.layout.PageDecorationInfo;
import org.ralbevik.data.layout.SkinInfo;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.data.layout.ThumbnailsInfoInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.graphic.DefaultGraphicElement;
import org.ralbevik.gui.graphic.DefaultGraphicModel;
import org.ralbevik.gui.graphic.GraphicElement;
import org.ralbevik.gui.graphic.GraphicIconElement;

public class LayoutGraphicModel extends DefaultGraphicModel
{
	/**
	 * Source of the tree. init needs it to be non-null.
	 */
	private SlideShowLayoutInfo layoutInfo;

	/**
	 * Build the model.
	 */
	public LayoutGraphicModel()
	{
	}

	/**
	 * Discards any previous tree. Skin and animation are added only when present, while the
	 * header, margins and footer depend on the has-flags.
	 */
	public void init()
	{
		rootElement = new DefaultGraphicElement(layoutInfo);
		if (layoutInfo.getSkin() != null)
		{
			rootElement.add(createElement(layoutInfo.getSkin()));
		}
		if (layoutInfo.getAnimation() != null)
		{
			rootElement.add(createElement(layoutInfo.getAnimation()));
		}
		// Added without a presence check. createElement(Object) returns null for anything it does
		// not recognise.
		rootElement.add(createElement(layoutInfo.getThumbnailsInfo()));
		if (layoutInfo.hasHeader())
		{
			rootElement.add(createElement(layoutInfo.getHeader()));
		}
		if (layoutInfo.hasLeftMargin())
		{
			rootElement.add(createElement(layoutInfo.getLeftMargin()));
		}
		if (layoutInfo.hasRightMargin())
		{
			rootElement.add(createElement(layoutInfo.getRightMargin()));
		}
		if (layoutInfo.hasFooter())
		{
			rootElement.add(createElement(layoutInfo.getFooter()));
		}
		rootElement.add(createElement(layoutInfo.getArrangement()));
	}

	/**
	 * Arrangeable is tested first, so an object that is also one of the later types takes the
	 * Arrangeable path. The casts pick the matching overload at compile time, and any other type
	 * yields null.
	 */
	GraphicElement createElement(Object object)
	{
		if (object instanceof Arrangeable)
		{
			return createElement((Arrangeable) object);
		}
		else if (object instanceof PageDecorationInfo)
		{
			return createElement((PageDecorationInfo) object);
		}
		else if (object instanceof LocationOnMapInfo)
		{
			return createElement((LocationOnMapInfo) object);
		}
		else if (object instanceof LocalIndexInfo)
		{
			return createElement((LocalIndexInfo) object);
		}
		else if (object instanceof AnimationInfo)
		{
			return createElement((AnimationInfo) object);
		}
		else if (object instanceof SkinInfo)
		{
			return createElement((SkinInfo) object);
		}
		else if (object instanceof ThumbnailsInfoInfo)
		{
			return createElement((ThumbnailsInfoInfo) object);
		}
		return null;
	}

	GraphicElement createElement(SkinInfo skInfo)
	{
		GraphicIconElement e = new GraphicIconElement(skInfo);
		e.setIcon(RalbeVikUI.getIcon("/images/layout/skin.png"));//$NON-NLS-1
		return e;
	}

	/**
	 * Gets icon children only for the features the image area reports, in the order local index,
	 * then map location.
	 */
	GraphicElement createElement(ImageAreaInfo imageAreaInfo)
	{
		DefaultGraphicElement e = new DefaultGraphicElement(imageAreaInfo);
		if (imageAreaInfo.hasLocalIndex())
		{
			e.add(createElement(imageAreaInfo.getLocalIndexInfo()));
		}
		if (imageAreaInfo.hasImageLocationOnMap())
		{
			e.add(createElement(imageAreaInfo.getLocationOnMap()));
		}

		return e;
	}

	GraphicElement createElement(LocationOnMapInfo locationOnMapInfo)
	{
		GraphicIconElement e = new GraphicIconElement(locationOnMapInfo);
		e.setIcon(RalbeVikUI.getIcon("/images/layout/imageLocationOnMap.png"));//$NON-NLS-1
		return e;
	}

	GraphicElement createElement(LocalIndexInfo localIndexInfo)
	{
		GraphicIconElement e = new GraphicIconElement(localIndexInfo);
		e.setIcon(RalbeVikUI.getIcon("/images/layout/localIndex.png"));//$NON-NLS-1
		return e;
	}

	GraphicElement createElement(AnimationInfo aInfo)
	{
		GraphicIconElement e = new GraphicIconElement(aInfo);
		e.setIcon(RalbeVikUI.getIcon("/images/layout/animation.png"));//$NON-NLS-1
		return e;
	}

	GraphicElement createElement(ThumbnailsInfoInfo tInfo)
	{
		GraphicIconElement e = new GraphicIconElement(tInfo);
		e.setIcon(RalbeVikUI.getIcon("/images/layout/thumbnailsInfo.gif"));//$NON-NLS-1
		return e;
	}

	GraphicElement createElement(PageDecorationInfo deco)
	{

		return new DefaultGraphicElement(deco);
	}

	/**
	 * Image areas and arrangements get their own subtrees; any other Arrangeable becomes a plain
	 * element with no children.
	 */
	GraphicElement createElement(Arrangeable arrangeable)
	{
		if (arrangeable instanceof ImageAreaInfo)
		{
			return createElement((ImageAreaInfo) arrangeable);
		}
		else if (arrangeable instanceof ArrangementInfo)
		{
			return createElement((ArrangementInfo) arrangeable);
		}
		return new DefaultGraphicElement(arrangeable);
	}

	/**
	 * Adds one child per component, in list order, recursing into nested arrangements. Every
	 * component must be Arrangeable, or the cast throws.
	 */
	GraphicElement createElement(ArrangementInfo arrangement)
	{
		GraphicElement element = new DefaultGraphicElement(arrangement);
		List components = arrangement.getComponents();
		Iterator iterator = components.iterator();
		while (iterator.hasNext())
		{
			Arrangeable arrangeable = (Arrangeable) iterator.next();
			element.add(createElement(arrangeable));
		}
		return element;
	}

	/**
	 * @return Returns the layoutInfo.
	 */
	public SlideShowLayoutInfo getLayoutInfo()
	{
		return layoutInfo;
	}

	/**
	 * @param layoutInfo
	 *            The layoutInfo to set.
	 */
	public void setLayoutInfo(SlideShowLayoutInfo layoutInfo)
	{
		// Stored before init runs, because init reads the field rather than the argument.
		this.layoutInfo = layoutInfo;
		if (layoutInfo == null)
		{
			rootElement = new DefaultGraphicElement();
		}
		else
		{
			init();
		}
	}

}
