/*
 * Holds which of five navigation elements a bar shows, and the bar's type. Each element is kept as
 * a String field that is either its constant name or null, so the boolean setters and the has
 * methods only translate between the two. Elements can also be switched by name through
 * setNavigationElement and unsetNavigationElement.
 */
package org.ralbevik.data.layout;

public class NavigationBarInfo implements Arrangeable
{
    /**
     * Element names, matched case-sensitively by the name-based setters; the type names below are
     * lowercase, so TYPE_NEXT does not match NEXT.
     */
    public final static String PREVIOUS = "Previous";
    public final static String BACKWARD = "Backward";
    public final static String INIT = "Init";
    public final static String FORWARD = "Forward";
    public final static String NEXT = "Next";
    
    public final static String TYPE_BASIC = "basic";
    public final static String TYPE_CIRCULAR = "circular";    
    public final static String TYPE_LINKS = "links";
    public final static String TYPE_NEXT = "next";
    public final static String TYPE_PREVIOUS = "previous";
    
    /**
     * Null until read; getType then stores TYPE_BASIC.
     */
    private String type;
    private String previous = null;
    private String backward = null;
    private String init = null;
    private String forward = null;
    private String next = null;

    /**
     * Always false, so a navigation bar never counts as having a pixel width, unlike an image
     * area.
     */
    public boolean hasWidth()
    {
        return false;
    }

    public Object clone()
    {
        NavigationBarInfo nav = new NavigationBarInfo();
        // Copies each element through its has method and the type through getType, so copying a
        // bar with no type set stores TYPE_BASIC in both.
        nav.setPrevious(this.hasPrevious());
        nav.setBackward(this.hasBackward());
        nav.setInit(this.hasInit());
        nav.setForward(this.hasForward());
        nav.setNext(this.hasNext());
        nav.setType(this.getType());
        return nav;
    }

    
    public String toString()
    {
        return "Navigation Bar";
    }
    
    public void setNavigationElement(String elt)
    {
        // A null name throws NullPointerException; a name that matches none of the five, such as
        // lowercase next, changes nothing.
        if (elt.equals(BACKWARD))
            setBackward(true);
        else if (elt.equals(FORWARD))
            setForward(true);
        else if (elt.equals(PREVIOUS))
            setPrevious(true);
        else if (elt.equals(NEXT))
            setNext(true);
        else if (elt.equals(INIT))
            setInit(true);
    }
    
    public void unsetNavigationElement(String elt)
    {
        if (elt.equals(BACKWARD))
            setBackward(false);
        else if (elt.equals(FORWARD))
            setForward(false);
        else if (elt.equals(PREVIOUS))
            setPrevious(false);
        else if (elt.equals(NEXT))
            setNext(false);
        else if (elt.equals(INIT))
            setInit(false);
    }

    public boolean hasBackward()
    {
        return backward != null;
    }
    
    public void setBackward(boolean backward)
    {
        if (backward)
            this.backward = BACKWARD;
        else
            this.backward = null;
    }

    public boolean hasForward()
    {
        return forward != null;
    }
    
    public void setForward(boolean foreward)
    {
        if (foreward)
            this.forward = FORWARD;
        else
            this.forward = null;
    }

    public boolean hasInit()
    {
        return init != null;
    }
    
    public void setInit(boolean init)
    {
        if (init)
            this.init = INIT;
        else
            this.init = null;
    }

    public boolean hasNext()
    {
        return next != null;
    }
    
    public void setNext(boolean next)
    {
        if (next)
            this.next = NEXT;
        else
            this.next = null;
    }

    public boolean hasPrevious()
    {
        return previous != null;
    }
    
    public void setPrevious(boolean previous)
    {
        if (previous)
            this.previous = PREVIOUS;
        else
            this.previous = null;
    }
    
    public String getType()
    {
        if (type == null)
            type = TYPE_BASIC;
        return type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
}
