/*
 * Describes the image area of a layout: its pixel size, where the comment and metadata go, a
 * number format, an optional local index and an optional map of the image's location. For each
 * image type it keeps a boolean array marking which metadata keys to show, aligned with that
 * type's key list minus the trailing position keys.
 */
package org.ralbevik.data.layout;

import org.ralbevik.data.imetadata.ImageMetadataHelper;
import org.ralbevik.data.imetadata.ImageMetadataSchema;

public class ImageAreaInfo implements Arrangeable, ImageMetadataSchema
{
    public final static String COMMENT_BOTTOM = "bottom";
    public final static String COMMENT_TOP = "top";
    
    public final static String META_DATA_NONE = "none";
    public final static String META_DATA_BOTTOM = "bottom";
    public final static String META_DATA_TOP = "top";
    
    /**
     * Number of position keys (latitude, longitude, altitude) that every key list in
     * ImageMetadataSchema ends with; they get no slot in the boolean arrays.
     */
    public final static int gpsKeyCount = 3;
    
    public final static String DEFAULT_NUMBER_FORMAT = "@#/%+";
    public final static int DEFAULT_SIZE = 500;

    private int width;
    private int height;

    private String commentPosition;    
    private String numberFormat;
    private LocalIndexInfo localIndexInfo;
    private LocationOnMapInfo locationOnMap;

    /**
     * One slot per image type, each a boolean[] or null; hasMetaData tests for null, and the cast
     * in getMetadata assumes boolean[].
     */
    private Object[] metadatas;
    private String metaDataPosition;

    public ImageAreaInfo()
    {
        metadatas = new Object[ImageMetadataHelper.imageTypeCount()];
        locationOnMap = null;
        for (int i = 0; i < metadatas.length; i++)
        {
            // Sizes come from the key lists: digital 13-3=10, film 12-3=9, processing 5-3=2 and
            // UNKNOWN_IMAGE_TYPE 4-3=1, all starting false.
            metadatas[i] = new boolean[ImageMetadataHelper.imageMetaDataKeyCount(i) - gpsKeyCount];
        }
    }

    public Object clone()
    {
        ImageAreaInfo iArea = new ImageAreaInfo();
        iArea.setWidth(this.getWidth());
        iArea.setHeight(this.getHeight());
        iArea.setCommentPosition(this.getCommentPosition());
        iArea.setNumberFormat(this.getNumberFormat());
        // Metadatas
        for (int i = 0; i < metadatas.length; i++)
        {
            // A null slot stays null in the copy, while a present one gets a new array, so the
            // copy's selections share no storage with this area.
            if (!this.hasMetaData(i))
            {
                iArea.setMetadata(null, i);
                continue;
            }
            boolean[] md = new boolean[this.getMetadata(i).length];
            for (int j = 0; j < md.length; j++)
            {
                md[j] = this.getMetadata(i)[j];
            }
            iArea.setMetadata(md, i);
        }
        // Goes through the getter, which stores META_DATA_BOTTOM when no position is set, so both
        // this area and the copy end up with a position.
        iArea.setMetaDataPosition(this.getMetaDataPosition());
        // Local index
        if (this.hasLocalIndex())
            iArea.setLocalIndexInfo((LocalIndexInfo)this.localIndexInfo.clone());
        // Location on map
        if (this.locationOnMap != null)
            iArea.locationOnMap = (LocationOnMapInfo)this.locationOnMap.clone();
        return iArea;
    }

    public boolean hasWidth()
    {
        return true;
    }

    public String toString()
    {
        // Prints like 500x400, bottom, format "@#/%+"; unset strings appear as null.
        return width + "x" + height + ", " + commentPosition + ", format \"" + numberFormat + '"';
    }

    public boolean hasImageLocationOnMap()
    {
        return locationOnMap != null;
    }

    public LocationOnMapInfo getLocationOnMap()
    {
        return locationOnMap;
    }

    public void setLocationOnMap(LocationOnMapInfo locationOnMap)
    {
        this.locationOnMap = locationOnMap;
    }

    public boolean hasMetaData(int imageType)
    {
        // imageType must be 0 to 3; other values throw ArrayIndexOutOfBoundsException here and in
        // getMetadata and setMetadata.
        return metadatas[imageType] != null;
    }
    
    public boolean[] getMetadata(int imageType)
    {
        return (boolean[])metadatas[imageType];
    }
    
    public void setMetadata(boolean[] metadata, int imageType)
    {
        // The array is stored as given, with no length check against the key list and no copy.
        metadatas[imageType] = metadata;
    }

    public String getMetaDataPosition()
    {
        if (metaDataPosition == null)
        {
            metaDataPosition = META_DATA_BOTTOM;
        }
        return metaDataPosition;
    }

    public void setMetaDataPosition(String metaDataPosition)
    {
        this.metaDataPosition = metaDataPosition;
    }

    public String getCommentPosition()
    {
        return commentPosition;
    }

    public void setCommentPosition(String commentPosition)
    {
        this.commentPosition = commentPosition;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public String getNumberFormat()
    {
        return numberFormat;
    }

    public void setNumberFormat(String numberFormat)
    {
        this.numberFormat = numberFormat;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }
    
    public boolean hasLocalIndex()
    {
        return localIndexInfo != null;
    }

    public LocalIndexInfo getLocalIndexInfo()
    {
        return localIndexInfo;
    }

    public void setLocalIndexInfo(LocalIndexInfo localIndexInfo)
    {
        this.localIndexInfo = localIndexInfo;
    }
}
