/*
 * Callback notified when a tab's close button is clicked.
 */
package org.ralbevik.gui.tab.event;

import java.util.EventListener;

public interface CloseListener extends EventListener
{
	public abstract void performClose(CloseEvent event);
}
