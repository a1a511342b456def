/*
 * Paints the layout editor's preview: a square page centred in the drawing area, a top row of
 * parameter icons, header, footer and margin bands, then the nested arrangement tree split along
 * each arrangement's direction. draw computes the page rectangle, and each helper gives graphic
 * elements their areas through updateElementArea and then shrinks the shared Rectangle, so the
 * calls must run in order: parameters, decoration, arrangement. Child elements are reached by
 * position, so the model's child order must follow the layout's optional parts: skin and animation
 * icons, the always-present icon, then header, left margin, right margin and footer, with the
 * arrangement last. A single left click selects the element under the pointer, and Ctrl-click on
 * the selected element clears the selection.
 */
package org.ralbevik.gui.layout;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import org.ralbevik.data.layout.Arrangeable;
import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.data.layout.ImageAreaInfo;
import org.ralbevik.data.layout.NavigationBarInfo;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.data.layout.ThumbnailsInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.graphic.AbstractGraphicDrawer;
import org.ralbevik.gui.graphic.GraphicElement;
import org.ralbevik.gui.graphic.GraphicIconElement;

/** Drawer for layout editor.
 */
public class LayoutGraphicDrawer extends AbstractGraphicDrawer {
	private static final long serialVersionUID = 3839977002017656821L;

	/**
	 * pageFactor is the page height-to-width ratio, decorationFactor is the fraction of a side
	 * used for band thickness and fixed-size components, and the margins are in pixels.
	 */
	static final double pageFactor = 1.000d;
	static final int pageMargin = 3;
	static final double decorationFactor = 0.125d;
	static final int elementMargin = 2;
	
	
	// constructor, initialize mouse handling
	public LayoutGraphicDrawer() {
		setBackground( RalbeVikUI.paleColor );
		setForeground( RalbeVikUI.darkColor );
		initialize();
	}
	
	// mouse handling
	private void initialize() {
		addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent event ) {
				// Only a single click whose modifiers equal exactly button 1, alone or with Ctrl,
				// reaches selectionClick.
				if( event.getClickCount() == 1 &&
					( event.getModifiers() == MouseEvent.BUTTON1_MASK ||
					  event.getModifiers() == (MouseEvent.BUTTON1_MASK | MouseEvent.CTRL_MASK) ) ) {
					selectionClick( event );
				}
			}
		} );
	}
	
	/**
	 * Identity comparison with the single current selection.
	 */
	private boolean isSelected( GraphicElement elt ) {
		return getSelectionModel().getSelection() == elt;
	}
	
	
	/** draws the model images in the drawing area by calling the renderer */
	public void draw( Graphics2D graphics, Rectangle area ) {
		graphics.setPaint( getBackground() );
		graphics.fill( area );
		graphics.setPaint( getBackground() );
		graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, 
									RenderingHints.VALUE_ANTIALIAS_ON );
		
		// get needed info from model
		SlideShowLayoutInfo layoutInfo = (((LayoutGraphicModel)getModel()).getLayoutInfo());
		
		if( layoutInfo != null ) {
			
			// Example: area 400x300 gives size 300-6 = 294, a 294x294 page at x0 = (400-294)/2 =
			// 53 and y0 = 3.
			int size = Math.min( area.width, area.height ) - pageMargin*2;
			
			int pageW = size;
			int pageH = (int)(size*pageFactor);
			int x0 = (area.width - pageW) / 2;
			int y0 = (area.height - pageH) / 2;
			
			Rectangle rect = new Rectangle( x0, y0, pageW, pageH );
			int m = elementMargin;
			// Example: size 294 gives (int)(294*0.125) = 36, minus 2*2, so bands 32 pixels thick.
			int eSize = (int)(size*decorationFactor) - 2*m;
			
			//draw the root
			GraphicElement root = getModel().getRootElement();
			// rect is shrunk in place by drawLayoutParams and drawPageDecoration, and the
			// arrangement then receives what remains.
			updateElementArea( root, rect );
			drawLayoutParams( graphics, root, rect );
			drawPageDecoration( graphics, m, eSize, root, rect );
			
			//draw the arrangement tree
			GraphicElement[] elts = root.getChildren();
			// Assumes the root has at least one child and that the last child is the arrangement.
			GraphicElement aElt = elts[elts.length-1]; //the last is the arrangement
			updateElementArea( aElt, rect );
			drawArrangement( graphics, aElt, m );
		}
	}
	
	// draw the layout parameters at the top of the page
	private void drawLayoutParams( Graphics2D graphics, GraphicElement elt, Rectangle area) {
		// Two passes: the first sets the row height h to the tallest icon, and the second places
		// icons left to right, each icon width plus 4 wide with elementMargin between them.
		// Example: a 16-wide skin icon moves the next icon 16+2+4 = 22 pixels right.
		SlideShowLayoutInfo layoutInfo = (SlideShowLayoutInfo) elt.getUserObject();
		int dw = 0;
		int h = 0;
		int offset = 0;
		int widthInset = 4;
		
		// compute height : the max height of the three elements
		if( layoutInfo.getSkin() != null ) {
			GraphicIconElement e = (GraphicIconElement)elt.getChildAt( offset );
			h = Math.max( h, e.getIcon().getIconHeight() );
			offset++;
		}
		if( layoutInfo.getAnimation() != null ) {
			GraphicIconElement e = (GraphicIconElement)elt.getChildAt( offset );
			h = Math.max( h, e.getIcon().getIconHeight() );
			offset++;
		}
		GraphicIconElement e = (GraphicIconElement)elt.getChildAt( offset );
		h = Math.max( h, e.getIcon().getIconHeight() );
		
		offset = 0;
		
		// draw icon
		if( layoutInfo.getSkin() != null ) {
			e = (GraphicIconElement)elt.getChildAt( offset );
			ImageIcon ic = e.getIcon();
			updateElementArea( e, area.x+dw, area.y, 
								ic.getIconWidth()+widthInset, h );
			getElementRenderer().draw( graphics, e, isSelected( e ) );
			dw += ic.getIconWidth()+ elementMargin+widthInset ;
			offset++;
		}

		if( layoutInfo.getAnimation() != null ) {
			e = (GraphicIconElement)elt.getChildAt( offset );
			ImageIcon ic = e.getIcon();
			updateElementArea( e, area.x+dw, area.y, 
								ic.getIconWidth()+widthInset, h );
			getElementRenderer().draw( graphics, e, isSelected( e ) );
			dw += ic.getIconWidth()+ elementMargin+widthInset;
			offset++;
		}

		e = (GraphicIconElement)elt.getChildAt( offset );
		ImageIcon ic = e.getIcon();
		updateElementArea( e, area.x+dw, area.y, 
							ic.getIconWidth()+widthInset, h );
		getElementRenderer().draw( graphics, e, isSelected( e ) );
		
		// Drops the remaining area below the icon row plus one margin.
		int dh = h + elementMargin;
		area.y += dh;
		area.height -= dh;
	}
	
	// recursive drawing of the arrangement tree
	private void drawArrangement( Graphics2D graphics, GraphicElement aElt, int m ) {
		Rectangle r = aElt.getArea();
		ArrangementInfo arrangement = (ArrangementInfo)aElt.getUserObject();
		// Fixed-size children use one eighth of the arrangement's shorter side: a 200x300
		// arrangement gives 25, so a navigation bar takes 25 and thumbnails with range 3 take 75
		// along the arrangement's axis.
		int size = (int)(Math.min(r.width,r.height)*decorationFactor);
		int nbComp = arrangement.getComponentsCount();
		
		if( nbComp == 0 ) {
			graphics.draw( r ); //draw the border of the empty arrangement
		} else {
			
			// The first pass gives each child the whole rectangle, then fixes the length of
			// navigation bars and thumbnails and counts the rest as variable; it assumes the child
			// elements follow component order and number at least nbComp.
			GraphicElement[] elts = aElt.getChildren();
			int allSizes = 0;
			int nbFixedSize = 0;
			int nbVarSize = 0;
			boolean isVertical = arrangement.isVertical();
			
			// compute areas
			for( int i = 0; i < nbComp; i++ ) {
				Arrangeable component = arrangement.getNthComponent( i );
				
				// set default area, and if there is only one component...
				elts[i].getArea().x = r.x;
				elts[i].getArea().y = r.y;
				elts[i].getArea().width = r.width;
				elts[i].getArea().height = r.height;
				
				// set true sizes
				if( component instanceof NavigationBarInfo ) {
					allSizes += size;
					nbFixedSize++;
					if( isVertical ) {
						elts[i].getArea().height = size;
					} else {
						elts[i].getArea().width = size;
					}
				} else if( component instanceof ThumbnailsInfo ){
					nbFixedSize++;
					ThumbnailsInfo thumb = (ThumbnailsInfo) component;
					if( isVertical ) {
						elts[i].getArea().height = size*thumb.getRange();
					} else {
						elts[i].getArea().width = size*thumb.getRange();
					}
					allSizes += size*thumb.getRange();
				} else {
					nbVarSize++;
				}
			}
			
			// compute indeterminate sizes
			int varSize = arrangement.isVertical()? r.height : r.width;
			// Without variable children varSize keeps the full length, but it is then never
			// applied, because only arrangements and image areas, which count as variable, receive
			// it.
			if( nbVarSize != 0 ) {
				// Example: length 300, allSizes 60, 2 variable and 2 fixed children, m 2 gives
				// (300-60-3*2)/2 = 117.
				varSize = (varSize-allSizes-(nbComp-1)*m)/nbVarSize;
			}
			
			// setting areas & drawing
			for( int i = 0; i < nbComp; i++ ) {
				// Second pass: variable children get the shared length, and each child after the
				// first starts at the previous child's end plus m, while the first keeps the
				// arrangement's origin.
				Arrangeable component = arrangement.getNthComponent( i );
				
				if( component instanceof ArrangementInfo 
					|| component instanceof ImageAreaInfo ) {
					if( isVertical ) {
						elts[i].getArea().height = varSize;
					}
					else {
						elts[i].getArea().width = varSize;
					}
				}
				
				if( i > 0 ) {
					if( isVertical ) {
						elts[i].getArea().y = 
								elts[i-1].getArea().y+elts[i-1].getArea().height+m;
					} else {
						elts[i].getArea().x = 
								elts[i-1].getArea().x+elts[i-1].getArea().width+m;
					}
				}
				
				// Image areas draw their own border and icons; a nested arrangement draws its own
				// element first, then recurses using the area just assigned.
				if( component instanceof ImageAreaInfo ) {
					drawImageArea( graphics, elts[i] );
				} else {
					getElementRenderer().draw( graphics, elts[i], isSelected( elts[i] ) );
					if( component instanceof ArrangementInfo ) {
						drawArrangement( graphics, elts[i], m );
					}
				}
			}
		}
	}
	
	/**
	 * Draws up to two optional icons, the local index centred and the map location in the
	 * bottom-right corner, with offset tracking which child comes next. Example: a 100x80 area
	 * with a 16x16 icon gives a 20x20 box at x0+40, y0+30.
	 */
	private void drawImageArea( Graphics2D graphics, GraphicElement element ) {
		// draw the border of the area
		getElementRenderer().draw( graphics, element, isSelected( element ) );
		
		ImageAreaInfo areaInfo = (ImageAreaInfo)element.getUserObject();
		int offset = 0;
		int x0 = element.getArea().x;
		int y0 = element.getArea().y;
		int inset = 4;
		
		if( areaInfo.hasLocalIndex() ) {
			GraphicIconElement e = (GraphicIconElement)element.getChildAt( offset );
			ImageIcon ic = e.getIcon();
			int w = ic.getIconWidth() + inset;
			int h = ic.getIconHeight() + inset;
			updateElementArea( e, 
								x0+(element.getArea().width-w)/2, y0+(element.getArea().height-h)/2, 
								w, h );
			offset++;
			getElementRenderer().draw( graphics, e, isSelected( e ) );
		}
		
		if( areaInfo.hasImageLocationOnMap() ) {
			GraphicIconElement e = (GraphicIconElement)element.getChildAt( offset );
			ImageIcon ic = e.getIcon();
			int w = ic.getIconWidth() + inset;
			int h = ic.getIconHeight() + inset;
			updateElementArea( e, 
								x0+element.getArea().width-w, y0+element.getArea().height-h, 
								w, h );
			getElementRenderer().draw( graphics, e, isSelected( e ) );
		}
	}
	
	private void drawPageDecoration( Graphics2D graphics, int m, int size, GraphicElement elt, Rectangle area) {
		SlideShowLayoutInfo layoutInfo = (SlideShowLayoutInfo) elt.getUserObject();
		// Decoration children follow the icon row: one always-present icon plus optional skin and
		// animation, so with a skin only they start at child 2.
		int offset = layoutInfo.getSkin() != null ? 2 : 1;
		if( layoutInfo.getAnimation() != null ) offset++;
		int nbW = 0;
		int nbH = 0;
		int header = 0;
		int footer = 0;
		int left = 0;
		int index = offset;
		
		// draw areas
		if( layoutInfo.hasHeader() ) {
			nbH++;
			header++;
		}
		if( layoutInfo.hasFooter() ) {
			nbH++;
			footer++;
		}
		
		// The header takes the full width at the top, and the margins sit below the header,
		// shortened by one band plus m for each header or footer; the footer goes at the bottom.
		if( layoutInfo.hasHeader() ) {
			GraphicElement e = elt.getChildAt( index );
			index++;
			updateElementArea( e, area.x, area.y, area.width, size );
			getElementRenderer().draw( graphics, e, isSelected( e ) );
		}
		if( layoutInfo.hasLeftMargin() ) {
			GraphicElement e = elt.getChildAt( index );
			index++;
			updateElementArea( e, area.x, area.y+header*(size+m), size, area.height-nbH*(size+m) );
			getElementRenderer().draw( graphics, e, isSelected( e ) );
			nbW++;
			left++;
		}
		if( layoutInfo.hasRightMargin() ) {
			GraphicElement e = elt.getChildAt( index );
			index++;
			updateElementArea( e, area.x+area.width-size, area.y+header*(size+m), size, area.height-nbH*(size+m) );
			getElementRenderer().draw( graphics, e, isSelected( e ) );
			nbW++;
		}
		if( layoutInfo.hasFooter() ) {
			GraphicElement e = elt.getChildAt( index );
			index++;
			updateElementArea( e, area.x, area.y+area.height-size, area.width, size );
			getElementRenderer().draw( graphics, e, isSelected( e ) );
		}
		
		// Example: header and left margin with size 32 and m 2 shift x and y by 34 and reduce both
		// width and height by 34.
		area.x += left*(size+m);
		area.y += header*(size+m);
		area.width -= nbW*(size+m);
		area.height -= nbH*(size+m);
	}
	
	/**
	 * A click on empty space changes nothing, a click on another element selects it, a plain click
	 * on the selected element keeps it, and a Ctrl-click on it clears the selection.
	 */
	void selectionClick( MouseEvent event ) {
		GraphicElement element = getModel().getElementOn( event.getX(), event.getY() );
		
		if( element != null ) {
			GraphicElement e = getSelectionModel().getSelection();
			if( e == element && event.getModifiers() == (MouseEvent.BUTTON1_MASK | MouseEvent.CTRL_MASK) ) {
				getSelectionModel().clearSelection();
			} else if( element != e ){
				getSelectionModel().setSelection( element );
			}
		}
	}
}
