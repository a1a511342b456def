/*
 * Holds the single selected element of a layout view, repaints the old and new selections directly
 * through the drawer's renderer, and notifies listeners. The constructor registers the model as
 * its own listener, so each change is passed on to the LayoutEditor, either as the selected user
 * object or as an unset. drawer must be assigned before setSelection receives a different element,
 * since its renderer and graphics are read there.
 */
package org.ralbevik.gui.layout;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ralbevik.gui.graphic.GraphicElement;
import org.ralbevik.gui.graphic.GraphicElementRenderer;
import org.ralbevik.gui.graphic.GraphicSelectionEvent;
import org.ralbevik.gui.graphic.GraphicSelectionListener;
import org.ralbevik.gui.graphic.GraphicSelectionModel;

/**
 * Manages the element selection of a graphic view associated to a slide show layout.
 */
public class LayoutGraphicSelectionModel implements GraphicSelectionModel, GraphicSelectionListener
{
	/**
	 * The element selection.
	 */
	private GraphicElement selection = null;
	/**
	 *The selection listeners.
	 */
	private List listeners = new ArrayList();

	private LayoutEditor editor;
	/**
	 * The source graphic view drawer.
	 */
	LayoutGraphicDrawer drawer;

	/**
	 * Build the model;
	 */
	public LayoutGraphicSelectionModel(LayoutEditor editor)
	{
		this.editor = editor;
		// Registered first, so the editor is informed before any listener added later.
		addGraphicSelectionListener(this);
	}

	public void valueChanged(GraphicSelectionEvent event)
	{
		// Reads the field rather than the event; the two agree because setSelection updates the
		// field before notifying.
		if (getSelection() != null)
		{
			GraphicElement e = getSelection();
			editor.setElementSelection(e.getUserObject(), this);
		}
		else
		{
			editor.unsetElementSelection(this);
		}
	}

	/*
	 *  (non-Javadoc)
	* @see org.ralbevik.gui.graphic.GraphicSelectionModel#setSelection(org.ralbevik.gui.graphic.GraphicElement)
	 */
	public void setSelection(GraphicElement element)
	{
		// Selecting the current element again does nothing: no repaint and no notification.
		if (selection != element)
		{
			GraphicElementRenderer renderer = drawer.getElementRenderer();
			Graphics2D g = (Graphics2D) drawer.getGraphics();
			if (selection != null)
			{
				// The old selection is redrawn unselected, then its direct children are redrawn so
				// they appear over the parent's freshly painted area.
				renderer.draw(g, selection, false);
				for (int i = 0; i < selection.getChildren().length; i++)
				{
					GraphicElement child = selection.getChildAt(i);
					renderer.draw(g, child, false);
				}
			}
			selection = element;
			if (selection != null)
			{
				// The new selection is drawn highlighted, while its children are drawn unselected
				// on top of it.
				renderer.draw(g, element, true);
				for (int i = 0; i < element.getChildren().length; i++)
				{
					GraphicElement child = element.getChildAt(i);
					renderer.draw(g, child, false);
				}
			}
			// Sent after the repaint and after the field has changed.
			notifyListeners(new GraphicSelectionEvent(this, element));
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see org.ralbevik.gui.graphic.GraphicSelectionModel#clearSelection()
	 */
	public void clearSelection()
	{
		setSelection(null);
	}

	/*
	 *  (non-Javadoc)
	 * @see org.ralbevik.gui.graphic.GraphicSelectionModel#getSelection()
	 */
	public GraphicElement getSelection()
	{
		return selection;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.ralbevik.gui.graphic.GraphicSelectionModel#addGraphicSelectionListener(org.ralbevik.gui.graphic.GraphicSelectionListener)
	 */
	public synchronized void addGraphicSelectionListener(GraphicSelectionListener listener)
	{
		// Duplicates are kept, so a listener added twice is called twice.
		listeners.add(listener);
	}

	/*
	 *  (non-Javadoc)
	 * @see org.ralbevik.gui.graphic.GraphicSelectionModel#removeGraphicSelectionListener(org.ralbevik.gui.graphic.GraphicSelectionListener)
	 */
	public synchronized void removeGraphicSelectionListener(GraphicSelectionListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Notifies the listeners about a change of the selection.
	 */
	private void notifyListeners(GraphicSelectionEvent event)
	{
		// Listeners are called in the order they were added.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			((GraphicSelectionListener) iterator.next()).valueChanged(event);
		}
	}
}
