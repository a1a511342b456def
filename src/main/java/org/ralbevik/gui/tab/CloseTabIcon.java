/*
 * Draws a tab's close button, with an optional extra tab icon to its right, as one Icon, and keeps
 * where the button was last painted so CloseTabbedPane can hit-test clicks through getBounds. The
 * button shows its disabled image on tabs other than the selected one.
 */
package org.ralbevik.gui.tab;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The Icon for the tabs. It contains the CloseIcon Behaivor (position...) and if set, 
 * the tabIcon
 * 
 */
class CloseTabIcon implements Icon
{
	private static final String REF_CLOSE_ICON = "/images/tab/close.png";
	private static final String REF_CLOSE_DISABLED_ICON = "/images/tab/closeDisabled.png";

	private static Icon closeIcon = new ImageIcon(CloseTabIcon.class.getResource(REF_CLOSE_ICON));

	private static Icon closeIconDisabled = new ImageIcon(CloseTabIcon.class.getResource(REF_CLOSE_DISABLED_ICON));

	/**
	 * Reloads the shared image if its static field is null, then returns either the disabled or
	 * the normal close image.
	 */
	private Icon getIcon(boolean disabled)
	{
		if (disabled)
		{
			if (closeIconDisabled == null)
			{
				closeIconDisabled = new ImageIcon(CloseTabIcon.class.getResource(REF_CLOSE_DISABLED_ICON));
			}
			return closeIconDisabled;
		}
		if (closeIcon == null)
		{
			closeIcon = new ImageIcon(CloseTabIcon.class.getResource(REF_CLOSE_ICON));
		}
		return closeIcon;
	}

	private int x_pos;
	private int y_pos;
	private int width;
	private int height;

	private Icon tabIcon;
	private CloseTabbedPane tabbedPane;

	CloseTabIcon(Icon tabIcon, CloseTabbedPane tabbedPane)
	{
		this.tabIcon = tabIcon;
		this.tabbedPane = tabbedPane;
		// The button's size is taken once, from the normal close image.
		this.width = closeIcon.getIconWidth();
		this.height = closeIcon.getIconHeight();
	}

	public Icon getTabIcon()
	{
		return this.tabIcon;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		this.x_pos = x;
		this.y_pos = y;

		// indexOfTab matches this icon object, so the disabled image is used whenever this tab is
		// not the selected one.
		Icon icon = getIcon(this.tabbedPane.indexOfTab(this) != this.tabbedPane.getSelectedIndex());
		// Vertically centres the button against the tab icon, e.g. heights 16 and 10 give dY 3.
		int dY = this.tabIcon != null ? (this.tabIcon.getIconHeight() - this.height) / 2 : 0;
		// No Tab Icon, move the CloseIcon towards left
		int dX = this.tabIcon != null ? 0 : -5;
		icon.paintIcon(c, g, x + dX, y + dY);

		if (this.tabIcon != null)
		{
			this.tabIcon.paintIcon(c, g, x + this.width + tabbedPane.closeIconGap(), y);
		}
	}

	public int getIconWidth()
	{
		return this.width + (this.tabIcon != null ? this.tabIcon.getIconWidth() + this.tabbedPane.closeIconGap() : 0);
	}

	public int getIconHeight()
	{
		return Math.max(this.height, this.tabIcon != null ? this.tabIcon.getIconHeight() : 0);
	}

	public Rectangle getBounds()
	{
		// Mirrors the -5 shift in paintIcon and covers only the button, using the position
		// recorded by the last paint.
		return new Rectangle(this.x_pos + (this.tabIcon != null ? 0 : -5), this.y_pos, this.width, this.height);
	}

}
