/*
 * Local index in the standard form, adding two display switches, for the description and the
 * explanation, both on by default.
 */
package org.ralbevik.data.layout;

public class LocalIndexStandardInfo extends LocalIndexInfo
{
    private boolean displayDescription = true;
    private boolean displayExplanation = true;

    LocalIndexStandardInfo()
    {
    }
    
    public String getType()
    {
        return STANDARD;
    }
    
    /**
     * Copies the inherited size and both switches into a new instance made through the
     * package-private constructor, so the copy shares nothing with this one.
     */
    public Object clone()
    {
        LocalIndexStandardInfo lIndexInfo = new LocalIndexStandardInfo();
        lIndexInfo.width = this.width;
        lIndexInfo.height = this.height;
        lIndexInfo.displayExplanation = this.displayExplanation;
        lIndexInfo.displayDescription = this.displayDescription;
        
        return lIndexInfo;
    }
    
    public boolean isDisplayExplanation()
    {
        return displayExplanation;
    }

    public void setDisplayExplanation(boolean displayExplanation)
    {
        this.displayExplanation = displayExplanation;
    }

    public boolean isDisplayDescription()
    {
        return displayDescription;
    }

    public void setDisplayDescription(boolean displayDescription)
    {
        this.displayDescription = displayDescription;
    }
}
