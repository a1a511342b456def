/*
 * Turns a source tree of slideshow directories into a built site under the build directory. For
 * each directory it copies plain files, creates images, thumbnails and map markers, and writes a
 * local index plus either one HTML page per image or a single animated output. When the properties
 * ask for it, it also writes a global index page at the build root. The work is split into small
 * steps: build() is called repeatedly, each call advancing a SteppedDirectoryVisitor that is
 * handed this builder and drives doInDirectory and doOutDirectory, while a Context holds the
 * flags, iterators and paths for the directory being built. Layout files met on the way down are
 * kept as two parallel stacks, layoutFiles and layoutInfos, pushed on entry and popped on exit, so
 * the innermost layout and its skin apply. Most outputs are regenerated only when their
 * Dependencies report being out of sync, and listeners are told about pages, thumbnails and skin
 * copies.
 */
package org.ralbevik.produce.build;

import java.awt.Dimension;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.ralbevik.data.content.ImageDescInfo;
import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.data.content.xml.ContentSerializer;
import org.ralbevik.data.index.global.IndexInfo;
import org.ralbevik.data.index.global.IndexesInfo;
import org.ralbevik.data.index.global.xml.IndexSerializer;
import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.data.layout.GoogleMapsInfo;
import org.ralbevik.data.layout.LocalIndexGoogleMapsInfo;
import org.ralbevik.data.layout.LocalIndexInfo;
import org.ralbevik.data.layout.SkinInfo;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.data.layout.xml.LayoutBuiltWithInfo;
import org.ralbevik.data.layout.xml.MinimalLayoutDeserializer;
import org.ralbevik.data.skin.AnimationLoadInfo;
import org.ralbevik.data.skin.xml.AnimationSkinDeserializer;
import org.ralbevik.file.DirectoryObserver;
import org.ralbevik.file.DirectoryVisitor;
import org.ralbevik.file.FileHelper;
import org.ralbevik.file.SteppedDirectoryVisitor;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.image.ImageData;
import org.ralbevik.image.ImageHelper;
import org.ralbevik.produce.AbstractProducer;
import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.produce.SlideShowFileFilter;
import org.ralbevik.produce.depend.AllDependencies;
import org.ralbevik.produce.depend.Dependencies;
import org.ralbevik.project.SlideShowProject;
import org.ralbevik.project.SlideShowProperties;
import org.ralbevik.xml.XMLHelper;

/**
 * Reads project, properties and listeners from AbstractProducer; a full build needs build() to be
 * called until it returns false.
 */
public class Builder extends AbstractProducer {

	/**
	 * This filter gets the files which has to be copied into the
	 * build directory: all files except slideshow content and layout. 
	 */
	private static final FileFilter copyFileFilter = new FileFilter() {
		// Used when a directory is not built as a slideshow, and after a slideshow directory is
		// done, so the content and layout sources are never copied into the build tree.
		public boolean accept(File f) {
			return f.isFile()
					&& !SlideShowProject.isContentFile(f)
					&& !SlideShowProject.isLayoutFile(f);
		}
	};
	
	/**
	 * Matches regular files whose name ends in "html", except index.html and slideshow.html; the
	 * animated build deletes these from the target directory so only the index pages remain beside
	 * its output.
	 */
	private static final FileFilter htmlNonIndexFilter = new FileFilter() {
		public boolean accept(File f) {
			boolean ok = f.isFile()
				&& !f.getName().equals("index.html")
				&& !f.getName().equals("slideshow.html")
				&& f.getName().endsWith("html");
			return ok;
		}
	};
	
	/**
	 * Kinds of local index for a directory, chosen by kindOfLocalIndex; each value is also an
	 * index into LOCAL_INDEX_VALUES.
	 */
	public static final int LOCAL_INDEX_NONE = 0;
	
	public static final int LOCAL_INDEX_DEFAULT = 1;
	
	public static final int LOCAL_INDEX_PERSONAL = 2;
	
	public static final int LOCAL_INDEX_STANDARD = 3;
	
	public static final int LOCAL_INDEX_GOOGLE_MAPS = 4;
	
	/**
	 * Values passed as the localIndex stylesheet parameter, indexed by the LOCAL_INDEX_ constants,
	 * so their order must match: NONE maps to "false", GOOGLE_MAPS to "google maps".
	 */
	private static final String[] LOCAL_INDEX_VALUES = {
		Boolean.toString(false),
		"default",
		"personal",
		"standard",
		"google maps",
	};
	
	/**
	 * Roots of the source and build trees; a source directory maps to the build directory at the
	 * same relative path through FileHelper.fileInTargetDir.
	 */
	File srcRootDir;
	File buildRootDir;
	
	/**
	 * Directory in which are stored original
	 * images.
	 */
	private File repositoryDir;
	
	/**
	 * Main slideshow2html.xsl stylesheet, shared by every page of a build;
	 * setTransformerParameters resets it per directory, and currentImage is set before each page.
	 */
	private Transformer transformer;
	
	/**
	 * Loaded on first use by generateMarkerFilesForMap and kept for later directories; stays null
	 * if loading fails.
	 */
	private Transformer markersTrf;
	
	private Transformer mapIconsTrf;
	
	/**
	 * Common skin of RalbeVik, which contains
	 * utils stuff like javascript files.
	 */
	private File commonSkinDir;
	
	/**
	 * Skin directory named by the properties; set in setDefaultSkin and used as the parent
	 * directory when a skin is looked up by name.
	 */
	private File defaultSkinDir;
	
	/**
	 * These two stylesheets turn a skin's editable definition into page.css and component.css, so
	 * they must be loaded before any skin is copied.
	 */
	private Transformer skinPageTransformer;
	
	private Transformer skinCompTransformer;
	
	/**
	 * Skin of the default layout; currentSkin falls back to it when a layout with a named skin is
	 * popped.
	 */
	private SkinInfo defaultSkin;
	
	/**
	 * Follows the innermost layout that names a skin and decides the skinPath given to pages.
	 */
	private SkinInfo currentSkin;
	
	private ContentDeserializer contentDeserializer = new ContentDeserializer();
	
	private ContentSerializer contentSerializer = new ContentSerializer();
	
	private File buildSkinsDir;
	
	private File defaultLayoutFile;
	
	private SlideShowLayoutInfo defaultLayout;
	
	/**
	 * Layout files of enclosing directories, innermost at index 0; layoutInfos holds the parsed
	 * layouts at the same positions.
	 */
	private ArrayList layoutFiles;
	
	private ArrayList layoutInfos;
	
	private MinimalLayoutDeserializer layoutDeserializer = new MinimalLayoutDeserializer();
	
	private LayoutBuiltWithInfo layoutInfo = new LayoutBuiltWithInfo();
	
	private ImageHelper thumbnailCreator = new ImageHelper();
	
	/**
	 * Time the build started, formatted as yyyy-MM-dd'T'HH:mm:ssZ and passed to every page as the
	 * date parameter.
	 */
	private String builtDate;
	
	/**
	 * Non-null while a build is under way; build() creates it on the first call and drops it when
	 * the walk ends, so the next call starts a new build.
	 */
	private SteppedDirectoryVisitor visitor;
	
	/**
	 * Progress of the directory being built; cleared when a directory ends or fails.
	 */
	private Context context;
	
	/**
	 * Result of the last visitor step; true while the build has more steps.
	 */
	private boolean inProgress;
	
	
	public Builder() {
		
		layoutFiles = new ArrayList();
		layoutInfos = new ArrayList();
		
		context = new Context();
		
		inProgress = false;
		
		visitor = null;
	}
	
	/**
	 * Loads the main stylesheet only if none is loaded yet; on a configuration error the trace is
	 * printed and null is returned.
	 */
	private Transformer getTransformer() {
		if (null == transformer) {
			File mainTransformerFile = new File(commonSkinDir,
					new StringBuffer().append("xsl")
						.append(File.separator).append("slideshow2html.xsl")
						.toString());
			try {
				transformer = XMLHelper.getTransformer(mainTransformerFile);
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}
		}
		return transformer;
	}
	
	/**
	 * defaultSkinDir always comes from the properties' skins path and skin name, even when the
	 * layout names another skin. defaultSkin is the layout's skin if it has one, else a SkinInfo
	 * built from those same properties. Returns defaultSkin, which callers use as currentSkin.
	 */
	private SkinInfo setDefaultSkin(SlideShowLayoutInfo layoutInfo) {
		
		defaultSkinDir = new File(properties.getSkinsPath(),
				properties.getSkinName());
		
		if (null != layoutInfo.getSkin()) {
			defaultSkin = layoutInfo.getSkin();
		} else {
			defaultSkin = new SkinInfo();
			defaultSkin.setSkinName(properties.getSkinName());
			defaultSkin.setPath(properties.getSkinsPath());
		}
		
		return defaultSkin;
	}
	
	/**
	 * Runs one step of the build and returns true while more steps remain. The first call, and the
	 * first after the walk ended or stop(), reads the project roots, loads the stylesheets, picks
	 * the default layout (the project's own layout.xml, else the one in the default layout
	 * directory), stamps builtDate and copies the default skin before creating the visitor. Throws
	 * when the source directory is missing.
	 */
	public boolean build() throws BuildException {
		
		if (null == visitor) {
			
			srcRootDir = project.getSrcDirectory();
			if (!srcRootDir.exists()) {
				throw new BuildException(TextDisplayer.getString("source.no.exists",
						this.getClass()));
			}
			buildRootDir = project.getBuildDirectory();
			commonSkinDir = new File(properties.getCommonSkinPath());
			
			repositoryDir = project.getRepositoryDirectory();
			
			File mainTransformerFile = new File(commonSkinDir,
				new StringBuffer().append("xsl")
					.append(File.separator).append("slideshow2html.xsl")
				.toString());
			try {
				// Loaded anew at each build start instead of through getTransformer; if loading
				// fails, the previous transformer, or null, stays.
				transformer = XMLHelper.getTransformer(mainTransformerFile);
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}
			buildSkinsDir = FileHelper.checkDirectory(buildRootDir, "skins");

			// Must come before copyDefaultSkin below, which transforms skin definitions with these
			// stylesheets.
			loadSkinTransformers();
			
			defaultLayoutFile = new File(project.getLocation(), "layout.xml");
			if (!defaultLayoutFile.exists()) {
				defaultLayoutFile = new File(properties.getDefaultLayoutDir(),
					"layout.xml");
			}
			defaultLayout = layoutDeserializer.deserialize(defaultLayoutFile);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			builtDate = dateFormat.format(new Date());
			
			// Sets defaultSkinDir, which copyDefaultSkin reads next.
			currentSkin = setDefaultSkin(defaultLayout);
			copyDefaultSkin();
			
			visitor = new SteppedDirectoryVisitor(this,
					new SlideShowFileFilter(properties));
			
			
			inProgress = true;
			visitor.visitInitialization(srcRootDir);
		}
		// A false result is taken as the end of the walk.
		inProgress = visitor.step();
		
		// The global index is made only after the last step, when every directory's pages exist in
		// the build tree to be collected.
		if (!inProgress && properties.hasGlobalIndex()) {
			generateGlobalIndexPage();
		}
		if (!inProgress) {
			// Dropping the visitor makes the next build() call start over with fresh
			// initialization.
			visitor = null;
		}

		return inProgress;
	}
	
	/**
	 * Both stylesheets are in the common skin's xsl/simple.css directory; if the first fails to
	 * load, the second is not tried.
	 */
	private void loadSkinTransformers() {
		try {
			File dir = new File(commonSkinDir,
				new StringBuffer().append("xsl")
					.append(File.separator).append("simple.css")
					.toString());
			File skinTransformerFile = new File(dir, "page2css.xsl");
			skinPageTransformer = XMLHelper.getTransformer(skinTransformerFile);
			skinTransformerFile  = new File(dir, "component2css.xsl");
			skinCompTransformer = XMLHelper.getTransformer(skinTransformerFile);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the whole source tree again and records one entry for each slideshow directory whose
	 * build counterpart exists. The entry points to its index.html if present, otherwise to the
	 * first file the HTML filter lists; listFiles gives no order guarantee. Paths are relative
	 * URLs from the build root, and the text turns the directory path into a trail, e.g.
	 * "travel/norway" becomes "travel > norway". Directories with no HTML in the build are left
	 * out.
	 */
	private IndexesInfo collectIndexes() {
		final SlideShowProperties props = properties;
		final IndexesInfo indexes = new IndexesInfo();
		DirectoryVisitor visitor = new DirectoryVisitor(new DirectoryObserver() {

			public boolean inDirectory(File directory) {
				if (SlideShowDirectory.isSlideshowDirectory(directory, props)) {
					File destDir = FileHelper.fileInTargetDir(srcRootDir,
							directory, buildRootDir);
					if (destDir.exists()) {
						File index = new File(destDir, "index.html");
						File file = index;
						IndexInfo iInfo = new IndexInfo();
						if (index.exists()) {
							iInfo.setPath(FileHelper.relativeURL(buildRootDir, index));
						} else {
							File[] htmlFiles = destDir.listFiles(SlideShowDirectory.htmlFileFilter);
							if (htmlFiles != null && htmlFiles.length > 0) {
								file = htmlFiles[0];
								iInfo.setPath(FileHelper.relativeURL(buildRootDir, file));
							}
						}
						if (iInfo.getPath() != null) {
							iInfo.setText(FileHelper.relativeURL(buildRootDir, file.getParentFile()).replaceAll("/", " > "));
							// Records whether the entry points to a real index page or to a
							// fallback page.
							iInfo.setIndex(index.exists());
							iInfo.setFile(file);
							indexes.addIndex(iInfo);
						}
					}
				}
				return false;
			}

			public boolean outDirectory(File directory) {
				return false;
			}
			
		}, new SlideShowFileFilter(properties));
		visitor.visit(srcRootDir);
		return indexes;
	}
	
	/**
	 * The global index page depends upon all index page
	 * and properties file.
	 * @param file index page file
	 * @param indexes collected index pages
	 * @return global index page dependencies
	 */
	private Dependencies globalIndexDependencies(File file, IndexesInfo indexes) {
		Dependencies depend = AllDependencies.get(file);
		// Cleared and refilled on every call, unlike the other dependency sets, because the set of
		// index pages can change between builds.
		depend.clear();
		Iterator it = indexes.getIndexes().iterator();
		while (it.hasNext()) {
			IndexInfo iInfo = (IndexInfo)it.next();
			depend.dependsOn(iInfo.getFile());
			depend.dependsOn(project.getProperties().getPropertiesFile());
		}
		return depend;
	}
	
	/**
	 * Writes build/index.html from the collected indexes, but only when an index page or the
	 * properties file is newer than it. The indexes are serialized to a DOM, and the indexes skin
	 * is copied into build/skins. Because the page sits at the build root, its skin path is simply
	 * skins/<skin>/css. The web flag is set when the final location property is exactly "web".
	 */
	private void generateGlobalIndexPage() throws BuildException {
		File pageFile = new File(buildRootDir, "index.html");
		IndexesInfo indexes = collectIndexes();
		if (globalIndexDependencies(pageFile, indexes)
				.isOutOfSync()) {
			Document indexesDoc = XMLHelper.createDocument();
			IndexSerializer serializer = new IndexSerializer();
			serializer.setWeb("web".equals(properties.getFinalLocation()));
			serializer.serialize(indexes, indexesDoc);
			
			File indexesTransformerFile = new File(commonSkinDir,
					new StringBuffer().append("xsl")
						.append(File.separator).append("indexes2html.xsl")
					.toString());
			Transformer iTransformer = null;
			try {
				iTransformer = XMLHelper.getTransformer(
						indexesTransformerFile);
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}
			copySkin(properties.getSlideshowIndexesSkin());
			String skinRelativePath =
				new StringBuffer().append("skins/")
				.append(properties.getSlideshowIndexesSkin()).append('/')
				.append("css")
				.toString();
			iTransformer.setParameter("skinPath", skinRelativePath);
			iTransformer.setParameter("builtwith", properties.getBuildWith());
			// The icon is copied into build/skins/images, and the returned path is relative to the
			// build root.
			String builtWithIconPath = checkBuiltWithIcon(buildRootDir,
					properties.getBuiltWithIconName());
			iTransformer.setParameter("builtwith-icon-path", builtWithIconPath);
			iTransformer.setParameter("builtwith-icon-type", properties.getBuiltWithIconType());
			iTransformer.setParameter("lang", properties.getSlideshowLanguage());
			iTransformer.setParameter("date", builtDate);
			
			notifyGenerateIndexPage(buildRootDir, pageFile);
			
			DOMSource source = new DOMSource(indexesDoc);
			try {
				XMLHelper.transform(iTransformer, source, pageFile,
						properties.getSlideshowEncoding());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true while this directory still has steps; a call for the directory already in the
	 * Context counts as its next step. The first call pushes the directory's layout. It then
	 * either prepares the Context, when the directory holds a content file and is selected, or
	 * copies its plain files and finishes at once. Later calls each run one generateFiles step;
	 * when that reports the end, the plain files are copied and the Context is cleared. A
	 * BuildException clears the Context and returns false.
	 */
	public boolean doInDirectory(File directory, boolean selected) {
		
		boolean doInContinue = true;
		if (!context.isInDirectory(directory)) {
			context.directory = directory;
			
			try {
				checkLayoutIn(directory);
			} catch (BuildException e) {
				e.printStackTrace();
				context.clear();
				return false;
			}
			
			File slideshowFile = new File(directory,
					properties.getSlideshowContentFileName());
			File targetDir = FileHelper.fileInTargetDir(srcRootDir, directory,
					buildRootDir);
			if (slideshowFile.exists() && selected) {
				if (!targetDir.exists()) {
					targetDir.mkdirs();
				}
				
				context.slideShowFile = slideshowFile;
				context.targetDir = targetDir;
				// The content is read once here and held in the Context for all later steps of
				// this directory.
				context.contentInfo = contentDeserializer.deserialize(slideshowFile);
				// Chosen now, because both the page parameters and the local index depend on it.
				context.kindOfLocalIndex = kindOfLocalIndex(); 

			} else {
				// Directories without content, or not selected, are only mirrored: their files are
				// copied with copyFileFilter and nothing is generated.
				copyDirectoryContent(directory, targetDir, copyFileFilter);
				context.clear();
				doInContinue = false;
			}
		} else {
			try {
				doInContinue = generateFiles();
				if (!doInContinue) {
					// Plain files are copied only after generation has finished, once per
					// directory.
					copyDirectoryContent(directory, context.targetDir, copyFileFilter);
					context.clear();
				}
			} catch (BuildException e) {
				e.printStackTrace();
				context.clear();
				return false;
			}
		}
		
		return doInContinue;
	}

	
	/**
	 * Pops the layout this directory pushed, if any; always returns false.
	 */
	public boolean doOutDirectory(File directory, boolean selected) {
		
		checkLayoutOut(directory);
		return false;
	}
	
	/**
	 * Resets every parameter of the shared stylesheet for the current directory. clearParameters
	 * drops values left from the previous directory, such as currentImage or googleMapsKey.
	 * Requires targetDir, slideShowFile and layoutFile in the Context, and currentSkin set.
	 */
	private void setTransformerParameters() {
		context.skinRelativePath = FileHelper.relativePath(context.targetDir,
				new File(buildRootDir, new StringBuffer()
				.append("skins").append(File.separatorChar)
				.append(currentSkin.getSkinName()).append(File.separatorChar)
				.append("css").toString()));
		// Stylesheets get URL separators, so on Windows a relative path like ..\skins\x\css
		// becomes ../skins/x/css.
		if (File.separatorChar != '/') {
			context.skinRelativePath = context.skinRelativePath.replace(File.separatorChar, '/');
		}
		context.slideShowURL = new StringBuffer().append("file:///")
			.append(context.slideShowFile.getAbsolutePath().replace('\\', '/'))
			.toString();
		context.builtWithIconPath = checkBuiltWithIcon(context.targetDir, context.layoutFile);

		transformer.clearParameters();
		transformer.setOutputProperty("encoding", properties.getSlideshowEncoding());
		transformer.setParameter("encoding", properties.getSlideshowEncoding());
		transformer.setParameter("contentFile", context.slideShowURL);
		transformer.setParameter("skinPath", context.skinRelativePath);
		transformer.setParameter("web",  properties.getFinalLocation());
		transformer.setParameter("localIndex", LOCAL_INDEX_VALUES[context.kindOfLocalIndex]);
		transformer.setParameter("pathToRoot", FileHelper.relativeURL(context.targetDir,
				buildRootDir));
		transformer.setParameter("builtwith", properties.getBuildWith());
		transformer.setParameter("builtwith-icon-path", context.builtWithIconPath);
		transformer.setParameter("builtwith-icon-type", properties.getBuiltWithIconType());
		transformer.setParameter("lang", properties.getSlideshowLanguage());
		transformer.setParameter("date", builtDate);
		transformer.setParameter("copyright-years", properties.getCopyrightYears());
		transformer.setParameter("copyright-organization", properties.getCopyrightOrganization());
		
	}
	
	/**
	 * Runs one step of a directory's generation in three phases: images and thumbnails, one image
	 * per call; a one-time setup of the stylesheet parameters; then the pages. Returns true while
	 * more steps remain.
	 */
	private boolean generateFiles() throws BuildException {
		// thumbnails and image generation
		if (!context.imagesAndThumbsGenerated) {

			// The layout is fixed for the directory here, before any thumbnail is built against
			// it.
			context.layoutFile = getLayoutFile();
			// generateImagesAndThumbnails returns true while images remain, so the flag is its
			// negation; this step always returns true, and the parameter setup waits for the next
			// call.
			context.imagesAndThumbsGenerated = !generateImagesAndThumbnails();

			return true;
		}
		
		// init transformer parameters
		if (!context.localIndexGenerated && !context.htmlPagesGenerated) {
			// Reached once per directory, on the first call after the images are done; the page
			// steps set localIndexGenerated at once, which keeps this block from running again.
			context.animation = getAnimation();
			context.layoutIn = new StreamSource(context.layoutFile);
			context.skinRelativePath = FileHelper.relativePath(context.targetDir,
					new File(buildRootDir, new StringBuffer()
					.append("skins").append(File.separatorChar)
					.append(currentSkin.getSkinName()).append(File.separatorChar)
					.append("css").toString()));
			if (File.separatorChar != '/') {
				context.skinRelativePath = context.skinRelativePath.replace(File.separatorChar, '/');
			}
			setTransformerParameters();
		}
		
		// html pages generation
		if (context.hasAnimation()) {
			// An animation replaces the per-image pages with output built in a single step.
			return generateAnimatedHtmlFile();
		} else {
			return generateHtmlFiles();
		}
	}
	
	/**
	 * Does all animated output in one step and returns false. It copies slideshow.js and jQuery
	 * into build/js and adds map files when the layout places images on a map. It then removes
	 * per-image HTML pages from the target, turns the content into images.xml with
	 * content4animation.xsl, and writes the local index. Stylesheet and I/O errors are only
	 * printed, and the local index is still generated.
	 */
	private boolean generateAnimatedHtmlFile() throws BuildException {
		File jsFile = new File(buildRootDir, "js/slideshow.js");
		if (!jsFile.exists()) {
			jsFile.getParentFile().mkdirs();
		}
		FileHelper.copyFile(new File(commonSkinDir, "js/slideshow.js"),
				jsFile, true);
		File jqFile = new File(buildRootDir, "js/jquery.js");
		FileHelper.copyFile(properties.getJQueryFile(), jqFile, true);
		if (hasImageLocationOnMap()) {
			copyNeededFilesForLocationOnMap();
			// With a Google Maps local index, generateLocalIndexGoogleMaps writes the markers
			// itself, so they are not written twice.
			if (LOCAL_INDEX_GOOGLE_MAPS != context.kindOfLocalIndex) {
				generateMarkerFilesForMap();
			}
		}
		FileHelper.deleteFiles(context.targetDir, htmlNonIndexFilter);
		
		try {
			Transformer content4animation = XMLHelper.getTransformer(
					new File(commonSkinDir,
							new StringBuffer().append("xsl").append(File.separator)
							.append("content4animation.xsl").toString()));
			String layout = FileHelper.pathToURL(context.layoutFile);
			content4animation.setParameter("currentImage", "index");
			content4animation.setParameter("lang", properties.getSlideshowLanguage());
			content4animation.setParameter("web", properties.getFinalLocation());
			content4animation.setParameter("localIndex", LOCAL_INDEX_VALUES[context.kindOfLocalIndex]);
			content4animation.setParameter("layout", layout);
			StreamSource source = new StreamSource(context.contentInfo.getFile());
			File resultFile = new File(context.targetDir, "images.xml");
			FileOutputStream resultOut = new FileOutputStream(resultFile);
			StreamResult result = new StreamResult(resultOut);
			if (!context.targetDir.exists()) {
				context.targetDir.mkdirs();
			}
			try {
				content4animation.transform(source, result);
			} finally {
				resultOut.close();
			}
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		generateLocalIndexFile();
		
		// Both flags mark this directory's pages as finished.
		context.localIndexGenerated = true;
		context.htmlPagesGenerated = true;
		
		return false;
	}
	
	private File defaultIndexFile () {
		return new File(context.targetDir, "index.html");
	}
	
	/**
	 * slideshow.html is written in place of index.html when the directory keeps its own
	 * index.html.
	 */
	private File animaitionSlideShowIndexFile() {
		return new File(context.targetDir, "slideshow.html");
	}
	
	/**
	 * Generates the local file appropriated for the current
	 * situation.
	 *
	 */
	private void generateLocalIndexFile() {

		// With NONE, an animation still gets a generated index.html; without animation, any
		// index.html left in the target is deleted. PERSONAL leaves index.html to the directory's
		// own copied file and writes slideshow.html only for an animation. DEFAULT and STANDARD
		// differ only through the localIndex stylesheet parameter.
		switch (context.kindOfLocalIndex) {
			
			case LOCAL_INDEX_NONE:
				if (!context.hasAnimation()) {
					defaultIndexFile().delete();
				} else {
					generateLocalIndexDefault(defaultIndexFile());
				}
				break;

			case LOCAL_INDEX_DEFAULT:
				generateLocalIndexDefault(defaultIndexFile());
				break;

			case LOCAL_INDEX_PERSONAL:
				if (context.hasAnimation()) {
					generateLocalIndexDefault(animaitionSlideShowIndexFile());
				}				
				break;

			case LOCAL_INDEX_STANDARD:
				generateLocalIndexStandard(defaultIndexFile());
				break;
				
			case LOCAL_INDEX_GOOGLE_MAPS:
				generateLocalIndexGoogleMaps(defaultIndexFile());
				break;
				
		}
	}
	
	/**
	 * The first call writes the local index and restarts the content's image iterator, which the
	 * image phase used up. Each later call handles one image and regenerates its page only when it
	 * is out of sync. The call after the last image returns false.
	 */
	private boolean generateHtmlFiles() throws BuildException {

		// local index generation
		if (!context.localIndexGenerated) {
			generateLocalIndexFile();
			context.localIndexGenerated = true;
			context.imgIterator = context.contentInfo.imageIterator();
			return true;
		}

		// each html page generation
		if (!context.htmlPagesGenerated) {
			if (context.imgIterator.hasNext()) {
				ImageInfo iInfo = (ImageInfo)context.imgIterator.next();
				Dependencies depend = htmlPageDependencies(iInfo);
				if (depend.isOutOfSync()) {
					// currentImage selects the image for the shared stylesheet; it stays set until
					// the next page or the next directory's reset.
					transformer.setParameter("currentImage", iInfo.getFileName());
					generateOneHTMLPage(depend.getTargetFile());
					// Map files are refreshed after each regenerated page, and only then.
					if (hasImageLocationOnMap()) {
						copyNeededFilesForLocationOnMap();
						if (LOCAL_INDEX_GOOGLE_MAPS != context.kindOfLocalIndex) {
							generateMarkerFilesForMap();
						}
					}
					notifyGenerateImagePage(context.directory, depend.getTargetFile());
				}
				return true;
			} else {
				context.htmlPagesGenerated = true;
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The page for an image named beach is beach.html in the target directory. It depends on the
	 * source image, the layout, the content file and the properties file. The set is filled only
	 * when AllDependencies returns it empty.
	 */
	private Dependencies htmlPageDependencies(ImageInfo iInfo) {
		File pageFile = new File(context.targetDir,
				new StringBuffer().append(iInfo.getFileName()).append('.')
				.append("html").toString());
		Dependencies depend = AllDependencies.get(pageFile);
		if (depend.isEmpty()) {
			depend.dependsOn(imageFileSource(iInfo));
			depend.dependsOn(context.layoutFile);
			depend.dependsOn(context.slideShowFile);
			depend.dependsOn(project.getProperties().getPropertiesFile());
		}
		return depend;
	}
	
	/**
	 * Copies the map box script, the Google Maps script and jQuery into build/js, creating that
	 * directory if needed; jsFile only serves to name it.
	 */
	private void copyNeededFilesForLocationOnMap() {
		File jsFile = new File(buildRootDir, "js/mapBox.js");
		File dir = jsFile.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileHelper.copyFileToDir(properties.getMapBoxJSFile(), dir);
		FileHelper.copyFileToDir(properties.getGoogleMapsJSFile(), dir);
		FileHelper.copyFileToDir(properties.getJQueryFile(), dir);
	}
	
	/**
	 * A directory's own index.html wins and gives PERSONAL. Otherwise the current layout's local
	 * index type gives STANDARD or GOOGLE_MAPS. Any other type, or a layout error, falls to
	 * DEFAULT when the properties ask for a local index, else to NONE. For example, with no
	 * index.html and layout type "standard", the result is 3.
	 */
	private int kindOfLocalIndex() {
		
		int localIndex = LOCAL_INDEX_NONE;
		
		File index = new File(context.directory, "index.html");
		if (index.exists()) {
			localIndex = LOCAL_INDEX_PERSONAL;
		} else {
			
			try {
				String layoutIndex = getLayoutInfo().getLocalIndex();

				if ("standard".equals(layoutIndex)) {
					localIndex = LOCAL_INDEX_STANDARD;
				} else if ("google maps".equals(layoutIndex)) {
					localIndex = LOCAL_INDEX_GOOGLE_MAPS;
				}
			
			} catch (BuildException e) {
				e.printStackTrace();
			}
			
			if (LOCAL_INDEX_NONE == localIndex && properties.hasLocalIndex()) {
				localIndex = LOCAL_INDEX_DEFAULT;
			}
		}
		
		return localIndex;
	}
	
	/**
	 * Null means no animation, and it is also returned when the layout cannot be obtained.
	 */
	private AnimationInfo getAnimation() {
		try {
			return getLayoutInfo().getAnimation();
		} catch (BuildException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * True when the current layout has image-location-on-map settings; false also on a layout
	 * error.
	 */
	private boolean hasImageLocationOnMap() {
		try {
			return getLayoutInfo().getImageLocationOnMap() != null;
		} catch (BuildException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * A Google Maps local index decides first, through its own thumbnail-marker setting; otherwise
	 * the image-location-on-map settings decide; with neither, the answer is false. A layout error
	 * leaves both null and gives false.
	 */
	private boolean isThumbnailMarkerNeeded() {
		
		LocalIndexInfo indexInfo = null;
		GoogleMapsInfo imgOnMap = null;
		try {
			indexInfo = getLayoutInfo().getLocalIndexInfo();
			imgOnMap = getLayoutInfo().getImageLocationOnMap();
		} catch (BuildException e) {
			e.printStackTrace();
		}
		
		if (indexInfo == null && imgOnMap == null) {
			return false;
		}
		

		// The cast relies on layouts whose local index type is "google maps" being read as
		// LocalIndexGoogleMapsInfo.
		if (indexInfo != null && indexInfo.getType().equals("google maps")) {
			GoogleMapsInfo gMapsInfo = ((LocalIndexGoogleMapsInfo)indexInfo).getGMapsInfo();
			return gMapsInfo.isThumbnailMarker();
		} else if (imgOnMap != null ) {
			return imgOnMap.isThumbnailMarker();
		}
		return false;
	}
	
	/**
	 * Shared by the default, standard and Google Maps kinds, which differ only through stylesheet
	 * parameters already set; the page is made with currentImage set to "index".
	 */
	private void generateLocalIndex(File file) {
		Dependencies depend = localIndexDependencies(file);
		if (depend.isOutOfSync()) {
			transformer.setParameter("currentImage", "index");
			generateOneHTMLPage(file);
			notifyGenerateIndexPage(context.directory, file);
		}
	}
	
	/**
	 * Filled once with the content file, the layout and the properties file. Image changes reach
	 * the index only when generateImagesAndThumbnails rewrites the content file.
	 */
	private Dependencies localIndexDependencies(File file) {
		Dependencies depend = AllDependencies.get(file);
		if (depend.isEmpty()) {
			depend.dependsOn(context.slideShowFile);
			depend.dependsOn(context.layoutFile);
			depend.dependsOn(project.getProperties().getPropertiesFile());
		}
		return depend;
	}
	
	private void generateLocalIndexDefault(File file ) {
		generateLocalIndex(file);
	}
	
	private void generateLocalIndexStandard(File file) {
		
		generateLocalIndex(file);
	}
	
	/**
	 * Writes markers.xml into the target from the content file. When thumbnail markers are on, it
	 * also writes markers/gmapsIcons.js from the slideshow file. Both stylesheets are loaded once
	 * and reused. Unlike pages, these files are rewritten on every call, without a dependency
	 * check.
	 */
	private void generateMarkerFilesForMap() {
		
		try {
			if (null == markersTrf) {
				try {
					markersTrf = XMLHelper.getTransformer(properties.getMarkersTransformerFile());
				} catch (TransformerConfigurationException e) {
					e.printStackTrace();
				}
			}
			File markersFile = new File(context.targetDir, "markers.xml");
			FileOutputStream out = new FileOutputStream(markersFile);
			try {
				// Both values read the current layout; Boolean.toString gives "true" or "false".
				markersTrf.setParameter("icon-marker", Boolean.toString(isThumbnailMarkerNeeded()));
				markersTrf.setParameter("thumbDir", properties.getThumbnailDirName());
				markersTrf.setParameter("animation", Boolean.toString(getAnimation() != null));
				markersTrf.transform(new StreamSource(context.contentInfo.getFile()), new StreamResult(out));
			} finally {
				out.close();
			}
			
			if (isThumbnailMarkerNeeded()) {
				File dir = FileHelper.checkDirectory(context.targetDir, "markers");
				File gmapsIconsJsFile = new File(dir, "gmapsIcons.js");
				if (null == mapIconsTrf) {
					try {
						mapIconsTrf = XMLHelper.getTransformer(properties.getMapIconsTransformerFile());
					} catch (TransformerConfigurationException e) {
						e.printStackTrace();
					}
				}
				out = new FileOutputStream(gmapsIconsJsFile);
				try {
					mapIconsTrf.transform(new StreamSource(context.slideShowFile), new StreamResult(out));
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Copies the Google Maps script to build/js/gmaps.js, refreshes the markers, and passes the
	 * google.maps.key property as googleMapsKey before the index page is made; that parameter
	 * stays on the shared stylesheet for the rest of the directory.
	 */
	private void generateLocalIndexGoogleMaps(File file) {
		File gmapsJsFile = new File(buildRootDir, "js/gmaps.js");
		if (!gmapsJsFile.exists()) {
			gmapsJsFile.getParentFile().mkdirs();
		}
		FileHelper.copyFile(properties.getGoogleMapsJSFile(), gmapsJsFile,
				true);
		
		generateMarkerFilesForMap();
		transformer.setParameter("googleMapsKey", properties.getValue("google.maps.key"));
		generateLocalIndex(file);
	}
	
	/**
	 * Searches upward from the directory for layout.xml. At the project location, if none is
	 * found, it takes the file from the default layout directory. The directory must lie under the
	 * project location, since the search ends only there.
	 */
	private File retreiveLayout(File directory) {
		
		File layoutFile = new File(directory, "layout.xml");
		if (!layoutFile.exists()) {
			if (directory.equals(project.getLocation())) {
				layoutFile = new File(properties.getDefaultLayoutDir(),
						"layout.xml");
			} else {
				layoutFile = retreiveLayout(directory.getParentFile());
			}
		}
		return layoutFile;
	}
	
	/**
	 * Also resets defaultSkin and defaultSkinDir through setDefaultSkin.
	 */
	private SkinInfo getSkinInfo(File layoutFile) {
		SlideShowLayoutInfo layout = layoutDeserializer.deserialize(layoutFile);
		
		return setDefaultSkin(layout);
	}
	
	/**
	 * Rebuilds one image, its thumbnail and its page outside the stepped build, in a fresh Context
	 * for the content file's directory. The layout found by retreiveLayout is pushed onto
	 * layoutInfos only, not layoutFiles, so getLayoutInfo sees it, and it is popped before
	 * returning. Returns true when the image's size descriptors changed; the content file is not
	 * rewritten here.
	 */
	public boolean buildOnePage(File contentFile, ImageInfo iInfo) {

		properties = project.getProperties();
		buildRootDir = project.getBuildDirectory();
		srcRootDir = project.getSrcDirectory();
		repositoryDir = project.getRepositoryDirectory();
		commonSkinDir = new File(properties.getCommonSkinPath());
		buildSkinsDir = FileHelper.checkDirectory(buildRootDir, "skins");
		// The page carries a date as in a full build, which takes it in build().
		builtDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
		// copyDefaultSkin needs the skin style sheets, which build() loads.
		if (null == skinPageTransformer) {
			loadSkinTransformers();
		}
		
		// Replaces the Context of any build in progress; a fresh one is left at the end as well.
		context = new Context();
		context.directory = contentFile.getParentFile();
		context.slideShowFile = contentFile;
		
		context.layoutFile = retreiveLayout(context.directory);
		SlideShowLayoutInfo layoutInfo = (SlideShowLayoutInfo)
				new MinimalLayoutDeserializer().deserialize(context.layoutFile);
		layoutInfos.add(0, layoutInfo);
		currentSkin = getSkinInfo(context.layoutFile);
		context.layoutIn = new StreamSource(context.layoutFile);
		context.targetDir = FileHelper.fileInTargetDir(project.getSrcDirectory(),
				context.directory, project.getBuildDirectory());
		context.thumbDir = FileHelper.checkDirectory(context.targetDir,
				properties.getThumbnailDirName());
		context.imgInfoUpdated = false;
		if (!context.targetDir.exists()) {
			context.targetDir.mkdirs();
		}
		context.imageDir = SlideShowDirectory.imageDirectory(context.directory, properties);
		MinimalLayoutDeserializer deserializer = new MinimalLayoutDeserializer();
		SlideShowLayoutInfo layout = deserializer.deserialize(context.layoutFile);
		context.thumbInfo = layout.getThumbnailsInfo();
		
		try {
			setDefaultSkin(layout);
			copyDefaultSkin();
		} catch (BuildException e) {
			e.printStackTrace();
		}
		
		// Loads the main stylesheet only if no earlier build has loaded it.
		getTransformer();
		setTransformerParameters();
		transformer.setParameter("currentImage", iInfo.getFileName());
		boolean change = generateOneImageAndThumbnail(iInfo);
		File pageFile = new File(context.targetDir,
				new StringBuffer().append(iInfo.getFileName()).append('.')
				.append("html").toString());
		generateOneHTMLPage(pageFile);
		
		layoutInfos.remove(0);
		context = new Context();
		return change; 
	}
	
	/**
	 * Applies the shared stylesheet to the layout as input; the content file reaches it as the
	 * contentFile parameter, and errors are only printed.
	 */
	private void generateOneHTMLPage(File file) {
		StreamResult result = new StreamResult(file.getAbsolutePath());
		try {
			transformer.transform(context.layoutIn, result);
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the field layoutInfo, not a layout of the build. A layout without a built-with name
	 * falls back to the properties' icon type; "normal" picks BuiltWith.gif, and any other type
	 * picks negBuiltWith.gif.
	 */
	private String checkBuiltWithIcon(File destDir, File layout) {

		String iconType = layoutInfo.getBuiltWithName(layout);
		if (iconType.length() == 0) {
			iconType = properties.getBuiltWithIconType();
		}
		String iconName = iconType.equals("normal")
			? "BuiltWith.gif" : "negBuiltWith.gif";
		return checkBuiltWithIcon(destDir, iconName);
	}
	
	/**
	 * Copies the icon from the common images skin into build/skins/images and returns the relative
	 * URL from destDir to that directory, not to the icon.
	 */
	private String checkBuiltWithIcon(File destDir, String iconName) {
		
		File iconDir = FileHelper.checkDirectory(buildRootDir,
				new StringBuffer().append("skins").append(File.separator)
					.append("images").toString());
		File iconFile = new File(iconDir, iconName);
		FileHelper.copyFile(new File(properties.getCommonImagesSkinDir(), iconName), iconFile);
		return FileHelper.relativeURL(destDir, iconDir);
	}
	
	/**
	 * Returns true while images remain. The first call sets up the image, thumbnail and marker
	 * directories: markers is filled with shadow images when thumbnail markers are needed and
	 * deleted otherwise. Each later call processes one image. The last call rewrites the content
	 * file when any descriptor or thumbnail changed, then returns false.
	 */
	private boolean generateImagesAndThumbnails() throws BuildException {
		
		// init for thumbnails and images creation
		if (null == context.imageDir) {
			// A null imageDir marks the first call for this directory.
			context.imageDir = SlideShowDirectory.imageDirectory(context.directory, properties);
			context.thumbInfo = getLayoutInfo().getThumbnailsInfo();
			context.thumbDir = FileHelper.checkDirectory(context.targetDir, properties.getThumbnailDirName());
			File mkrsDir = new File(context.targetDir, "markers");
			if (isThumbnailMarkerNeeded()) {
				context.markersDir = mkrsDir;
				mkrsDir.mkdirs();
				FileHelper.copyFileToDir(properties.getMarkerHshadowImageFile(), mkrsDir);
				FileHelper.copyFileToDir(properties.getMarkerVshadowImageFile(), mkrsDir);
			} else {
				context.markersDir = null;
				if (mkrsDir.exists()) {
					FileHelper.recursDelete(mkrsDir);
				}
			}
			context.imgInfoUpdated = false;
			// The page phase later replaces this iterator with a fresh one.
			context.imgIterator = context.contentInfo.imageIterator();
		}
		
		// one image per step
		if (context.imgIterator.hasNext()) {
			ImageInfo iInfo = (ImageInfo)context.imgIterator.next();
			boolean result = generateOneImageAndThumbnail(iInfo);
			// generateOneImageAndThumbnail may also set imgInfoUpdated itself when it makes a
			// thumbnail.
			context.imgInfoUpdated = context.imgInfoUpdated || result;
			return true;
		}
		
		// end for thumbnails and images creation
		if (context.imgInfoUpdated) {
			// The content file is rewritten only if something changed, because page and index
			// dependencies include it.
			notifyWritingSlideshowContent(context.slideShowFile.getParentFile(),
					context.slideShowFile);
			contentSerializer.setEncoding(properties.getSlideshowEncoding());
			contentSerializer.serialize(context.slideShowFile, context.contentInfo);
			notifySlideshowContentWroten(context.slideShowFile.getParentFile(),
				context.slideShowFile);
		}
		return false;
	}
	
	/**
	 * When images live in the repository and are not imported, the source is the original, at the
	 * same relative path below repositoryDir as context.imageDir is below srcRootDir. Otherwise it
	 * is in the image directory itself.
	 */
	private File imageFileSource(ImageInfo iInfo) {
		// sourceFileForBuild gets true only when images are in the repository and are imported.
		String imageFileName = iInfo.sourceFileForBuild(hasImageInRepository() && properties.isImportImage());
		if (hasImageInRepository() && !properties.isImportImage()) {
			File repository = FileHelper.fileInTargetDir(srcRootDir, context.imageDir,
					repositoryDir).getAbsoluteFile();
			return new File(repository, imageFileName);
		}
		return new File(context.imageDir.getAbsolutePath(), imageFileName); 
	}

	/**
	 * Brings one image's build outputs up to date and returns true if its main or original size
	 * descriptors changed. The main image is copied, or resized or copied for repository images
	 * that are not imported, and then reread with the maximum width and height to compare
	 * descriptors. The thumbnail <name>.jpeg, and the marker <name>.png when markers are on, are
	 * rebuilt when older than the source image or the layout.
	 */
	private boolean generateOneImageAndThumbnail(ImageInfo iInfo) {
		
		boolean imageDescChanged = false;
		
		String imageFileName = iInfo.mainFileName();
		File imageFile = imageFileSource(iInfo);
		File destFile = new File(SlideShowDirectory
				.createImageDirectory(properties, context.targetDir), imageFileName);
		ImageData imageData = new ImageData(imageFile);
		if (FileHelper.isOutOfSync(imageFile, destFile)) {
			if (hasImageInRepository() && !properties.isImportImage()) {
				resizeOrCopy(iInfo, imageData, context.targetDir, destFile);
			} else {
				FileHelper.copyFile(imageFile, destFile, false);
				notifyCopyingImage(context.imageDir, imageFile);
			}
			ImageInfo info = new ImageInfo(iInfo.getFileName(), -1);
			readImageInfo(info, imageData, properties
					.getMaxImageWidth(),
					properties.getMaxImageHeight());
			// The original descriptor counts as changed only when the fresh one is non-null; when
			// the main one differs, both are replaced.
			if (!info.getMainImageDesc().equals(iInfo.getMainImageDesc()) ||
				(info.getOriginalImageDesc() != null && 
						!info.getOriginalImageDesc().equals(iInfo.getOriginalImageDesc()))) {
				iInfo.setMainImageDesc(info.getMainImageDesc());
				iInfo.setOriginalImageDesc(info.getOriginalImageDesc());
				imageDescChanged = true;
			}
		}
		File thumbnailFile = new File(context.thumbDir,
				new StringBuffer().append(iInfo.getFileName()).append('.')
				.append("jpeg").toString());
		if (thumbnailDependencies(thumbnailFile, imageFile).isOutOfSync()) {
			createThumbnail(thumbnailFile, imageData, iInfo);
			// Forces the content file to be rewritten, since iInfo now has a new thumbnail
			// descriptor.
			context.imgInfoUpdated = true;
		}
		
		if (null != context.markersDir) {
			File mkrFile = new File(context.markersDir, new StringBuffer()
					.append(iInfo.getFileName()).append('.').append("png").toString());
			if (thumbnailDependencies(mkrFile, imageFile).isOutOfSync()) {
				createMarker(mkrFile, imageData, iInfo);
			}
		}
		return imageDescChanged;
	}
	
	/**
	 * Filled once per target with the source image and the layout, whose thumbnail settings shape
	 * the output.
	 */
	private Dependencies thumbnailDependencies(File targetFile, File imageFile) {
		Dependencies depend = AllDependencies.get(targetFile);
		if (depend.isEmpty()) {
			depend.dependsOn(imageFile);
			depend.dependsOn(context.layoutFile);
		}
		return depend;
	}
	
	/**
	 * The size comes from the layout's thumbnail settings applied to the main image's stored width
	 * and height. Quality is 0 for "low" and 1 otherwise. The thumbnail descriptor is updated even
	 * if writing fails, since the error is only printed.
	 */
	private void createThumbnail(File thumbnailFile, ImageData imageData, ImageInfo iInfo) {
		Dimension dim = context.thumbInfo.thumbnailSize(
				iInfo.getMainImageDesc().getWidth(),
				iInfo.getMainImageDesc().getHeight());
		int width = dim.width;
		int height = dim.height;
		int quality = 1;
		if (context.thumbInfo.getQuality().equals("low")) {
			quality = 0;
		}
		try {
			thumbnailCreator.createImage(imageData.getFile(), thumbnailFile, "jpeg",
					width, height, quality);
		} catch (IOException e) {
			e.printStackTrace();
		}
		iInfo.setThumbnailDesc(new ImageDescInfo(thumbnailFile, dim));

		notifyCreatingThumbnail(context.thumbDir, thumbnailFile);
	}
	
	/**
	 * Images wider than tall are sized by ImageHelper.imageSize within 39x29 and centred on the
	 * 45x35 horizontal marker. All others, squares included, are sized within 29x39 on the 35x45
	 * vertical one. E.g. a size of 39x26 gives offsets (45-39)/2=3 and (35-26)/2=4.5, cast to 4.
	 */
	private void createMarker(File mkrFile, ImageData imageData, ImageInfo iInfo) {
		int imageWidth = imageData.getWidth();
		int imageHeight = imageData.getHeight();
		ImageHelper imgBuilder = new ImageHelper();
		if (imageWidth > imageHeight) {
			Dimension dim = ImageHelper.imageSize(imageWidth, imageHeight, 39, 29);
			// The marker background path is read once per directory and kept in the Context.
			if (null == context.markerH) {
				context.markerH = properties.getMarkerHImageFile();
			}
			try {
				imgBuilder.createImage(context.markerH);
				float x = (45 - dim.width) / 2.0f;
				float y = (35 - dim.height) / 2.0f;
				imgBuilder.drawImage(imageData.getFile(), dim.width, dim.height, (int)x, (int)y);
				imgBuilder.save(mkrFile, "png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Dimension dim = ImageHelper.imageSize(imageWidth, imageHeight, 29, 39);
			if (null == context.markerV) {
				context.markerV = properties.getMarkerVImageFile();
			}
			try {
				imgBuilder.createImage(context.markerV);
				float x = (35 - dim.width) / 2.0f;
				float y = (45 - dim.height) / 2.0f;
				imgBuilder.drawImage(imageData.getFile(), dim.width, dim.height, (int)x, (int)y);
				imgBuilder.save(mkrFile, "png");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Innermost pushed layout file, or the default layout when none is pushed.
	 */
	private File getLayoutFile() {
		File file = defaultLayoutFile;
		if (layoutFiles.size() > 0) {
			file = (File)layoutFiles.get(0);
		}
		return file;
	}
	
	/**
	 * Innermost layout, or the default one. In the default case the default layout's skin is
	 * copied again on each call, so a skin error surfaces here as a BuildException.
	 */
	private SlideShowLayoutInfo getLayoutInfo() throws BuildException {
		SlideShowLayoutInfo layout = defaultLayout;
		if (layoutInfos.size() > 0) {
			layout = (SlideShowLayoutInfo)layoutInfos.get(0);
		} else {
			copySkinForLayout(defaultLayout.getSkin());
		}
		return layout;
	}
	
	/**
	 * Uses the layout file name from the properties, while the default layout is always
	 * layout.xml.
	 */
	private void checkLayoutIn(File directory) throws BuildException {
		File layoutFile = new File(directory, properties.getSlideshowLayoutFileName());
		if (layoutFile.exists()) {
			manageLayoutIn(layoutFile);
		}
	}
	
	/**
	 * Parses the layout and copies its skin, then pushes file and layout at index 0 together so
	 * both stacks stay aligned; currentSkin switches only when the skin has a name.
	 */
	private void manageLayoutIn(File layoutFile) throws BuildException {
		SlideShowLayoutInfo layoutInfo = layoutDeserializer.deserialize(layoutFile);
		copySkinForLayout(layoutInfo.getSkin());
		if (null != layoutInfo.getSkin() && null != layoutInfo.getSkin().getSkinName()) {
			currentSkin = layoutInfo.getSkin();
		}
		layoutFiles.add(0, layoutFile);
		layoutInfos.add(0, layoutInfo);
	}
	
	private void checkLayoutOut(File directory) {
		if (layoutFiles.size() > 0) {
			manageLayoutOut(new File(directory, properties.getSlideshowLayoutFileName()));
		}
	}
	
	/**
	 * Pops only when this directory's own layout file is on top, so leaving a directory without a
	 * layout leaves the stacks alone. currentSkin then falls back to the next layout's named skin,
	 * or to defaultSkin.
	 */
	private void manageLayoutOut(File layoutFile) {

		if (layoutFile.equals((File)layoutFiles.get(0))) {
			layoutFiles.remove(0);
			layoutInfos.remove(0);
			currentSkin = defaultSkin;
			if (!layoutFiles.isEmpty()) {
				SlideShowLayoutInfo layout = (SlideShowLayoutInfo)layoutInfos.get(0);
				SkinInfo skinI = ((SlideShowLayoutInfo)layout).getSkin();
				if (null != skinI && null != skinI.getSkinName()) {
					currentSkin = skinI;
				}
			}
		}
	}
	
	/**
	 * Copies one skin into build/skins/<name>. Its CSS is either generated from the editable
	 * definition, when that is newer than page.css or component.css, or copied from the skin's css
	 * directory. Then come the common CSS files the skin does not override, and the skin's images.
	 * Throws when the skin directory is missing; listeners hear of the copy only if a file was
	 * copied or generated.
	 */
	private void copySkinFiles(File skinPath, final String skinName)
			throws BuildException {
		
		File skinLocation = new File(skinPath, skinName);
		if (!skinLocation.exists()) {
			// The message text comes from a resource bundle named after this class, key
			// skin.no.exists.
			throw new BuildException(new StringBuffer().append(skinName)
					.append(" ").append(ResourceBundle.getBundle(
					this.getClass().getName())
					.getString("skin.no.exists")).toString());
		}
		
		boolean copy = false;
		File destinationSkinDir = FileHelper.checkDirectory(buildSkinsDir, skinName);
		File destCssDir = FileHelper.checkDirectory(destinationSkinDir, "css");
		File skinDefFile = SlideShowProject.getSkinEditableFile(skinLocation);
		if (skinDefFile.exists()) {
			File cssPageFile = new File(destCssDir, "page.css");
			File cssComponentFile = new File(destCssDir, "component.css");

			if (FileHelper.isOutOfSync(skinDefFile, cssPageFile)
					|| FileHelper.isOutOfSync(skinDefFile, cssComponentFile)) {
				StreamSource source = new StreamSource(skinDefFile);
				XMLHelper.transform(skinPageTransformer, source, cssPageFile);
				XMLHelper.transform(skinCompTransformer, source, cssComponentFile);
				AnimationLoadInfo animationLoad =
					(AnimationLoadInfo)new AnimationSkinDeserializer().deserialize(skinDefFile);
				// Skins with animation-load settings get their wait icon in css, and every other
				// .gif there is deleted so only that icon remains.
				if (null != animationLoad) {
					File dir =
						new File(commonSkinDir, new StringBuffer()
						.append("images").append(File.separator)
						.append("simple.css").append(File.separator).append("wait")
						.toString());
					final String icName = animationLoad.iconName();
					FileHelper.copyFileToDir(new File(dir, icName), destCssDir);
					FileHelper.deleteFiles(destCssDir, new FileFilter() {
						
						@Override
						public boolean accept(File file) {
							String name = file.getName();
							return name.endsWith(".gif") && !name.equals(icName);
						}
					});
				}
				copy = true;
			}
		} else {
			// The copy call comes before || copy so short-circuiting never skips it; the same
			// order is used below.
			copy = FileHelper.copyFiles(new File(skinLocation, "css"),
					destCssDir, true) || copy;
		}
		
		copy = copyCommonSkinFiles(new File(commonSkinDir, "css"),
				skinLocation, destCssDir)
				|| copy;
		
		File imgDir = new File(destinationSkinDir, "images");
		copy = FileHelper.copyFiles(
				new File(skinPath, new StringBuffer().append(skinName)
					.append(File.separatorChar).append("images").toString()),
				imgDir, true) || copy;
		
		if (copy) {
			notifyCopySkin(destinationSkinDir);
		}
	}
	
	/**
	 * A common file is copied only when the skin directory itself, not its css subdirectory, has
	 * no file of that name. The common css directory must exist, as its listing is used without a
	 * null check.
	 */
	private boolean copyCommonSkinFiles(File commonSkin,
			File skinLocation, File cssDir) {
		
		boolean copy = false;
		File files[] = commonSkin.listFiles();
		for (int i = 0; i < files.length; i++) {
			File skinFile = new File(skinLocation,
					files[i].getName());
			if (!skinFile.exists()) {
				copy = FileHelper.copyFile(files[i], new File(cssDir,
						files[i].getName()), true) || copy;
			}
		}
		return copy;
	}
	
	/**
	 * Requires setDefaultSkin to have run, as it reads defaultSkinDir.
	 */
	private void copyDefaultSkin() throws BuildException {
		copySkinFiles(defaultSkinDir.getParentFile(),
				defaultSkinDir.getName());
	}
	
	/**
	 * Looks the named skin up beside the default skin, in the properties' skins path.
	 */
	private void copySkin(String skinName) throws BuildException {
		copySkinFiles(defaultSkinDir.getParentFile(), skinName);
	}

	/**
	 * A layout without a skin needs nothing copied; a skin without a path is taken from the
	 * default skins directory.
	 */
	private void copySkinForLayout(SkinInfo skinI) throws BuildException {
		if (null != skinI) {
			File skinDir = null == skinI.getPath() ?
					defaultSkinDir.getParentFile() : createSkinFile(skinI.getPath());
			copySkinFiles(skinDir, skinI.getSkinName());
		}
	}
	
	/**
	 * Tries the path as given, then under the RalbeVik home directory, then under the project
	 * location. If none exists, the last candidate is returned.
	 */
	private File createSkinFile(String path) {
		File skinDir = new File(path);
		if (!skinDir.exists()) {
			skinDir = new File(SlideShowProperties.getRalbeVikHomeDir(),
					path);			
		}
		if (!skinDir.exists()) {
			skinDir = new File(project.getLocation(), path);
		}
		return skinDir;
	}
	
	/**
	 * Every registered listener is cast to BuildEventListener, here and in the other notify
	 * methods, so each one must implement it.
	 */
	private void notifyGenerateImagePage(File directory, File file) {
		DirectoryActionEvent event = new DirectoryActionEvent(this, directory, file);
		Iterator listener = listeners.iterator();
		while (listener.hasNext()) {
			((BuildEventListener)listener.next()).generateImagePage(event);
		}
	}
	
	private void notifyGenerateIndexPage(File directory, File file) {
		
		DirectoryActionEvent event = new DirectoryActionEvent(this, directory, file);
		Iterator listener = listeners.iterator();
		while (listener.hasNext()) {
			((BuildEventListener)listener.next()).generateIndexPage(event);
		}
	}
	
	private void notifyCopySkin(File skinDir) {
		
		DirectoryActionEvent event = new DirectoryActionEvent(this, skinDir);
		Iterator listener = listeners.iterator();
		while (listener.hasNext()) {
			((BuildEventListener)listener.next()).copySkin(event);
		}
	}
	
	private void notifyCreatingThumbnail(File dir, File file) {
		
		DirectoryActionEvent event = new DirectoryActionEvent(this, dir, file);
		Iterator listener = listeners.iterator();
		while (listener.hasNext()) {
			((BuildEventListener)listener.next()).creatingThumbnail(event);
		}
	}
	
	/**
	 * Clears the Context and drops the visitor, so a later build() call starts a whole new build
	 * rather than resuming.
	 */
	public void stop() {
		
		super.stop();
		
		context.clear();
		visitor = null;
	}
		
}
