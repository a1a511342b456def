/*
 * Holds one image's metadata as string properties, tagged with an image type that indexes
 * allMetaDataLabelKeys and imageTypeCounts by position: 0 digital, 1 film, 2 processing, 3 time
 * and space. The dash stands for an unknown value, so put, update and getDisplayValue treat it as
 * absent, and updateWith and clone copy entries through put. The static label-key arrays, sized
 * from ImageMetadataSchema and filled in the static block, give each type the resource keys that
 * internationalizeKey resolves. Latitude and longitude strings are turned from degrees, minutes
 * and seconds into signed decimal degrees.
 */
package org.ralbevik.data.content;

import java.util.Iterator;
import java.util.Properties;

import org.ralbevik.data.imetadata.ImageMetadataSchema;
import org.ralbevik.i18n.TextDisplayer;

/**
 * Contains metadata for the images to be displayed (such as
 * date and time, model, location...).
 *
 * <p> The exception for unfound values is the dash sign ('-').
 * </p>
 */
public class ImageMetaData implements ImageMetadataSchema {
    /**
     * A stored flash value equal to this shows as the fired text; any other shows as no flash.
     */
    private static final String FLASH_YES = "yes";
    /**
     * Hemisphere letters at the start of a coordinate string; South and West make the decimal
     * value negative.
     */
    public static final String NORTH_TAG = "N";
    public static final String SOUTH_TAG = "S";
    public static final String EAST_TAG = "E";
    public static final String WEST_TAG = "W";

    /**
     * Separates the letter, degrees, minutes and seconds in a coordinate string.
     */
    public static final char DMS_SEPARATOR = ' ';

    /**
     * The value for unknown data.
     */
    public static final String emptyData = "-";

    private static final TextDisplayer textDisplayer =
        new TextDisplayer(ImageMetaData.class);

    /**
     * The number of keys for the Time and space category.
     */
    public static final int timeSpaceKeyCount = ImageMetadataSchema.timeSpaceMetaDataKeys.length;

    /**
     * The number of keys for the digital photography category.
     */
    public static final int digitalKeyCount = ImageMetadataSchema.digitalMetaDataKeys.length;

    /**
     * The number of keys for the film (appr photography) category.
     */
    public static final int filmKeyCount = ImageMetadataSchema.filmMetaDataKeys.length;

    /**
     * The number of keys for the generic processing category.
     */
    public static final int processingKeyCount = ImageMetadataSchema.processingMetaDataKeys.length;

    /**
     * Counts per category.
     *
     * @see ImageMetadataSchema#DIGITAL_TYPE
     * @see ImageMetadataSchema#FILM_TYPE
     * @see ImageMetadataSchema#PROCESSING_TYPE
     * @see ImageMetadataSchema#LOCALIZATION_TYPE
     */
    public static final int[] imageTypeCounts = {
        digitalKeyCount,
        filmKeyCount,
        processingKeyCount,
        timeSpaceKeyCount};

    /**
     * The resource keys for time a space metadata.
     */
    public static final String[] timeSpaceMetaDataLabelKeys = new String[timeSpaceKeyCount];

    /**
     * The resource keys for digital photography metadata.
     */
    public static final String[] digitalMetaDataLabelKeys = new String[digitalKeyCount];

    /**
     * The resource keys for film metadata.
     */
    public static final String[] filmMetaDataLabelKeys = new String[filmKeyCount];

    /**
     * The resource keys for processing (digital or not) metadata.
     */
    public static final String[] processingMetaDataLabelKeys = new String[processingKeyCount];


    /**
     * Same order as imageTypeCounts; each element is a String[] that the static block fills.
     */
    public static final Object[] allMetaDataLabelKeys = {
        digitalMetaDataLabelKeys,
        filmMetaDataLabelKeys,
        processingMetaDataLabelKeys,
        timeSpaceMetaDataLabelKeys};


    /**
     * A negative type gives null; a type of 4 or more throws ArrayIndexOutOfBoundsException.
     */
    public static String[] getMetaDataLabelKeys(int imageType) {
        return imageType < 0 ? null : (String[]) allMetaDataLabelKeys[imageType];
    }

    /**
     * Example: type 1 with indice 3 picks "metadata.film" and returns its localized text.
     */
    public static String internationalizeKey(int imageType,
        int indice) {

        return internationalizeKey(getMetaDataLabelKeys(imageType)[indice]);
    }

    public static String internationalizeKey(String key) {
        return textDisplayer.getString(key);
    }


    static {
        // Static initializers run in text order, so these arrays already exist; each must be long
        // enough for the highest index stored, or class loading fails.
        timeSpaceMetaDataLabelKeys[0] = "metadata.date.time";
        timeSpaceMetaDataLabelKeys[1] = "metadata.latitude";
        timeSpaceMetaDataLabelKeys[2] = "metadata.longitude";
        timeSpaceMetaDataLabelKeys[3] = "metadata.altitude";

        // Every camera category ends with the same date, latitude, longitude and altitude labels
        // as time and space.
        digitalMetaDataLabelKeys[0] = "metadata.maker";
        digitalMetaDataLabelKeys[1] = "metadata.model";
        digitalMetaDataLabelKeys[2] = "metadata.date.time";
        digitalMetaDataLabelKeys[3] = "metadata.iso";
        digitalMetaDataLabelKeys[4] = "metadata.shutter.speed";
        digitalMetaDataLabelKeys[5] = "metadata.exposure.time";
        digitalMetaDataLabelKeys[6] = "metadata.aperture";
        digitalMetaDataLabelKeys[7] = "metadata.focal.length";
        digitalMetaDataLabelKeys[8] = "metadata.flash";
        digitalMetaDataLabelKeys[9] = "metadata.white.balance";
        digitalMetaDataLabelKeys[10] = "metadata.latitude";
        digitalMetaDataLabelKeys[11] = "metadata.longitude";
        digitalMetaDataLabelKeys[12] = "metadata.altitude";

        filmMetaDataLabelKeys[0] = "metadata.maker";
        filmMetaDataLabelKeys[1] = "metadata.model";
        filmMetaDataLabelKeys[2] = "metadata.date.time";
        filmMetaDataLabelKeys[3] = "metadata.film";
        filmMetaDataLabelKeys[4] = "metadata.iso";
        filmMetaDataLabelKeys[5] = "metadata.exposure.time";
        filmMetaDataLabelKeys[6] = "metadata.aperture";
        filmMetaDataLabelKeys[7] = "metadata.focal.length";
        filmMetaDataLabelKeys[8] = "metadata.flash";
        filmMetaDataLabelKeys[9] = "metadata.latitude";
        filmMetaDataLabelKeys[10] = "metadata.longitude";
        filmMetaDataLabelKeys[11] = "metadata.altitude";

        processingMetaDataLabelKeys[0] = "metadata.software";
        processingMetaDataLabelKeys[1] = "metadata.date.time";
        processingMetaDataLabelKeys[2] = "metadata.latitude";
        processingMetaDataLabelKeys[3] = "metadata.longitude";
        processingMetaDataLabelKeys[4] = "metadata.altitude";
    }

    private int imageType;
    /**
     * Only real values are kept: the dash is never stored, and a missing key means unknown.
     */
    private Properties metadatas;

    public ImageMetaData() {
        // Defaults to type 3, the time and space category.
        this(3);
    }

    public ImageMetaData(int imageType) {
        this.imageType = imageType;
        this.metadatas = new Properties();
    }


    public int getImageType() {
        return imageType;
    }


    public Properties getMetadatas() {
        return metadatas;
    }


    public Object clone() {
        ImageMetaData iMetaData =
            new ImageMetaData(this.imageType);
        // The copy gets its own Properties, filled entry by entry through put.
        iMetaData.updateWith(this);
        return iMetaData;
    }

    public String get(String key) {
        return metadatas.getProperty(key);
    }


    /**
     * Missing keys show as the dash; a "flash" value becomes localized text, "yes" giving
     * flash.fired.
     */
    public String getDisplayValue(String key) {
        final String value = metadatas.getProperty(key);

        if (value == null) {
            return emptyData;
        }

        else if ("flash".equals(key)) {
            return flashFired(value) ?
                textDisplayer.getString("flash.fired") :
                textDisplayer.getString("no.flash");
        }
        return value;
    }

    /**
     * Overwrites, removing the key when the value is null or the dash. Returns whether the stored
     * value changed: old "100" with "100" gives false, old "100" with "-" removes it and gives
     * true.
     */
    public boolean put(String key,
        String value) {

        final String old = metadatas.getProperty(key);
        final String v = emptyData.equals(value) ? null : value;

        if (v == null) {
            metadatas.remove(key);
        }
        else {
            metadatas.setProperty(key, v);
        }
        return old == null && v != null || old != null && !old.equals(v);
    }

    /**
     * Only fills gaps: stores the value when the key is absent and the value is neither null nor
     * the dash, and never replaces an existing one.
     */
    public boolean update(String key,
        String value) {

        final String old = metadatas.getProperty(key);
        final String v = emptyData.equals(value) ? null : value;

        if (v != null && old == null) {
            metadatas.setProperty(key, v);
            return true;
        }
        return false;
    }

    private boolean flashFired(String value) {
        return FLASH_YES.equals(value);
    }

    /**
     * Existing values here are overwritten by metaData's, while keys found only here remain;
     * returns true if any value changed.
     */
    public boolean updateWith(ImageMetaData metaData) {
        boolean updated = false;

        for(Iterator i = metaData.metadatas.keySet().iterator();
            i.hasNext(); ) {

            final String key = (String) i.next();
            updated = put(key, metaData.get(key)) ||
                updated;
        }
        return updated;
    }


    /**
     * Example: "N 45 30 36" gives 36/3600 = 0.01, plus 30/60 = 0.5, plus 45, which is 45.51; "S 45
     * 30 36" gives -45.51. Degree parsing starts at index 2, after the letter and one separator.
     */
    private double degMinutSecondToDegDec(String value) {
        // value is composed as [NSEW] DDD mm ss.sss

        final int firstSpace = value.indexOf(DMS_SEPARATOR, 2);
        final int deg = Integer.parseInt(value.substring(2, firstSpace));
        final int secondSpace = value.indexOf(DMS_SEPARATOR, firstSpace + 1);
        final int minute = Integer.parseInt(value.substring(firstSpace + 1, secondSpace));
        double result = Double.parseDouble(value.substring(secondSpace + 1)) / 3600;
        result += minute / 60.;
        result += deg;

        // Negative South or West
        if (value.startsWith(SOUTH_TAG) || value.startsWith(WEST_TAG)) {
            result = -result;
        }
        return result;
    }


    public boolean hasGeoLocation() {
        // Altitude is not required for a location.
        return get("latitude") != null &&
            get("longitude") != null;
    }


    public double getLatitude() {
        // Needs a stored latitude; check hasGeoLocation() first.
        return degMinutSecondToDegDec(get("latitude"));
    }


    public double getLongitude() {
        return degMinutSecondToDegDec(get("longitude"));
    }
}
