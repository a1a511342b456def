/*
 * Settings for showing an image's location on a map: map options, a transition and a zoom level,
 * with medium as the default.
 */
package org.ralbevik.data.layout;

public class LocationOnMapInfo
{
    /**
     * Larger numbers are the nearer views, from 2 for very far to 18 for very near.
     */
    public final static int ZOOM_LEVEL_VERY_NEAR = 18;
    public final static int ZOOM_LEVEL_NEAR = 15;
    public final static int ZOOM_LEVEL_MEDIUM = 10;
    public final static int ZOOM_LEVEL_FAR = 5;
    public final static int ZOOM_LEVEL_VERY_FAR = 2;
    
    private GoogleMapsInfo mapInfo = new GoogleMapsInfo();
    private TransitionInfo transition = new TransitionInfo();
    private int zoomLevel = ZOOM_LEVEL_MEDIUM;

    public Object clone()
    {
        LocationOnMapInfo location = new LocationOnMapInfo();
        // A new TransitionInfo is built from this one's value instead of reusing the object, so
        // the copy's transition can change on its own.
        location.transition = new TransitionInfo(this.transition.getTransition());
        location.mapInfo = (GoogleMapsInfo)this.mapInfo.clone();
        location.zoomLevel = this.zoomLevel;
        return location;
    }

    public TransitionInfo getTransition()
    {
        return transition;
    }
    
    public void setTransition(TransitionInfo transition)
    {
        this.transition = transition;
    }

    public int getZoomLevel()
    {
        return zoomLevel;
    }
    
    public void setZoomLevel(int zoomLevel)
    {
        this.zoomLevel = zoomLevel;
    }

    public GoogleMapsInfo getMapInfo()
    {
        return mapInfo;
    }

    public void setMapInfo(GoogleMapsInfo mapInfo)
    {
        this.mapInfo = mapInfo;
    }
}
