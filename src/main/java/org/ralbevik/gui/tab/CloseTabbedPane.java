package org.ralbevik.gui.tab;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

import org.ralbevik.gui.tab.event.CloseEvent;
import org.ralbevik.gui.tab.event.CloseListener;

/**
 * The result allow to find on CloseTabbedPane which close Icon is clicked. It is
 * up to the user to remove the tab from the CloseTabbedPane
 * 
 * Example : CloseTabbedPane closeTabbedPane = new CloseTabbedPane(); URL
 * url = MainView.class.getResource("/images/close.png");
 * closeTabbedPane.addCloseListener(new CloseListener(){
 * public void performClose(CloseEvent event) { closeTabbedPane.removeTabAt(event.getTabIndex()); }});
 * 
 * closeTabbedPane.addTab("Leer", new JTextArea(), new
 * ImageIcon(url));
 *  
 */
public class CloseTabbedPane extends JTabbedPane
{
    private static final long serialVersionUID = 9187583581224001660L;

    private static final int CLOSE_ICON_GAP = 3;
    
    /**
     * -1 means unset. closeIconGap() then uses CLOSE_ICON_GAP.
     */
    private int closeIcondGap = - 1;

    public CloseTabbedPane(int tabPlacement, int tabLayoutPolicy)
    {
        super(tabPlacement, tabLayoutPolicy);
        init();
    }

    public CloseTabbedPane(int tabPlacement)
    {
        super(tabPlacement);
        init();
    }

    public CloseTabbedPane()
    {
        init();
    }

    /**
     * Sets the icon at index to icon which can be null. This replaces the TabIcon in super.
     * A null value for the content is acceptable.
     * @param index - the index of the tab to be modified
     * @param icon - the icon to be displayed with tab
     */
    public void setExtraIconAt(int index, Icon icon)
    {
        // The close icon is kept and wraps the new icon. A null icon leaves only the close image.
        super.setIconAt(index, new CloseTabIcon(icon, this));
    }

    /** Gets the tabicon's content at index.
     * @param index - the index of the tab with the icon to be returned
     * @return the icon currently set for this tab, or null,
     * meaning there isn't an icon set for this tab
     */
    public Icon getExtraIconAt(int index)
    {
        // Expects the tab icon to be a CloseTabIcon, as set by addTab, insertTab and
        // setExtraIconAt here.
        CloseTabIcon ic = (CloseTabIcon) super.getIconAt(index);
        return ic.getTabIcon();
    }

    public int getCloseIcondGap()
    {
        return closeIcondGap;
    }

    public void setCloseIcondGap(int closeIcondGap)
    {
        this.closeIcondGap = closeIcondGap;
    }

    public void addTab(String title, Component component)
    {
        addTab(title, component, null);
    }

    public void addTab(String title, Component component, Icon extraIcon)
    {
        CloseTabIcon cIcon = new CloseTabIcon(extraIcon, this);
        // The CloseTabIcon becomes the tab's Swing icon, so Swing lays out and paints it.
        super.addTab(title, cIcon, component);
    }

    public void insertTab(String title, Component component, Icon extraIcon, int index)
    {
        super.insertTab(title, new CloseTabIcon(extraIcon, this), component, null, index);
    }

    public synchronized void addCloseListener(CloseListener l)
    {
        // Close listeners share the JComponent listener list with other listener types.
        listenerList.add(CloseListener.class, l);
    }

    public void addDefaultCloseListener()
    {
        addCloseListener(new CloseListener()
        {
            public void performClose(CloseEvent event)
            {
                // Removing the tab is left to listeners. This one removes the tab at the clicked
                // index.
                removeTabAt(event.getTabIndex());
            }
        });
    }

    /**
     * Gap between the close image and the tab icon. -1 falls back to 3.
     */
    int closeIconGap()
    {
        int gap = getCloseIcondGap();
        if (gap == -1)
        {
            gap = CLOSE_ICON_GAP;
        }
        return gap;
    }

    private void init()
    {
        // Starts every pane with the default gap, whichever constructor ran.
        setCloseIcondGap(-1);
        addCloseableIconListener();
    }

    private void addCloseableIconListener()
    {
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                CloseTabbedPane.this.onMouseClicked(e);
            }
        });
    }

    void onMouseClicked(MouseEvent e)
    {
        // -1 when the click is not on any tab.
        int tabIndex = getUI().tabForCoordinate(CloseTabbedPane.this, e.getX(), e.getY());
        if (tabIndex < 0)
            return;
        // Only single left clicks may close a tab.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1)
        {
            Icon ic = getIconAt(tabIndex);
            if (ic instanceof CloseTabIcon)
            {
                // The bounds are where the close image was last painted, so they can be tested
                // against the click position.
                Rectangle rect = ((CloseTabIcon) ic).getBounds();
                if (rect.contains(e.getX(), e.getY()))
                {
                    // the close icon was clicked, notify the close listeners
                    EventListener[] el = listenerList.getListeners(CloseListener.class);
                    // Each listener gets its own event, and all get the index found before the
                    // loop.
                    for (int i = 0; i < el.length; i++)
                        ((CloseListener) el[i]).performClose(new CloseEvent(e, tabIndex));
                }
            }
        }
    }

}
