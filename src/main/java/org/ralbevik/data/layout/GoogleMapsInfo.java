/*
 * Holds the display options of an embedded map: which map type to show and which controls and
 * thumbnail marker appear. Instances are copied field by field through clone.
 */
package org.ralbevik.data.layout;

public class GoogleMapsInfo
{
    /**
     * Map type indexes run 0 to 3; setMapTypeIndex stores any int without checking it against this
     * range.
     */
    public final static int INDEX_NORMAL_MAP_TYPE = 0;
    public final static int INDEX_SATELLITE_MAP_TYPE = 1;
    public final static int INDEX_HYBRID_MAP_TYPE = 2;
    public final static int INDEX_PHYSICAL_MAP_TYPE = 3;

    /**
     * The defaults show the normal map with zoom and map-type controls on, and the overview
     * control and thumbnail marker off.
     */
    private int mapTypeIndex = INDEX_NORMAL_MAP_TYPE;
    private boolean thumbnailMarker = false;
    private boolean zoomControl = true;
    private boolean mapTypeControl = true;
    private boolean overviewControl = false;

    /**
     * Builds a new instance and copies all five primitive fields, so it works without Cloneable
     * and the copy shares no state with this one.
     */
    public Object clone()
    {
        GoogleMapsInfo gMapsInfo = new GoogleMapsInfo();
        gMapsInfo.mapTypeIndex = this.mapTypeIndex;
        gMapsInfo.mapTypeControl = this.mapTypeControl;
        gMapsInfo.zoomControl = this.zoomControl;
        gMapsInfo.thumbnailMarker = this.thumbnailMarker;
        gMapsInfo.overviewControl = this.overviewControl;
        return gMapsInfo;
    }

    public int getMapTypeIndex()
    {
        return mapTypeIndex;
    }
    
    public void setMapTypeIndex(int mapTypeIndex)
    {
        this.mapTypeIndex = mapTypeIndex;
    }
    
    public boolean isThumbnailMarker()
    {
        return thumbnailMarker;
    }
    
    public void setThumbnailMarker(boolean thumbnailMarker)
    {
        this.thumbnailMarker = thumbnailMarker;
    }
    
    public boolean isMapTypeControl()
    {
        return mapTypeControl;
    }
    
    public void setMapTypeControl(boolean mapTypeControl)
    {
        this.mapTypeControl = mapTypeControl;
    }
    
    public boolean isZoomControl()
    {
        return zoomControl;
    }
    
    public void setZoomControl(boolean zoomControl)
    {
        this.zoomControl = zoomControl;
    }
    
    public boolean isOverviewControl()
    {
        return overviewControl;
    }
    
    public void setOverviewControl(boolean overlayControl)
    {
        this.overviewControl = overlayControl;
    }

}
