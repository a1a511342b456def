package org.ralbevik.produce.sow;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.data.content.xml.ContentSerializer;
import org.ralbevik.file.FileHelper;
import org.ralbevik.file.SteppedDirectoryVisitor;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.image.ImageData;
import org.ralbevik.image.ImageFileHelper;
import org.ralbevik.produce.AbstractProducer;
import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.produce.FileOnlyFilter;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.produce.SlideShowFileFilter;
import org.ralbevik.produce.util.HTMLQuery;

/**
 * Crea o actualiza el fichero de informacion de contenido de cada
 * presentacion recorriendo por pasos los directorios del proyecto.
 * </p><p>
 * Se configura mediante una seleccion que indica los directorios que se
 * procesaran. Por defecto la seleccion es nula y se procesan todos.
 * Para usarlo se llama a uno de los metodos sows(), sowsFromRepository()
 * o reverseSows() hasta que retorne false.
 * </p>
 */
public class Sower extends AbstractProducer {

  /**
   * Raiz de los directorios que se recorren.
   */
  private File srcRootDir;

  /** Raiz de destino, o null si se trabaja sobre los propios fuentes. */
  private File targetRootDir;

  /** Indica si las fuentes son los originales */
  private boolean sourceIsOriginal;

  /** Indica el limite dimensional maximo (ancho) de las imagenes importadas */
  private int maxImageWidth;

  /** Indica el limite dimensional maximo (alto) de las imagenes importadas */
  private int maxImageHeight;

  /** Deserializador de la informacion de las presentaciones, usado
   * para leer el fichero de contenido si lo encuentra */
  private ContentDeserializer deserializer;

  /** Serializador de la informacion de las presentaciones, usado para
   * escribir el fichero de contenido */
  private ContentSerializer serializer;

  /** Query de comentarios de imagenes e informacion de las presentaciones. */
  private HTMLQuery query = new HTMLQuery();
  
  /**
   * Set only in reverseSows; used when copying non-presentation directories.
   */
  private Set fileExclusion;

  /**
   * Null means no walk is in progress. The public sows methods do their setup only when it is
   * null, and stop() resets it.
   */
  SteppedDirectoryVisitor visitor;

  Context context;

  public Sower()
  {
    deserializer = new ContentDeserializer();
    serializer = new ContentSerializer();
    context = new Context();
  }

  public boolean hasPathToHtml()
  {
    return project.getProperties().getHtmlPath() != null;
  }

  private boolean hasTarget()
  {
    return targetRootDir != null;
  }

  private boolean isReversing()
  {
    // Only reverse mode has a target while the source is not the original; there the origin is
    // copied into the source tree.
    return hasTarget() && !sourceIsOriginal;
  }

  public boolean reverseSows() throws SowException
  {
    // Setup runs on the first call only; later calls continue the same walk.
    if(visitor == null) {
      sourceIsOriginal = false;
      // Kept only for the error message.
      String origin = project.getProperties().getOriginRootDir();
      targetRootDir = project.getSrcDirectory();
      srcRootDir = project.getOriginDiretory();
      if(srcRootDir == null) {
        throw new SowException(TextDisplayer.getString("no.origin", getClass()));
      }
      fileExclusion = properties.getExcludeFiles();
      if(!srcRootDir.exists()) {
        throw new SowException('\"' + origin + "\" " + TextDisplayer.getString("origin.no.exists", getClass()));
      }
    }
    // Directory exclusions apply only in reverse mode.
    return sows(srcRootDir, properties.getExcludeDirs());
  }

  public boolean sows() throws SowException
  {
    if(visitor == null) {
      sourceIsOriginal = false;
      // No target, so images and content files stay in the source tree.
      targetRootDir = null;
      srcRootDir = project.getSrcDirectory();
      if(!srcRootDir.exists())
        throw new SowException(TextDisplayer.getString("source.no.exists", getClass()));
    }
    return sows(srcRootDir);
  }

  public boolean sowsFromRepository() throws SowException
  {
    if(visitor == null) {
      sourceIsOriginal = true;
      String origin = project.getProperties().getOriginalImageRepository();
      if(origin == null)
        throw new SowException(TextDisplayer.getString("no.repository", getClass()));
      // Only this mode loads the size limits; the other modes pass whatever values these fields
      // already hold.
      maxImageWidth = project.getProperties().getMaxImageWidth();
      maxImageHeight = project.getProperties().getMaxImageHeight();
      targetRootDir = project.getSrcDirectory();
      srcRootDir = project.getRepositoryDirectory();
      if(!srcRootDir.exists())
        throw new SowException('\"' + origin + "\" " + TextDisplayer.getString("repository.no.exists", getClass()));
    }
    return sows(srcRootDir);
  }

  private boolean sows(File currentDir, Set exclusion)
  {
    if(visitor == null) {
      visitor = new SteppedDirectoryVisitor(this,
                                            new SowReverseVisitorFilter(exclusion),
                                            new SlideShowFileFilter(properties, selection));
      visitor.visitInitialization(currentDir);
    }
    return visitor.step();
  }

  private boolean sows(File currentDir)
  {
    if(visitor == null) {
      visitor = new SteppedDirectoryVisitor(this, new SlideShowFileFilter(properties, selection));
      visitor.visitInitialization(currentDir);
    }
    return visitor.step();
  }

  /**
   * Procesa el directorio si esta seleccionado. Retorna true si
   * quedan pasos por hacer en ese directorio.
   */
  public boolean doInDirectory(File currentDir, boolean selected) {
    // Unselected directories take no steps.
    return selected ? sowOneDirectory(currentDir) : false;
  }
  
  public boolean doOutDirectory(File currentDir, boolean selected) {
    return false;
  }
  
  /**
   * Runs one step for the directory. The first call loads or creates its content info, and each
   * later call processes one image. After the last image, the content file is written if anything
   * changed and the context is cleared. Returns true while steps remain.
   */
  public boolean sowOneDirectory(File directory)
  {
    boolean doInContinue = true;
    // The context tracks one directory at a time; a different directory means this is its first
    // step.
    if(!context.isInDirectory(directory))
      {
        context.directory = directory;
        context.imageDir = SlideShowDirectory.imageDirectory(directory, project.getProperties());
        if(hasTarget()) {
          // The target mirrors the source's relative path, e.g. srcRoot/a/b becomes
          // targetRoot/a/b.
          context.targetDir = FileHelper.checkDirectory(targetRootDir, FileHelper.relativePath(srcRootDir, directory));
        }
        if(context.imageDir != null)
          {
            if(hasTarget()) {
              // With a target, the content file is read from and written to the target tree.
              context.slideShowFile = new File(context.targetDir, project.getProperties().getSlideshowContentFileName());
            } else {
              context.slideShowFile = new File(directory, project.getProperties().getSlideshowContentFileName());
            }
            if(context.slideShowFile.exists())
              {
                context.contentInfo = deserializer.deserialize(context.slideShowFile);
                notifySlideShowContentReaded(context.slideShowFile);
              }
            else
              {
                // Image folder path is stored relative to the presentation directory.
                String imagesPath = FileHelper.relativePath(directory, context.imageDir);
                context.contentInfo = new SlideShowContentInfo(directory.getName(),
                                                                  imagesPath,
                                                                  properties.getThumbnailDirName());
                notifySlideshowContentCreated(directory, context.slideShowFile);
                // Default name is the relative path with separators turned into spaces, e.g.
                // "travel/rome" becomes "travel rome".
                if(!isReversing() || properties.getInfoFilePath() == null)
                  context.contentInfo.setName(FileHelper.relativePath(srcRootDir, directory).replace(File.separatorChar, ' '));
                else
                  {
                    // In reverse, name and title come from the HTML info file, and only when a
                    // query is set and the file exists.
                    File htmlFile = new File(directory, properties.getInfoFilePath());
                    String xpath = properties.getSlideshowThemeQuery();
                    if(xpath != null && htmlFile.exists())
                      {
                        context.contentInfo.setName(query.execute(htmlFile, xpath));
                      }
                    xpath = properties.getSlideshowTitleQuery();
                    if(xpath != null && htmlFile.exists())
                      {
                        context.contentInfo.getTitle().setValue(query.execute(htmlFile, xpath));
                      }
                  }
              }
          }
        else
          {
            // Aqui ya se ha detectado que el directorio no es una presentacion.
            if(isReversing())
              copyDirectoryContent(directory, context.targetDir);
            // Clearing and returning false lets the visitor move on.
            context.clear();
            doInContinue = false;
          }
      }
    else
      {
        // One image per call.
        doInContinue = readImages();
        if(!doInContinue)
          {
            // Se comprueban las imagenes que tiene el fichero de
            // informacion de la presentacion, si alguna ha pasado a
            // estar inexistente se elimina de la informacion.
            boolean removed = context.contentInfo.removeUnexistingImages();
            // Aqui se renumeran las imagenes.
            boolean renumber = context.contentInfo.resetImageNumber();
            // Rewrites only when something changed, leaving unchanged content files untouched.
            if(context.imageInfoUpdated || removed || renumber)
              {
                notifyWritingSlideshowContent(directory, context.slideShowFile);
                // An encoding already in the content info is kept; otherwise the project encoding
                // is used.
                if(context.contentInfo.getEncoding() == null)
                  serializer.setEncoding(properties.getSlideshowEncoding());
                serializer.serialize(context.slideShowFile, context.contentInfo);
                notifySlideshowContentWroten(directory, context.slideShowFile);
              }
            // Clearing lets the next directory be detected as new.
            context.clear();
          }
      }
    return doInContinue;
  }

  protected void copyDirectoryContent(File sourceDir, File targetDir)
  {
    notifyCopyingContentDir(sourceDir, targetDir);
    FileHelper.copyFiles(sourceDir, targetDir, new FileOnlyFilter(fileExclusion));
  }

  /**
   * Procesa una imagen del directorio actual en cada llamada.
   * Retorna true si quedan imagenes por procesar.
   */
  private boolean readImages()
  {
    boolean doInContinue = false;
    // Files are listed on the first image step and sorted, so images are processed in file name
    // order.
    if(context.files == null) { // nueva lectura de imagenes
      context.files = ImageFileHelper.listImageFiles(context.imageDir);
      context.fileIndex = 0;
      Arrays.sort(context.files);
      // Target image folder is created once per directory.
      if(hasTarget())
        context.targetImagesDir = SlideShowDirectory.createImageDirectory(properties, context.targetDir);
    }
    if(context.hasNextFile()) // si hay alguna imagen pendiente de acabar....
      {
        notifyReadingImage(context.directory, context.getFile());
        // Keyed by the file's short name, so an existing entry and its comment are reused.
        ImageInfo imageInfo = context.contentInfo.retrievesOrCreatesImageInfo(FileHelper.fileShortName(context.getFile().getName()));
        notifyImageReaded(context.directory, context.getFile());
        ImageData currentImage = new ImageData(context.getFile());
        // Fills a missing comment from the image's user comment, or else the project default.
        if(!imageInfo.hasComment())
          {
            String comment = currentImage.getUserComment();
            imageInfo.setStringValue(comment != null && comment.length() != 0 ? comment : properties.getDefaultImageComment());
          }
        // Actualiza la informacion de la imagen.
        context.imageInfoUpdated = readImageInfo(imageInfo, currentImage, maxImageWidth, maxImageHeight) ||
          context.imageInfoUpdated;
        // Marks the image present so removeUnexistingImages keeps it.
        imageInfo.setImageExist(true);
        if(hasTarget() && hasImageInRepository() && properties.isImportImage()) {
          File targetFile = targetFile(imageInfo, context.targetImagesDir);
          // Resize or copy only when FileHelper reports the target out of sync with the source
          // image.
          if(FileHelper.isOutOfSync(currentImage.getFile(), targetFile))
            resizeOrCopy(imageInfo, currentImage, context.targetImagesDir, targetFile);
        }
        if(isReversing()) {
          if(hasPathToHtml()) {
            // In reverse, the HTML comment overrides the one set above.
            imageInfo.setStringValue(retrieveComment(context.directory, imageInfo.getFileName()));
          }
          // Listeners are told only when copyFile returns true.
          if(FileHelper.copyFile(context.getFile(), new File(context.targetImagesDir, context.getFile().getName())))
            notifyCopyingImage(context.targetImagesDir, context.getFile());
        }
        context.fileIndex++;
        // False after the last image, which makes sowOneDirectory write the content file.
        doInContinue = context.hasNextFile();
      }
    return doInContinue;
  }

  private String retrieveComment(File currentDir, String name)
  {
    // Stays empty when the image has no HTML page.
    String comment = "";
    // Page is <htmlPath>/<name>.html under the current directory.
    File htmlFile = new File(new File(currentDir, properties.getHtmlPath()), name + ".html");
    if(htmlFile.exists()) {
      comment = query.execute(htmlFile, properties.getImageCommentQuery());
    }
    return comment;
  }

  private void notifySlideshowContentCreated(File dir, File file)
  {
    DirectoryActionEvent event = new DirectoryActionEvent(this, dir, file);
    // Every listener must implement SowEventListener, or this cast throws ClassCastException.
    Iterator l = listeners.iterator();
    while(l.hasNext())
      ((SowEventListener) l.next()).slideshowContentCreated(event);
  }

  private void notifySlideShowContentReaded(File dir)
  {
    DirectoryActionEvent event = new DirectoryActionEvent(this, dir);
    Iterator l = listeners.iterator();
    while(l.hasNext())
      ((SowEventListener) l.next()).slideshowContentReaded(event);
  }

  private void notifyReadingImage(File dir, File file)
  {
    DirectoryActionEvent event = new DirectoryActionEvent(this, dir, file);
    Iterator l = listeners.iterator();
    while(l.hasNext())
      ((SowEventListener) l.next()).readingImage(event);
  }

  private void notifyImageReaded(File dir, File file)
  {
    DirectoryActionEvent event = new DirectoryActionEvent(this, dir, file);
    Iterator l = listeners.iterator();
    while(l.hasNext())
      ((SowEventListener) l.next()).imageReaded(event);
  }

  /**
   * Clearing context and visitor makes the next sows call start a fresh walk and redo its setup.
   */
  public void stop()
  {
    super.stop();
    context.clear();
    visitor = null;
  }
}
