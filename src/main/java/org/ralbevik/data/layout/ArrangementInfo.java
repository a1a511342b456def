/*
 * Builds a tree of layout parts: each arrangement has an orientation, an optional width and an
 * ordered list of components that may themselves be arrangements. The search methods walk that
 * list in order and recurse into nested arrangements, and clone copies the whole tree by cloning
 * every component.
 */
package org.ralbevik.data.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/* This class describes the layout of elements in a horizontal or
 * vertical arrangement. It contains a list of components that
 * implement the Arrangeable interface, e.g. ImageAreaInfo,
 * NavigationBarInfo or nested ArrangementInfo.
 */
public class ArrangementInfo implements Arrangeable
{
    // Types of layout arrangements
    public final static String VERTICAL = "vertical";
    public final static String HORIZONTAL = "horizontal";

    /**
     * Starts null, so setHorizontal, setVertical or setOrientation must run before isHorizontal or
     * isVertical, which call equals on it.
     */
    private String orientation;
    /**
     * -1 marks no width; hasWidth treats any value not above 0 as unset.
     */
    private int width = -1;
    /**
     * setComponents refills this list instead of replacing it, and getComponents returns it live,
     * so callers that add to the returned list change this arrangement.
     */
    private List components = new ArrayList();
    
    // Returns true if one of the components is an image area
    public boolean hasImageArea()
    {
        Iterator i = getComponents().iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            if (o instanceof ArrangementInfo)
            {
                if (((ArrangementInfo)o).hasImageArea())
                    return true;
            }
            else if (o instanceof ImageAreaInfo)
            {
                return true;
            }
        }
        return false;
    }
    
    // Return information about the local image index area if exists
    public LocalIndexInfo getLocalIndexInfo()
    {
        // Stops at the first component, in list order, that is an image area or a nested
        // arrangement containing one; if that image area has no local index the result is null and
        // later components are not searched. For [navigation bar, arrangement holding an image
        // area], it returns that nested area's local index.
        Iterator i = getComponents().iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            if (o instanceof ArrangementInfo)
            {
                if (((ArrangementInfo)o).hasImageArea())
                    return ((ArrangementInfo)o).getLocalIndexInfo();
            }
            else if (o instanceof ImageAreaInfo)
            {
                ImageAreaInfo imgInfo = (ImageAreaInfo)o;
                return (imgInfo.hasLocalIndex() ? imgInfo.getLocalIndexInfo() : null);
            }
        }
        return null;
    }
    
    // Returns true if one of the components is an navigation bar area
    public boolean hasNavigationBar()
    {
        Iterator i = getComponents().iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            if (o instanceof ArrangementInfo)
            {
                if (((ArrangementInfo)o).hasNavigationBar())
                    return true;
            }
            else if (o instanceof NavigationBarInfo)
            {
                return true;
            }
        }
        return false;
    }                                               
    
    
    public Object clone()
    {
        ArrangementInfo a = new ArrangementInfo();
        a.setOrientation(getOrientation());
        a.setWidth(getWidth());
        Iterator i = getComponents().iterator();
        while (i.hasNext())
        {
            // Every component must be Arrangeable or this cast throws ClassCastException; each
            // component's clone, not the original, is added to the new arrangement.
            Arrangeable arr = (Arrangeable)i.next();
            a.getComponents().add(arr.clone());
        }
        return a;
    }

    public boolean isHorizontal()
    {
        return orientation.equals(HORIZONTAL);
    }

    public boolean isVertical()
    {
        return orientation.equals(VERTICAL);
    }

    public void setHorizontal()
    {
        orientation = HORIZONTAL;
    }

    public void setVertical()
    {
        orientation = VERTICAL;
    }
    
    public String toString()
    {
        return orientation;
    }
    
    public boolean hasWidth()
    {
        return width > 0;
    }
    
    public List getComponents()
    {
        return components;
    }
    
    public Arrangeable getNthComponent(int n)
    {
        // Throws IndexOutOfBoundsException when n is outside 0 to count-1, so getFirstComponent
        // and getLastComponent need a non-empty list.
        return (Arrangeable)components.get(n);
    }
    
    public Arrangeable getFirstComponent()
    {
        return getNthComponent(0);
    }

    public Arrangeable getLastComponent()
    {
        return getNthComponent(getComponentsCount()-1);
    }
        
    public boolean hasComponents()
    {
        return !components.isEmpty();
    }
    
    public int getComponentsCount()
    {
        return components.size();
    }
    
    public void setComponents(List components)
    {
        // The entries are copied into the existing list, so later changes to the argument list do
        // not reach this arrangement.
        this.components.clear();
        this.components.addAll(components);
    }
        
    public int getWidth()
    {
        return width;
    }
    
    public void setWidth(int width)
    {
        this.width = width;
    }
    
    public String getOrientation()
    {
        return orientation;
    }
    
    public void setOrientation(String orientation)
    {
        this.orientation = orientation;
    }
}
