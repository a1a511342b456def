package org.ralbevik.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.ralbevik.file.FileHelper;
import org.ralbevik.project.xml.PropertyInfoDeserializer;

/**
 * Holds one project's settings, read from ralbevik.properties in the project directory, plus the
 * names and defaults shared by the build. The static lookups go to the property declarations under
 * ${RALBEVIK_HOME}/rsrc, not to a project.
 */
public class SlideShowProperties {

	/** Property key for slideshow title query. */
	public static final String KEY_SLIDESHOW_TITLE_QUERY = "slideshow.title.query";
	/** Property key for language property of the slide show. */
	public static final String KEY_SLIDESHOW_LANG = "slideshow.lang";
	/** Property key for global index. This property is used to produce the HTML global file.
	 * It's value is 'true' or 'false'. A global index is an index to all slide shows produced
	 * from one content project (or Xiss project) a content project contains many slide
	 * show projects.
	 */
	public static final String KEY_SLIDESHOW_GLOBAL_INDEX = "slideshow.global.index";
	/** Image reduction quality property. 'high' or 'low'. */
	public static final String KEY_REDUCTION_QUALITY = "reduction.quality";
	/** Copyright organization property. */
	public static final String KEY_COPYRIGHT_ORGANIZATION = "copyright.organization";
	/** Slide show skin property. */
	public static final String KEY_SKIN_NAME = "skin.name";
	/** Property key to indicate that 'build with xiss' title and icon must be displayed.
	 * Allowed values are 'none', 'global index', 'local index', 'indexes' and 'all'.
	 */
	public static final String KEY_SLIDESHOW_BUILT_WITH = "slideshow.built.with";
	/** Slide show file encoding property. */
	public static final String KEY_SLIDESHOW_CHAR_ENCODING = "slideshow.encoding";
	/** Property for image comment that will be used if the image does not contain any
	 * comment information.
	 */
	public static final String KEY_IMAGE_DEFAULT_COMMENT = "image.default.comment";
	/** Slide show theme property. */
	public static final String KEY_SLIDESHOW_THEME_QUERY = "slideshow.theme.query";
	/** Maximum image size property. */
	public static final String KEY_MAX_IMAGE_SIZE = "max.image.size";
	/** Maximum image width property. */
	public static final String KEY_MAX_IMAGE_WIDTH = "max.image.width";
	/** Image directory filter property. */
	public static final String KEY_IMAGE_DIRECTORY_FILTER = "image.directory.filter";
	/** Default layout name property. */
	public static final String KEY_DEFAULT_LAYOUT_NAME = "default.layout.name";
	/** Maximum image height property. */
	public static final String KEY_MAX_IMAGE_HEIGHT = "max.image.height";
	/** Property key for exclude files. The value is a list separated by ','. */
	public static final String KEY_EXCLUDE_FILES = "exclude.files";
	/** Key for image comment query property. */
	public static final String KEY_IMAGE_COMMENT_QUERY = "image.comment.query";
	/** Property key for exclude directory. The value is a list separated by ','. */
	public static final String KEY_EXCLUDE_DIRS = "exclude.dirs";
	/** Image directory name property. */
	public static final String KEY_IMAGE_DIRECTORY_NAME = "image.directory.name";
	/** Copyright years property. */
	public static final String KEY_COPYRIGHT_YEARS = "copyright.years";
	/** Property key to indicate that 'build with xiss' icon must be displayed.
	 * Allowed values are 'normal', 'negative'.
	 */
	public static final String KEY_SLIDESHOW_BUILT_ICON_WITH = "slideshow.built.with.icon";
	/** Property key to indicate if an original image must imported on image add. */
	public static final String KEY_IMPORT_IMAGE = "import.image";
	/** Location of xiss images that have to be converted to HTML. */
	public static final String KEY_SRC_ROOT_DIR = "src.root.dir";
	/** Path where html pages are copied. */
	public static final String KEY_HTML_PATH = "html.path";
	/** List of directories separated by ',' which can be used to find original images. */
	public static final String KEY_REPOSITORY_ROOT_DIR = "repository.root.dir";
	/** Property key for the info file path. */
	public static final String KEY_INFO_FILE_PATH = "info.file.path";
	/** Final location of produced HTML file (file or on the web). */
	public static final String KEY_SLIDESHOW_FINAL_LOCATION = "slideshow.final.location";
	/** Origin root directory property. */
	public static final String KEY_ORIGINE_ROOT_DIR = "origin.root.dir";
	/**
	 * Property key for indexes HTML skin. (Used on main web page).
	 */
	public static final String KEY_SLIDESHOW_INDEXES_SKIN = "slideshow.indexes.skin";
	/**
	 * Property key for the skins path.
	 */
	public static final String KEY_SKINS_PATH = "skins.path";
	/**
	 * Property key for 'RalbeVik home' system property.
	 */
	public static final String XISS_WEB_HOME_KEY = "RALBEVIK_HOME";
	/**
	 * Property key for local index. This property is used to produce the HTML local file.
	 * It's value is 'true' or 'false'. An local index is an index of one slide show
	 * (content project or Xiss project respectively).
	 */
	public static final String KEY_SLIDESHOW_LOCAL_INDEX = "slideshow.local.index";
	/** Key for thumbnail directory name property. */
	public static final String KEY_THUMBNAIL_DIRECTORY_NAME = "thumbnail.directory.name";
	/** Directory where produced content files will be stored. */
	public static final String KEY_BUILD_ROOT_DIR = "build.root.dircetory";

	/**
	 * Constant for Google Maps key property.
	 */
	public static final String KEY_GOOGLE_MAPS_KEY = "google.maps.key";
	/**
	 * Property key for the default Google Maps map type.
	 */
	public static final String KEY_DEFAULT_MAP_TYPE = "default.map.type";
	
	/**
	 * Property category for query general properties. This category
	 * includes all image, slide show and content project properties.
	 */
	public static final String CATEGORY_KEY_DIRECTORY_IMAGE_PROPERTIES = "directory.image.properties";
	/** Property category for build properties. */
	public static final String CATEGORY_KEY_BUILD_PROPERTIES = "build.properties";
	/** Property category for reverse engineering build (from slide show to content
	* project).
	*/
	public static final String CATEGORY_KEY_REVERSE_PROPERTIES = "reverse.properties";
	/** Name of the root category. Can be used to get
	* the root category used in <code>CategoryInfo getRootCategory()</code>
	* method.
	* @see <code>CategoryInfo getRootCategory()</code>
	*/
	public static final String ROOT_PROPERTIES = "properties";
	public static final String CATEGORY_KEY_MAIN_PROPERTIES = "main.properties";
	public static final String CATEGORY_KEY_REPOSITORY_PROPERTIES = "repository.properties";

	/**
	 * Opening markup for property info text; it must be paired with PROP_INFO_HTML_END.
	 */
	public static final String PROP_INFO_HTML_DECL = "<html><body style=\"font-family: arial, sans-serif; font-size: 10px; color: rgb(0,56,127); text-align: justify\">";

	public static final String PROP_INFO_HTML_END = "</body></html>";

	public static final String RSRC_DIRECTORY_NAME = "rsrc";
	public static final String RALBEVIK_USRER_HOME_DIR = ".ralbevik";
	public static final String RALBEVIK_USRER_HOME_DIR_OLD = "ralbevik";
	public static final String PREFERENCES_FILE_NAME = ".preferences";
	public static final String EXAMPLES_DIR_NAME = "examples";
	public static final String LAYOUTS_DIRECTORY_NAME = "layouts";
	public static final String DEFAULT_LAYOUT_NAME = "default";
	public static final String COMMON_SKIN_NAME = "common";
	public static final String COMMON_SKIN_IMAGES_NAME = "images";
	public static final String SIMPLE_SKIN_DIR_NAME = "simple.css";
	public static final String SIMPLE_SKIN_WAIT_ICONS_DIR_NAME = "wait";
	public static final String SKINS_DIR_NAME = "skins";
	public static final String SKIN_CSS_DIR_NAME = "css";
	public static final String SKIN_CSS_PAGE_FILE_NAME = "page.css";
	public static final String SKIN_CSS_COMP_FILE_NAME = "component.css";
	public static final String SKIN_SIMPLE_TEMPLATE_DIR = "simple.skin.template";
	public static final String SKIN_SIMPLE_XML_SCHEMA_NAME = "slideshow-skin.xsd";
	public static final String SKIN_SIMPLE_XML_FILE_NAME = "skin.xml";
	public static final String SKIN_IMAGE_DIR_NAME = "images";
	public static final String BUILT_WITH_ICON_DIR_NAME = "images";
	public static final String SKIN_XSL_DIR_NAME = "xsl";
	public static final String SKIN_JS_DIR_NAME = "js";

	// Transformers file name.
	public static final String TRANSFORMER_NAME = "slideshow2html.xsl";
	public static final String TRANSFORMER_INDEXES_NAME = "indexes2html.xsl";
	public static final String TRANSFORMER_SIMPLE_SKIN_PAGE = "page2css.xsl";
	public static final String TRANSFORMER_SIMPLE_SKIN_COMP = "component2css.xsl";
	public static final String CSS_SKIN_PAGE_FILE_NAME = "page.css";
	public static final String CSS_SKIN_COMP_FILE_NAME = "component.css";

	// Global transformer parameters names.
	public static final String XSL_PARAM_ENCODING = "encoding";
	public static final String XSL_PARAM_CONTENT_FILE = "contentFile";
	public static final String XSL_PARAM_CURRENT_IMAGE = "currentImage";
	public static final String XSL_PARAM_LOCAL_INDEX = "localIndex";
	public static final String XSL_PARAM_WEB = "web";
	public static final String XSL_PARAM_PATH_TO_ROOT = "pathToRoot";
	public static final String XSL_PARAM_BUILT_WITH = "builtwith";
	public static final String XSL_PARAM_BUILT_WITH_ICON_PATH = "builtwith-icon-path";
	public static final String XSL_PARAM_BUILT_WITH_ICON_TYPE = "builtwith-icon-type";
	public static final String XSL_PARAM_SKIN_PATH = "skinPath";
	public static final String XSL_PARAM_LANGUAGE = "lang";
	public static final String XSL_PARAM_DATE = "date";
	public static final String XSL_PARAM_COPYRIGHT_YEARS = "copyright-years";
	public static final String XSL_PARAM_COPYRIGHT_ORGANIZATION = "copyright-organization";

	// HTML files name.
	public static final String HTML_INDEX_FILE_NAME = "index.html";
	public static final String HTML_SLIDESHOW_FILE_NAME = "slideshow.html";
	public static final String HTML_EXTENTION = "html";

	public static final String DEFAULT_PROPERTIES_FILE_NAME = "ralbevik.properties";

	// Constants for index position.
	public static final String CURRENT_IMAGE_LOCAL_INDEX = "index";

	public static final String JQUERY_RSRC_DIR_NAME = "jQuery";
	public static final String JQUERY_JS_FILE_NAME = "jquery.js";
	/**
	 * Relative path "js/jquery.js" in produced output. The source file comes from getJQueryFile.
	 */
	public static final String JQUERY_JS_FILE_PATH = SKIN_JS_DIR_NAME + "/" + JQUERY_JS_FILE_NAME;

	public static final String SLIDESHOW_JS_FILE_PATH = SKIN_JS_DIR_NAME + "/" + "slideshow.js";
	public static final String SLIDESHOW_IMAGES_XML_FILE_NAME = "images.xml";
	public static final String CONTENT_FOR_ANIMATION_XSL_NAME = "content4animation.xsl";
	public static final String CONTENT_FOR_ANIMATION_XSL_PARAM_LAYOUT = "layout";

	// Google maps constants.
	/** Path path to Google Maps JavaScript code. Relative to the index.html which
	 * import this file.
	 */
	public static final String GOOGLE_MAPS_JS_FILE_PATH = SKIN_JS_DIR_NAME + "/" + "gmaps.js";
	/** Path path to Google Maps box JavaScript code. Relative to the index.html which
	 * import this file.
	 */
	public static final String GOOGLE_MAPS_BOX_JS_FILE_PATH = SKIN_JS_DIR_NAME + "/" + "mapBox.js";
	/** Name file name of the JavaScript file containing all icons data. */
	public static final String GOOGLE_MAPS_ICONS_JS_FILE_NAME = "gmapsIcons.js";
	/**
	 * Name of the file containing marker properties.
	 */
	public static final String GOOGLE_MAPS_MARKERS_FILE_NAME = "markers.xml";
	public static final String GOOGLE_MAPS_MARKERS_XSL_NAME = "contentToMarkers.xsl";
	public static final String GOOGLE_MAPS_MAP_ICON_XSL_NAME = "contentToMapIcons.xsl";
	public static final String GOOGLE_MAPS_XSL_ICON_MARKER_PARAM = "icon-marker";
	public static final String GOOGLE_MAPS_XSL_THUMB_DIR_PARAM = "thumbDir";
	public static final String GOOGLE_MAPS_XSL_ANIMATION_PARAM = "animation";
	public static final String GOOGLE_MAPS_RSRC_DIR_NAME = "google-maps";
	public static final String GOOGLE_MAPS_MARKERS_DIR_NAME = "markers";
	public static final String GOOGLE_MAPS_MARKER_H_FILE_NAME = "markerH.png";
	public static final String GOOGLE_MAPS_MARKER_V_FILE_NAME = "markerV.png";
	public static final String GOOGLE_MAPS_MARKER_H_SHADOW_FILE_NAME = "markerHshadow.png";
	public static final String GOOGLE_MAPS_MARKER_V_SHADOW_FILE_NAME = "markerVshadow.png";
	
	/**
	 * Each marker size is 6 px bigger than the image it holds: 45 to 39 and 35 to 29. Keep the
	 * pairs in step when changing one.
	 */
	public static final int GOOGLE_MAPS_MARKER_MAX_DIM = 45;
	public static final int GOOGLE_MAPS_MARKER_MIN_DIM = 35;
	public static final int GOOGLE_MAPS_IMAGE_IN_MARKER_MAX = 39;
	public static final int GOOGLE_MAPS_IMAGE_IN_MARKER_MIN = 29;
	public static final String PARAM_GOOGLE_MAP_KEY = "googleMapsKey";

	/**
	 * Also the "true" value tested by hasGlobalIndex.
	 */
	private static final String LOCAL_INDEX_KEY_TRUE_VALUE = "true";
	// End of HTML constants.

	// Other constants.
	public static final String BUILT_WITH_ICON = "BuiltWith.gif";
	public static final String BUILT_WITH_NEG_ICON = "negBuiltWith.gif";
	public static final String RALBEVIK_SKINS_LOCATION = "rsrc";
	public static final String HTML_DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ssZ";
	/** Value of the 'build-with' setting. */
	public static final String BUILT_WITH_NONE = "none";
	public static final String BUILT_WITH_GLOBAL = "global index";
	public static final String BUILT_WITH_LOCAL = "local index";
	public static final String BUILT_WITH_INDEXES = "indexes";
	public static final String BUILT_WITH_ALL = "all";
	public static final String SLIDESHOW_ENCODING_ISO_8859_1 = "ISO-8859-1";
	public static final String SLIDESHOW_ENCODING_UTF_8 = "UTF-8";
	// The default encoding property.
	public static final String SLIDESHOW_ENCODING_DEFAULT = SLIDESHOW_ENCODING_UTF_8;
	/** Normal icon type. To be used with <code>KEY_SLIDESHOW_BUILT_ICON_WITH</code> */
	public static final String BUILT_WITH_ICON_NORMAL = "normal";
	/** Negative icon type. To be used with <code>KEY_SLIDESHOW_BUILT_ICON_WITH</code> */
	public static final String BUILT_WITH_ICON_NEGATIVE = "negative";
	public static final String IMAGE_DIRECTORY_FILTER_ONLY = "only";
	public static final String IMAGE_DIRECTORY_FILTER_EXCEPT = "except";
	// Property value for 'web' location.
	public static final String WEB_LOCATION = "web";
	public static final String FILE_LOCATION = "file";
	public static final String SRC_ROOT_DIR = "src";

	public static final String BUILD_ROOT_DIR = "build";
	public static final String IMAGE_DIR_NAME = "photos";
	/**
	 * The text "true". isImportImage reads anything but "false" as true.
	 */
	public static final String DEFAULT_IMPORT_IMAGE = Boolean.TRUE.toString();

	public static final String THUMBNAILS_DIR_NAME = "thumbnails";
	public static final String MARKERS_DIR_NAME = "markers";
	/**
	 * Kept as strings, in pixels by their use as sizes.
	 */
	public static final String THUMBNAIL_SIZE = "70";
	public static final String MARKER_SIZE = "40";

	public static final String SLIDESHOW_CONTENT_FILE_NAME = "slideshow.xml";

	public static final String SLIDESHOW_CONTENT_SCHEMA_NAME = "slideshow-content.xsd";
	public static final String SLIDESHOW_LAYOUT_FILE_NAME = "layout.xml";
	public static final String SLIDESHOW_LAYOUT_SCHEMA_NAME = "slideshow-layout.xsd";

	/**
	 * The text "false", used as the default for the global index key.
	 */
	public static final String GLOBAL_INDEX = Boolean.FALSE.toString();
	public static final String LOCAL_INDEX_KEY_DEFAULT_VALUE = Boolean.FALSE.toString();
	public static final String SKIN_NAME = "ralbevik";

	public static final String LOW_RESIZE_QUALITY = "low";
	public static final String HIGH_RESIZE_QUALITY = "high";
	private static final String DEFAULT_REDUCTION_QUALITY = HIGH_RESIZE_QUALITY;
	
	/**
	 * Cache filled by getPropertiesInfo; null until the first call.
	 */
	private static Hashtable propertiesInfo = null;
	// Value of the default locale on system startup.
	private static final Locale defaultLocale = Locale.getDefault();

	/**
	 * Keeps the raw strings; each getter applies its own default and value check.
	 */
	private Properties allProperties = new Properties();
	private File propertiesFile;

	/**
	 * A null value removes the key, so later getters fall back to their defaults. The language key
	 * also changes the JVM-wide default locale, which picks the bundle used by getPropertyLabel
	 * and getPropertyLabelTextInfo.
	 */
	public void setValue(String propKey, String value) {
		if (value == null) {
			allProperties.remove(propKey);
			// Removing the language goes back to the locale captured at class load, not to the
			// locale in force before the last set.
			if (propKey.equals(KEY_SLIDESHOW_LANG)) {
				Locale.setDefault(defaultLocale);
			}
		} else {
			allProperties.put(propKey, value);
			if (propKey.equals(KEY_SLIDESHOW_LANG)) {
				Locale.setDefault(new Locale(value));
			}
		}
	}

	/**
	 * Falls back to "." when RALBEVIK_HOME is not set, so every rsrc path built from it is then
	 * relative to the working directory.
	 */
	public static String getRalbeVikHome() {
		String result = System.getProperty(XISS_WEB_HOME_KEY);
		if (result == null) {
			result = ".";
		}
		return result;
	}

	/**
	 * Unlike getRalbeVikHome, this falls back to the absolute user.dir. The two give the same
	 * directory but different path strings.
	 */
	public static File getRalbeVikHomeDir() {
		String result = System.getProperty(XISS_WEB_HOME_KEY);
		if (result == null) {
			result = System.getProperty("user.dir");
		}
		return new File(result);
	}

	/** Loads properties from user dir. */
	public void loadProperties() {
		// Treats the working directory as the project directory.
		loadProperties (new File(System.getProperty("user.dir")));
	}

	public static final File getRsrcDir() {
		return new File(getRalbeVikHome(), RSRC_DIRECTORY_NAME);
	}

	/**
	 * For example ./rsrc/ralbevik.properties when RALBEVIK_HOME is not set. It is the template that
	 * copyPropertiesFileFor copies into new projects.
	 */
	public static File getDefaultPropertieFile() {
		return new File(getRsrcDir(), DEFAULT_PROPERTIES_FILE_NAME);
	}

	public static void copyPropertiesFileFor(File projectDir) {
		File propFile = getPropertiesFileFor (projectDir);
		FileHelper.copyFile(getDefaultPropertieFile(), propFile);
	}

	public static boolean propertiesExist(File projectDir) {
		return getPropertiesFileFor(projectDir).exists();
	}

	private static File getPropertiesFileFor (File projectDir) {
		return new File(projectDir, DEFAULT_PROPERTIES_FILE_NAME);
	}

	public File getPropertiesFile () {
		return propertiesFile;
	}

	/**
	 * Entries read from the file are added over those already held; keys missing from the file
	 * keep their current values. The file is remembered before reading, so saveProperties targets
	 * it even if the read failed.
	 */
	public void loadProperties (File projectDir) {
		propertiesFile = getPropertiesFileFor(projectDir);
		try {
			InputStream in = new FileInputStream(propertiesFile);
			try {
				allProperties.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even after a failed read. With no language key the locale comes from the startup
		// locale's language.
		Locale.setDefault(new Locale(getSlideshowLanguage()));
	}

	public void saveProperties() throws FileNotFoundException, IOException {
		// Rewrites the whole file from the entries held, with this header line, so comments and
		// key order in the file are not kept.
		FileOutputStream out = new FileOutputStream(propertiesFile);
		try {
			allProperties.store(out, "Xiss web project properties");
		} finally {
			out.close();
		}
	}

	/**
	 * Built on the first call and kept for the life of the JVM. Later edits to the declaration
	 * file are not seen. The table maps category keys and property keys to their info objects in
	 * one namespace.
	 */
	public static Hashtable getPropertiesInfo () {
		if (propertiesInfo == null) {
			// The "/" separators work with java.io.File on every platform.
			File propFile = new File(getRsrcDir(), "properties/decl/slideshow-properties.xml");
			propertiesInfo = new PropertyInfoDeserializer().deserialize(propFile);
		}
		return propertiesInfo;
	}

	public final static CategoryInfo getRootCategory() {
		// The cast throws ClassCastException if the entry stored under "properties" is not a
		// CategoryInfo.
		return (CategoryInfo)getPropertiesInfo().get(ROOT_PROPERTIES);
	}

	/**
	 * Get category information corresponding to the given key.
	 * @param prop the category key.
	 * @return the category info or <code>null</code> if the key does not exist.
	 */
	public static CategoryInfo getCategoryInfo (String prop) {
		return (CategoryInfo)getPropertiesInfo().get(prop);
	}

	/**
	 * Get property information corresponding to the given key.
	 * @param prop the property key.
	 * @return the property info corresponding to the given key or <code>null</code> if
	 * 		the specified key does not exists.
	 */
	public static PropertyInfo getPropertyInfo (String prop) {
		return (PropertyInfo)getPropertiesInfo().get(prop);
	}

	/**
	 * Get property label in current locale for the given property.
	 * @param propInfo the property info whose key is looked up.
	 * @return the label in current locale corresponding to the property key.
	 */
	public static String getPropertyLabel (SlideShowPropInfo propInfo) {
		// The bundle base name is this class's fully qualified name. It is resolved in the current
		// default locale, which setValue and loadProperties change. getString throws
		// MissingResourceException when the bundle has no entry for the key.
		ResourceBundle bundle =
    		ResourceBundle.getBundle((slideShowPropertiesClass == null ? (slideShowPropertiesClass = SlideShowProperties.loadClass("org.ralbevik.project.SlideShowProperties")) : slideShowPropertiesClass).getName());
		return bundle.getString(propInfo.getKey());
	}

	public final static String getPropertyLabelTextInfo (SlideShowPropInfo propInfo) {
		// Same lookup in the bundle named after this class plus "Info". The text is wrapped in
		// PROP_INFO_HTML_DECL and PROP_INFO_HTML_END so it renders as styled HTML.
		ResourceBundle bundle =
    		ResourceBundle.getBundle((slideShowPropertiesClass == null ? (slideShowPropertiesClass = SlideShowProperties.loadClass("org.ralbevik.project.SlideShowProperties")) : slideShowPropertiesClass).getName() + "Info");
		return PROP_INFO_HTML_DECL + bundle.getString(propInfo.getKey()) + PROP_INFO_HTML_END;
	}

	public String getValue (String propKey) {
		// The key must be declared in the property declarations; an undeclared key makes
		// getPropertyInfo return null and this line throw NullPointerException. The declared
		// default is looked up even when the project sets a value.
		return allProperties.getProperty(propKey, getPropertyInfo(propKey).getDefaultValue());
	}

	/**
	 * Gets xiss images repository directory name.
	 * @return default value is 'src'
	 */
	public String getSrcRootDir () {
		return allProperties.getProperty(KEY_SRC_ROOT_DIR, SRC_ROOT_DIR);
	}

	/**
	 * Gets build repository directory name.
	 * @return default value is 'build'
	 */
	public String getBuildRootDir () {
		return allProperties.getProperty(KEY_BUILD_ROOT_DIR, BUILD_ROOT_DIR);
	}

	/**
	 * Gets image directory filter.
	 * @return default value is 'only'
	 */
	public String getImageDirFilter () {
		// Any value other than exactly "except", including a different case, gives "only".
		String filter = IMAGE_DIRECTORY_FILTER_ONLY;
		String value = allProperties.getProperty(KEY_IMAGE_DIRECTORY_FILTER, IMAGE_DIRECTORY_FILTER_ONLY);
		if (value.equals(IMAGE_DIRECTORY_FILTER_EXCEPT)) {
			filter = IMAGE_DIRECTORY_FILTER_EXCEPT;
		}
		return filter;
	}

	/**
	 * Get image directory name.
	 * @return image directory name. Default value is 'photos'.
	 */

	public String getImageDirName() {
		return allProperties.getProperty(KEY_IMAGE_DIRECTORY_NAME, IMAGE_DIR_NAME);
	}

	/**
	 * Gets max image size.
	 * @return max image size defined has a single value for both width and height.
	 */
	public int getMaxImageSize () {
		// Unset or empty gives 0. A non-numeric value throws NumberFormatException.
		String sSize = allProperties.getProperty(SlideShowProperties.KEY_MAX_IMAGE_SIZE);
		if ( (sSize != null) && (sSize.length() != 0)) {
			return Integer.parseInt(sSize);
		}
		return 0;
	}

	/**
	 * Gets max image width.
	 * @return max image width.
	 */
	public int getMaxImageWidth () {
		String width = allProperties.getProperty(SlideShowProperties.KEY_MAX_IMAGE_WIDTH);
		// Unset, empty or "0" fall back to the single max size. For example, with
		// max.image.size=800 and no width set, the width is 800.
		if ((width == null) || (width.length() == 0) || (width.equals("0"))) {
			return getMaxImageSize();
		}
		return Integer.parseInt(width);
	}

	/**
	 * Gets max image height.
	 * @return max image height.
	 */
	public int getMaxImageHeight () {
		String height =
			allProperties.getProperty(SlideShowProperties.KEY_MAX_IMAGE_HEIGHT);
		// Same fallback as the width. A height of 600 overrides the max size only for height.
		if ((height == null) || (height.length() == 0) || (height.equals("0"))) {
			return getMaxImageSize();
		}
		return Integer.parseInt(height);
	}

	public String getOriginalImageRepository () {
		String str =
			allProperties.getProperty(SlideShowProperties.KEY_REPOSITORY_ROOT_DIR);
		// An empty value is returned as null, so callers test only for null.
		if ( (str == null) || (str.length() == 0)) {
			return null;
		}
		return str;
	}

	public boolean isImportImage () {
		boolean result = true;
		String imp =
			allProperties.getProperty(KEY_IMPORT_IMAGE, DEFAULT_IMPORT_IMAGE);
		// Only the exact text "false" turns importing off. Unset, "FALSE" or any other text keeps
		// it on.
		if (imp.equals(Boolean.FALSE.toString())) {
			result = false;
		}
		return result;
	}

	public String getReductionQuality () {
		String quality = DEFAULT_REDUCTION_QUALITY;
		String quality2 = allProperties.getProperty(KEY_REDUCTION_QUALITY, DEFAULT_REDUCTION_QUALITY);
		// Only exactly "low" selects low quality; anything else gives "high".
		if (quality2.equals(LOW_RESIZE_QUALITY)) {
			quality = LOW_RESIZE_QUALITY;
		}
		return quality;
	}

	public String getSlideshowContentFileName() {
		return SLIDESHOW_CONTENT_FILE_NAME;
	}

	public String getSlideshowLayoutFileName() {
		return SLIDESHOW_LAYOUT_FILE_NAME;
	}

	public String getDefaultLayoutName() {
		String lName = allProperties.getProperty(KEY_DEFAULT_LAYOUT_NAME, DEFAULT_LAYOUT_NAME);
		return lName;
	}

	public String getOriginRootDir() {
		String str =
			allProperties.getProperty(KEY_ORIGINE_ROOT_DIR);
		if ( (str == null) || (str.length() == 0)) {
			return null;
		}
		return str;
	}

	public String getHtmlPath() {
		return allProperties.getProperty(SlideShowProperties.KEY_HTML_PATH);
	}

	public String getInfoFilePath() {
		return allProperties.getProperty(SlideShowProperties.KEY_INFO_FILE_PATH);
	}

	public String getImageCommentQuery() {
		return allProperties.getProperty(KEY_IMAGE_COMMENT_QUERY);
	}

	public String getSlideshowThemeQuery() {
		return allProperties.getProperty(KEY_SLIDESHOW_THEME_QUERY);
	}

	public String getSlideshowTitleQuery() {
		return allProperties.getProperty(KEY_SLIDESHOW_TITLE_QUERY);
	}
	
	/**
	 * Get layouts base directory. Layout base directory path is ${RALBEVIK_HOME}/rsrc/layouts
	 * @return layout base directory file.
	 */
	public File getLayoutsBaseDir () {
		return new File (getRsrcDir(), LAYOUTS_DIRECTORY_NAME);
	}
	
	/**
	 * Get default layout directory. Default layout directory path is ${RALBEVIK_HOME}/rsrc/layouts/${default_layout_name}
	 * @return default layout directory file.
	 */
	public File getDefaultLayoutDir () {
		// The layout name comes from the project, so a project can select another directory under
		// rsrc/layouts.
		return new File (getLayoutsBaseDir(), getDefaultLayoutName());
	}

	public String getFinalLocation() {
		String location = WEB_LOCATION;
		String value = allProperties.getProperty(KEY_SLIDESHOW_FINAL_LOCATION);
		// Only exactly "file" selects file output. Unset or any other value gives "web".
		if (FILE_LOCATION.equals(value)) {
			location = FILE_LOCATION;
		}
		return location;
	}
	
	/**
	 * Get slide show language.
	 * @return <code>String</code> representing the language.
	 */
	public String getSlideshowLanguage () {
		// The default is taken from the startup locale, because the current default locale may
		// already have been changed from this property.
		return allProperties.getProperty(KEY_SLIDESHOW_LANG, defaultLocale.getLanguage());
	}
	
	/**
	 * Get slide show coding character encoding.
	 * @return <code>String</code> representing the coding type. Default value is UTF-8.
	 */
	public String getSlideshowEncoding () {
		return allProperties.getProperty(KEY_SLIDESHOW_CHAR_ENCODING, SLIDESHOW_ENCODING_UTF_8);
	}

	public boolean hasGlobalIndex() {
		boolean global = false;
		String value = allProperties.getProperty(KEY_SLIDESHOW_GLOBAL_INDEX, GLOBAL_INDEX);
		// Only exactly "true" turns the global index on; unset gives false.
		if (value.equals (LOCAL_INDEX_KEY_TRUE_VALUE)) {
			global = true;
		}
		return global;
	}

	public String getSlideshowIndexesSkin() {
		return allProperties.getProperty(KEY_SLIDESHOW_INDEXES_SKIN, SKIN_NAME);
	}

	public boolean hasLocalIndex() {
		boolean localIndex = true;
		// The default string is "false", so an unset key gives false. Only exactly "false" gives
		// false; any other value, such as a file name, gives true.
		String value = allProperties.getProperty(KEY_SLIDESHOW_LOCAL_INDEX, LOCAL_INDEX_KEY_DEFAULT_VALUE);
		if (value.equals (Boolean.FALSE.toString())) {
			localIndex = false;
		}
		return localIndex;
	}

	/**
	 * Get local index.
	 * @return <ul><li><code>index</code>: if create local index.</li>
	 * 	<li><code>null</code>: if no local index will be created.</li>
	 * 	<li><code>filename</code>local index will be copied in the file called filename.</li></ul>
	 */
	public String localIndex () {
		// "true" maps to "index". Unset gives null. Every other value, "false" included, is
		// returned as it stands.
		String value = allProperties.getProperty(KEY_SLIDESHOW_LOCAL_INDEX);
		if (LOCAL_INDEX_KEY_TRUE_VALUE.equals(value)) {
			return CURRENT_IMAGE_LOCAL_INDEX;
		}
		return value;
	}

	public File getJQueryFile() {
		// Unlike the other scripts this one is not under js: the result is rsrc/jQuery/jquery.js.
		return new File (getRsrcDir(), JQUERY_RSRC_DIR_NAME + File.separator + JQUERY_JS_FILE_NAME);
	}

	/**
	 * Get markers transformer file. This file is the file used to transfrom slideshow.xml
	 * to markers.xml
	 * @return the transformer <code>File</code> used to transform slideshow.xml
	 * to markers.xml
	 */
	public File getMarkersTransformerFile() {
		return new File (getRsrcDir(), GOOGLE_MAPS_RSRC_DIR_NAME
				+ File.separator + GOOGLE_MAPS_MARKERS_XSL_NAME);
	}
	
	/**
	 * Get map icons transformer file. This file is the file used to transfrom slideshow.xml
	 * to a file with all maps icons.
	 * @return the transformer <code>File</code> used to transform slideshow.xml
	 * to a file containing icon data.
	 */
	public File getMapIconsTransformerFile() {
		return new File (getRsrcDir(), GOOGLE_MAPS_RSRC_DIR_NAME
				+ File.separator + GOOGLE_MAPS_MAP_ICON_XSL_NAME);
	}
	
	/**
	 * Get Google Maps JavaScript file.
	 * @return <code>File</code> containing Google JavaScript code.
	 */
	public File getGoogleMapsJSFile()
	{
		// GOOGLE_MAPS_JS_FILE_PATH already starts with "js/", so the result is
		// rsrc/google-maps/js/gmaps.js.
		return new File (getRsrcDir(), GOOGLE_MAPS_RSRC_DIR_NAME
				+ File.separator + GOOGLE_MAPS_JS_FILE_PATH);
	}
	
	/**
	 * Get Google Maps box JavaScript file.
	 * @return <code>File</code> containing Google JavaScript code.
	 */
	public File getMapBoxJSFile()
	{
		// Resolves to rsrc/google-maps/js/mapBox.js, for the same reason.
		return new File (getRsrcDir(), GOOGLE_MAPS_RSRC_DIR_NAME
				+ File.separator + GOOGLE_MAPS_BOX_JS_FILE_PATH);
	}
	
	/**
	 * Get markers directory. Markers directory is the icon used for
	 * Google maps markers.
	 * @return markers <code>File</code>.
	 */
	private File getRsrcGoogleMapsMarkerDir () {
		return new File(getRsrcDir(), GOOGLE_MAPS_RSRC_DIR_NAME
				+ File.separator + GOOGLE_MAPS_MARKERS_DIR_NAME);
	}
	
	/**
	 * Return the map marker image for horizontal images.
	 */
	public File getMarkerHImageFile () {
		return new File (getRsrcGoogleMapsMarkerDir(), GOOGLE_MAPS_MARKER_H_FILE_NAME);
	}
	
	/**
	 * Return the map marker image for vertical images.
	 */
	public File getMarkerVImageFile () {
		return new File (getRsrcGoogleMapsMarkerDir(), GOOGLE_MAPS_MARKER_V_FILE_NAME);
	}

	/**
	 * Return the map marker image for horizontal images shadow.
	 */
	public File getMarkerHshadowImageFile () {
		return new File (getRsrcGoogleMapsMarkerDir(), GOOGLE_MAPS_MARKER_H_SHADOW_FILE_NAME);
	}
	
	/**
	 * Return the map marker image for vertical images shadow.
	 */
	public File getMarkerVshadowImageFile () {
		return new File (getRsrcGoogleMapsMarkerDir(), GOOGLE_MAPS_MARKER_V_SHADOW_FILE_NAME);
	}
	/**
	 * Get current skin name.
	 * @return name of the skin
	 */
	public String getSkinName () {
		return allProperties.getProperty(KEY_SKIN_NAME, SKIN_NAME);
	}

	/**
	 * Get common skin directory path.
	 * @return common skin directory path.
	 */
	public String getCommonSkinPath () {
		// Built on the default skins path, so a skins.path set in the project does not move the
		// common skin.
		return getDefaultSkinsPath() + File.separator + COMMON_SKIN_NAME;
	}

	/**
	 * Get common skins images directory.
	 * @return common skins images directory.
	 */
	public File getCommonImagesSkinDir () {
		return new File(getCommonSkinPath () + File.separator + COMMON_SKIN_IMAGES_NAME);
	}

	public String getDefaultSkinsPath () {
		// Uses getRalbeVikHome, so with no RALBEVIK_HOME this gives ./rsrc/skins.
		return getRalbeVikHome() + File.separator	+ RSRC_DIRECTORY_NAME + File.separator + SKINS_DIR_NAME;
	}

	public String getSimpleSkinTemplatePath () {
		return getRalbeVikHome() + File.separator	+ RSRC_DIRECTORY_NAME + File.separator + SKIN_SIMPLE_TEMPLATE_DIR;
	}

	public String getSkinsPath () {
		String path = allProperties.getProperty(KEY_SKINS_PATH);
		// Only an absent key falls back. An empty value is returned as the empty string.
		if (path == null) {
			path = getDefaultSkinsPath();
		}
		return path;
	}

	public String getBuildWith() {
		String buildWith = BUILT_WITH_NONE;
		// Matching is exact and case-sensitive. An unknown value is treated as "none".
		String value = allProperties.getProperty(KEY_SLIDESHOW_BUILT_WITH, BUILT_WITH_NONE);
		if (value.equals(BUILT_WITH_GLOBAL)) {
			buildWith = BUILT_WITH_GLOBAL;
		} else if (value.equals(BUILT_WITH_LOCAL)) {
			buildWith = BUILT_WITH_LOCAL;
		} else if (value.equals(BUILT_WITH_INDEXES)) {
			buildWith = BUILT_WITH_INDEXES;
		} else if (value.equals(BUILT_WITH_ALL)) {
			buildWith = BUILT_WITH_ALL;
		}
		return  buildWith;
	}

	/**
	 * Get built with icon type. Possible values are <code>BUILT_WITH_ICON_NORMAL</code> and <code>BUILT_WITH_ICON_NEGATIVE</code>
	 */
	public String getBuiltWithIconType() {
		return allProperties.getProperty(KEY_SLIDESHOW_BUILT_ICON_WITH, BUILT_WITH_ICON_NORMAL);
	}
	
	/**
	 * Get built with icon name.
	 * @return built with icon name.
	 */
	public String getBuiltWithIconName () {
		String name = BUILT_WITH_ICON;
		// Only exactly "negative" picks the negative icon. Any other icon type gives the normal
		// one.
		if (getBuiltWithIconType().equals(BUILT_WITH_ICON_NEGATIVE)) {
			name = BUILT_WITH_NEG_ICON;
		}
		return name;
	}
	
	/**
	 * Get default image comment;
	 * @return default image comment
	 */
	public String getDefaultImageComment() {
		return allProperties.getProperty(KEY_IMAGE_DEFAULT_COMMENT);
	}
	/**
	 * Get thumbnail directory name. This name is the name of the directory whithin
	 * images directory and contains thumbnails generated for a slide show.
	 * @return directory name.
	 */
	public String getThumbnailDirName () {
		// No default here; returns null when unset.
		return allProperties.getProperty(KEY_THUMBNAIL_DIRECTORY_NAME);
	}
	
	/**
	 * Get copyright years property.
	 * @return copyright years property
	 */
	public String getCopyrightYears () {
		return allProperties.getProperty(KEY_COPYRIGHT_YEARS);
	}
	
	/**
	 * Get copyright organization property.
	 * @return copyright organization property
	 */
	public String getCopyrightOrganization() {
		return allProperties.getProperty(SlideShowProperties.KEY_COPYRIGHT_ORGANIZATION);
	}

	/**
	 * Get directories that will not be exported to output.
	 * @return a set of all directory names 
	 */
	public Set getExcludeDirs() {
		return getSetFromStringValue(allProperties.getProperty(SlideShowProperties.KEY_EXCLUDE_DIRS));
	}

	/**
	 * Get files that will not be exported to output.
	 * @return a set of all file names 
	 */
	public Set getExcludeFiles() {
		return getSetFromStringValue(allProperties.getProperty(SlideShowProperties.KEY_EXCLUDE_FILES));
	}
	
	/**
	 * Null gives an empty set. Names are not trimmed, so "a, b" gives "a" and " b". Trailing
	 * commas add nothing, so "a,b," gives {"a", "b"}. An empty string gives a set holding one
	 * empty name. Repeated names are kept once.
	 */
	private Set getSetFromStringValue (String value) {
		HashSet result = new HashSet();
		if (value != null) {
			String names[] = value.split (",");
			for (int i = 0; i < names.length; i++) {
				result.add(names[i]);
			}
		}
		return result;
	} 
	
	/**
	 * Set on the first label lookup and reused for every later lookup.
	 */
	static Class slideShowPropertiesClass;

	/**
	 * Loads a class by name, reporting a missing class as <code>NoClassDefFoundError</code>.
	 */	
	static Class loadClass(String className) {
		try {
			// A missing class is rethrown as the NoClassDefFoundError error type, so callers need
			// no checked-exception handling.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
