/*
 * Local index shown as a map, carrying its map options in a GoogleMapsInfo next to the inherited
 * width and height.
 */
package org.ralbevik.data.layout;

public class LocalIndexGoogleMapsInfo extends LocalIndexInfo
{
    private GoogleMapsInfo gMapsInfo = new GoogleMapsInfo();

    LocalIndexGoogleMapsInfo()
    {
    }

    public Object clone()
    {
        LocalIndexGoogleMapsInfo lIndexInfo = new LocalIndexGoogleMapsInfo();
        lIndexInfo.width = this.width;
        lIndexInfo.height = this.height;
        // Cloned rather than shared, so editing the copy's map options leaves this one unchanged.
        lIndexInfo.gMapsInfo = (GoogleMapsInfo)this.gMapsInfo.clone();
        
        return lIndexInfo;
    }

    public String getType()
    {
        return GOOGLE_MAPS;
    }

    public GoogleMapsInfo getGMapsInfo()
    {
        return gMapsInfo;
    }

    public void setGMapsInfo(GoogleMapsInfo mapsInfo)
    {
        this.gMapsInfo = mapsInfo;
    }
}
