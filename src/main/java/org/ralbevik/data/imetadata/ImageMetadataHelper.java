package org.ralbevik.data.imetadata;

/**
 * Lookups over the key lists in ImageMetadataSchema, indexed by the *_IMAGE_TYPE constants 0..3.
 */
public class ImageMetadataHelper implements ImageMetadataSchema
{
    // Returns the number of the different meta data schema
    public final static int imageTypeCount()
    {
        // Four lists, so this returns 4.
        return allMetaDataKeys.length;
    }

    // Returns the number of keys for a given type of image
    public final static int imageMetaDataKeyCount(int imageType)
    {
        // Digital gives 13, film 12, processing 5 and unknown 4.
        return getImageMetaDataKeys(imageType).length;
    }

    // Returns keys for a given type of image
    public final static String[] getImageMetaDataKeys(int imageType)
    {
        // Returns the shared static array itself, so writing into it changes the schema for every
        // caller. An index outside 0..imageTypeCount()-1 throws ArrayIndexOutOfBoundsException.
        return (String[])allMetaDataKeys[imageType];
    }
}
