/*
 * Carries a mouse click on a tab's close button together with that tab's index.
 */
package org.ralbevik.gui.tab.event;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public class CloseEvent extends AWTEvent
{
	private static final long serialVersionUID = 5976656839238776602L;

	private MouseEvent event;
	private int tabIndex;

	public CloseEvent(MouseEvent event, int tabIndex)
	{
		// Source and ID are copied from the click.
		super(event.getSource(), event.getID());
		this.event = event;
		this.tabIndex = tabIndex;
	}
	
	public MouseEvent getEvent()
	{
		return this.event;
	}

	public int getTabIndex()
	{
		return this.tabIndex;
	}
	
}
