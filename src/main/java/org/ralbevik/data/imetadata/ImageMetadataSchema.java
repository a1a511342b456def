/*
 * Defines the image types and the metadata key names, and groups the keys into one ordered list
 * per image type. The type constants are the positions of those lists in allMetaDataKeys, so
 * ImageMetadataHelper.getImageMetaDataKeys(FILM_IMAGE_TYPE) returns filmMetaDataKeys.
 * ImageAreaInfo sizes its per-type selection arrays from the lengths of these lists.
 */
package org.ralbevik.data.imetadata;

public interface ImageMetadataSchema
{    
    final static int DIGITAL_IMAGE_TYPE = 0;
    final static int FILM_IMAGE_TYPE = 1;
    final static int PROCESSING_IMAGE_TYPE = 2;
    /**
     * Selects timeSpaceMetaDataKeys, the fourth entry of allMetaDataKeys, which holds only the
     * date and the three position keys.
     */
    final static int UNKNOWN_IMAGE_TYPE = 3;
    
    // Meta data keys
    final static String META_DATA_TYPE = "type";
    final static String META_DATA_MAKER = "maker";
    final static String META_DATA_MODEL = "model";    
    final static String META_DATA_DATE = "date";
    final static String META_DATA_SHUTTER_SPEED = "shutter-speed";
    final static String META_DATA_EXPOSURE_TIME = "exposure-time";
    final static String META_DATA_APERTURE = "aperture";
    final static String META_DATA_ISO = "iso";    
    final static String META_DATA_FOCAL_LENGTH = "focal-length";
    final static String META_DATA_FLASH = "flash";
    final static String META_DATA_WHITE_BALANCE = "white-balance";    
    final static String META_DATA_LATITUDE = "latitude";
    final static String META_DATA_LONGITUDE = "longitude";
    final static String META_DATA_ALTITUDE = "altitude";
    final static String META_DATA_FILM = "film";    
    final static String META_DATA_SOFTWARE = "software";
    
    /**
     * Every key list here ends with latitude, longitude and altitude in that order; ImageAreaInfo
     * subtracts its gpsKeyCount of 3 from each list length, so reordering or dropping these
     * trailing keys would misalign its boolean selections.
     */
    final static String[] timeSpaceMetaDataKeys = {META_DATA_DATE, META_DATA_LATITUDE, META_DATA_LONGITUDE, META_DATA_ALTITUDE};
    final static String[] digitalMetaDataKeys = {META_DATA_MAKER, META_DATA_MODEL, META_DATA_DATE, META_DATA_ISO,
                                                 META_DATA_SHUTTER_SPEED, META_DATA_EXPOSURE_TIME,
                                                 META_DATA_APERTURE, META_DATA_FOCAL_LENGTH, META_DATA_FLASH,
                                                 META_DATA_WHITE_BALANCE,
                                                 META_DATA_LATITUDE, META_DATA_LONGITUDE, META_DATA_ALTITUDE};
    final static String[] filmMetaDataKeys = {META_DATA_MAKER, META_DATA_MODEL, META_DATA_DATE, META_DATA_FILM,
                                              META_DATA_ISO, META_DATA_EXPOSURE_TIME, META_DATA_APERTURE,
                                              META_DATA_FOCAL_LENGTH, META_DATA_FLASH,
                                              META_DATA_LATITUDE, META_DATA_LONGITUDE, META_DATA_ALTITUDE};
    final static String[] processingMetaDataKeys = {META_DATA_SOFTWARE, META_DATA_DATE,
                                                    META_DATA_LATITUDE, META_DATA_LONGITUDE,
                                                    META_DATA_ALTITUDE};
        
    
    /**
     * Entries are held as Object and cast back to String[] by the helper; their order must match
     * the type constants above, since the helper indexes this array directly with a type number.
     */
    public final static Object[] allMetaDataKeys = {digitalMetaDataKeys,
                                                    filmMetaDataKeys,
                                                    processingMetaDataKeys,
						    timeSpaceMetaDataKeys};

}
