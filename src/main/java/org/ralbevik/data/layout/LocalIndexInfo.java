/*
 * Base of the local index kinds, holding the shared width and height and a factory that picks the
 * subclass from a type string.
 */
package org.ralbevik.data.layout;

abstract public class LocalIndexInfo
{
    public final static String STANDARD = "standard";
    public final static String GOOGLE_MAPS = "google maps";
    
    public final static int DEFAULT_WIDTH = 450;
    public final static int DEFAULT_HEIGHT = 450;
    
    protected int width = DEFAULT_WIDTH;
    protected int height = DEFAULT_HEIGHT;
    
    
    public static LocalIndexInfo createInstance(String type)
    {
        // Calling equals on the constant makes a null type harmless: anything but the GOOGLE_MAPS
        // string, null included, yields a standard index.
        if (GOOGLE_MAPS.equals(type))
        {
            return new LocalIndexGoogleMapsInfo();
        }
            
        return new LocalIndexStandardInfo();
    }

    
    LocalIndexInfo()
    {
    }
    
    public Object clone()
    {
        return null;
    }
    
    public abstract String getType();

    public String toString()
    {
        // A new standard index prints as standard 450x450.
        return getType() + " " + getWidth() + 'x' + getHeight();
    }
    
    public int getHeight()
    {
        return height;
    }
    
    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }
    
    public void setWidth(int width)
    {
        this.width = width;
    }
}
