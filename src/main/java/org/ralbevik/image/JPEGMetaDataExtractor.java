/*
 * Reads the JPEG, EXIF and GPS metadata directories of one file once at construction, reads the
 * IPTC directory on first use, and then answers queries by tag number. getExifValue turns a tag
 * into a display string. White balance falls back to its mode tag, tags absent from EXIF are
 * looked up in GPS, and flash, user comment, ISO and date values are reformatted.
 * getImageDimension prefers the JPEG frame size over the EXIF pixel size.
 */
package org.ralbevik.image;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifDirectory;
import com.drew.metadata.exif.ExifReader;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.iptc.IptcDirectory;
import com.drew.metadata.iptc.IptcReader;
import com.drew.metadata.jpeg.JpegDirectory;
import com.drew.metadata.jpeg.JpegReader;

import java.awt.Dimension;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JPEGMetaDataExtractor {

	/**
	 * Dates are parsed in the EXIF colon-separated form and printed with slashes in the date part,
	 * keeping the time unchanged.
	 */
	private static final DateFormat dateFormatIn = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

	private static final DateFormat dateFormatOut = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private static final String ISO_PREFIX = "ISO ";

	public static final String FLASH_VALUE_YES = "yes";

	public static final String FLASH_VALUE_NO = "no";

	/**
	 * Placeholder used in tag arrays; getExifValue returns null for it without touching any
	 * directory.
	 */
	public static final int NOT_EXIF_TAG = -1;

	public static final int USER_COMMENT_TAG = 37510;

	public static final int IPTC_CAPTION_TAG = 632;

	public static final int MAKER_TAG = 271;

	public static final int MODEL_TAG = 272;

	public static final int DATE_TIME_TAG = 36867;

	public static final int SHUTTER_SPEED_TAG = 37377;

	public static final int EXPOSURE_TIME_TAG = 33434;

	public static final int APERTURE_TAG = 37378;

	public static final int ISO_EQUIVALENT_TAG = 34855;

	public static final int FOCAL_LENGTH_TAG = 37386;

	public static final int FLASH_TAG = 37385;

	public static final int WHITE_BALENCE_TAG = 37384;

	public static final int WHITE_BALENCE_MODE_TAG = 41987;

	public static final int SOFTWARE_TAG = 305;

	public static final int DATE_TIME_UPDATE_TAG = 306;

	public static final int FOCAL_LENGTH_35MM_EQUIV = 41989;

	public static final int GPS_LATITUDE_TAG = 2;

	public static final int GPS_LONGITUDE_TAG = 4;

	public static final int GPS_ALTITUDE_TAG = 6;

	private File file;

	private Directory jpegDirectory;

	private Directory exifDirectory;

	private Directory iptcDirectory;

	private Directory gpsDirectory;

	/**
	 * Builds a JPEGMetaDataExtractor for the given file.
	 * 
	 * @param imgFile
	 *            The jpeg file
	 */
	public JPEGMetaDataExtractor(File imgFile) {
		this.file = imgFile;
		// On JpegProcessingException, directories already assigned stay and the rest are left empty.
		try {
			Metadata metadata;
			metadata = new Metadata();
			new JpegReader(imgFile).extract(metadata);
			jpegDirectory = metadata.getDirectory(JpegDirectory.class);
			new ExifReader(imgFile).extract(metadata);
			exifDirectory = metadata.getDirectory(ExifDirectory.class);
			gpsDirectory = metadata.getDirectory(GpsDirectory.class);
		} catch (JpegProcessingException e) {
			e.printStackTrace();
			if (jpegDirectory == null)
				jpegDirectory = new JpegDirectory();
			if (exifDirectory == null)
				exifDirectory = new ExifDirectory();
			if (gpsDirectory == null)
				gpsDirectory = new GpsDirectory();
		}
	}

	private Directory getIptcDirectory() {
		// Read on first request and cached; if reading fails the field stays null, so the next
		// call tries again.
		if (iptcDirectory == null) {
			try {
				Metadata metadata = new Metadata();
				new IptcReader(file).extract(metadata);
				iptcDirectory = metadata.getDirectory(IptcDirectory.class);
			} catch (JpegProcessingException e) {
				e.printStackTrace();
			}
		}
		return iptcDirectory;
	}

	public Dimension getImageDimension() {
		Dimension dim = null;
		try {
			// JPEG image width (3) / height (1)
			if (jpegDirectory.containsTag(3)) {
				dim = new Dimension();
				dim.width = jpegDirectory.getInt(3);
				dim.height = jpegDirectory.getInt(1);
			// EXIF image width (40962) / height (40963)
			} else if (exifDirectory.containsTag(40962)) {
				dim = new Dimension();
				dim.width = exifDirectory.getInt(40962);
				dim.height = exifDirectory.getInt(40963);
			}
		} catch (MetadataException e) {
			e.printStackTrace();
		}
		return dim;
	}

	public String getExifValue(int tag) {
		if (tag == NOT_EXIF_TAG) {
			return null;
		}
		try {
			// White balance tries tag 37384 first, then the mode tag; if neither is present it
			// continues to the general lookup below.
			if (tag == WHITE_BALENCE_TAG) {
				if (exifDirectory.containsTag(tag)) {
					return exifDirectory.getDescription(WHITE_BALENCE_TAG);
				} else if (exifDirectory.containsTag(WHITE_BALENCE_MODE_TAG)) {
					return exifDirectory.getDescription(WHITE_BALENCE_MODE_TAG);
				}
			}
			// A tag missing from EXIF is sought in the GPS directory; if it is in neither, the
			// method falls through and returns null.
			if (!exifDirectory.containsTag(tag)) {
				if (gpsDirectory.containsTag(tag)) {
					String value = gpsDirectory.getDescription(tag);
					// prefix coordinates with their reference (latitude ref 1, longitude ref 3)
					if (tag == GPS_LATITUDE_TAG) {
						// The reference string, for example a hemisphere letter, comes first,
						// followed by the description with double and single quote marks turned
						// into spaces.
						return new StringBuffer().append(gpsDirectory.getString(1)).append(' ')
								.append(value.replace('"', ' ').replace('\'', ' ')).toString();
					} else if (tag == GPS_LONGITUDE_TAG) {
						return new StringBuffer().append(gpsDirectory.getString(3)).append(' ')
								.append(value.replace('"', ' ').replace('\'', ' ')).toString();
					}
					return value;
				}
			} else {
				if (tag == FLASH_TAG) {
					// Flash is reported as yes or no from bit 0 alone: 0x19 gives yes and 0x10
					// gives no.
					return getFlashValue();
				} else if (tag == USER_COMMENT_TAG) {
					return getUserCommentValue();
				} else {
					final String value = exifDirectory.getDescription(tag);
					if (tag == ISO_EQUIVALENT_TAG) {
						// ISO text gets the ISO_PREFIX, so a description of 200 becomes ISO 200.
						return new StringBuffer().append(ISO_PREFIX).append(value).toString();
					} else if (tag == DATE_TIME_TAG) {
						try {
							// Text that does not parse as an EXIF date is returned unchanged.
							return dateFormatOut.format(dateFormatIn.parse(value));
						} catch (ParseException e1) {
							return value;
						}
					} else
						return value;
				}
			}
		} catch (MetadataException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getUserCommentValue() throws MetadataException {
		String value = exifDirectory.getDescription(USER_COMMENT_TAG);
		// getIptcDirectory must run before iptcDirectory is read, because it loads that field. The
		// IPTC caption (tag 632) replaces the EXIF user comment only when that comment is null or
		// empty.
		if ((value == null || value.length() == 0) && getIptcDirectory() != null
				&& iptcDirectory.containsTag(IPTC_CAPTION_TAG)) {
			value = iptcDirectory.getDescription(IPTC_CAPTION_TAG);
		}
		return value;
	}

	private String getFlashValue() throws MetadataException {
		int value = exifDirectory.getInt(FLASH_TAG);
		if ((value & 0x1) != 0)
			return FLASH_VALUE_YES;
		else
			return FLASH_VALUE_NO;
	}

}
