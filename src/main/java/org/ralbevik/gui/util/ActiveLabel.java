/*
 * Extends JLabel with button-like behaviour: action listeners fired by single left clicks, a
 * rollover icon swapped in while the mouse is over the enabled label, and a way to replay a click
 * from elsewhere.
 */
package org.ralbevik.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;

public class ActiveLabel extends JLabel
{
	private static final long serialVersionUID = -6128378630091774914L;

	public ActiveLabel()
	{
		this(null, null, LEFT);
	}

	
	/**
	 * Each call adds its own mouse adapter, so the same listener added twice fires twice per
	 * click.
	 */
	public void addActionListener(final ActionListener listener)
	{
		this.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (isEnabled() && e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1)
				{
					// Only single left clicks on an enabled label fire. The component's name
					// becomes the action command.
					listener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), e.getComponent().getName()));
				}
			}
		});
	}
	
	/**
	 * Hands a click made elsewhere to this label's mouse listeners, as if the label itself had
	 * been clicked, when it is enabled.
	 */
	public void performAction(MouseEvent e)
	{
		if (isEnabled())
		{
			// The copy names this label as its source. Every mouse listener gets it, including the
			// rollover adapter, whose mouseClicked does nothing.
			MouseEvent click = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
					e.getClickCount(), e.isPopupTrigger(), e.getButton());
			MouseListener[] listeners = getMouseListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].mouseClicked(click);
			}
		}
	}

	public ActiveLabel(Icon image, int horizontalAlignment)
	{
		this(null, image, horizontalAlignment);
	}

	public ActiveLabel(Icon image)
	{
		this(null, image, LEFT);
	}

	public ActiveLabel(String text, Icon image, int horizontalAlignment)
	{
		super(text, image, horizontalAlignment);
		init();
	}

	public ActiveLabel(String text, int horizontalAlignment)
	{
		this(text, null, horizontalAlignment);
	}

	public ActiveLabel(String text)
	{
		this(text, null, LEFT);
	}

	public Icon getRolloverIcon()
	{
		return rolloverIcon;
	}

	public void setRolloverIcon(Icon rolloverIcon)
	{
		this.rolloverIcon = rolloverIcon;
	}

	public void setIcon(Icon image, Icon rolloverImage)
	{
		super.setIcon(image);
		setRolloverIcon(rolloverImage);
	}

	public void setEnabled(boolean enabled)
	{
		// Disabling the label while the rollover icon shows puts the saved icon back, since
		// mouseExited ignores a disabled label.
		if (this.savedIcon != null && !enabled)
		{
			setIcon(this.savedIcon);
		}
		super.setEnabled(enabled);
	}

	private void init()
	{
		addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent event)
			{
				if (getRolloverIcon() != null && isEnabled())
				{
					// The current icon is kept so mouseExited can restore it.
					savedIcon = getIcon();
					setIcon(getRolloverIcon());
				}
			}

			public void mouseExited(MouseEvent event)
			{
				// Only restores when enabled; a label disabled mid-hover already got its icon back
				// in setEnabled.
				if (getRolloverIcon() != null && isEnabled())
				{
					setIcon(savedIcon);
					savedIcon = null;
				}
			}
		});
	}

	private Icon rolloverIcon;

	/**
	 * Icon shown before the rollover, set on enter and cleared on exit.
	 */
	Icon savedIcon;

}
