package org.ralbevik.produce.sow;

import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.produce.ProduceEventListener;

/**
 * Interfaz para objetos informados durante los eventos del proceso
 * Sow, ademas de los eventos de produccion.
 * <ul>
 * <li>slideshowContentCreated cuando se crea un objeto SlideShowContentInfo</li>
 * <li>slideshowContentReaded cuando se lee un fichero de contenido</li>
 * <li>readingImage cuando se comienza a leer una imagen</li>
 * <li>imageReaded cuando se ha leido la imagen</li>
 * </ul>
 */
public interface SowEventListener extends ProduceEventListener {
  /**
   * Sower sends readingImage and then imageReaded for each image, both before the image data is
   * loaded.
   */
  void readingImage(DirectoryActionEvent event);
  void imageReaded(DirectoryActionEvent event);
  void slideshowContentCreated(DirectoryActionEvent event);
  void slideshowContentReaded(DirectoryActionEvent event);
}
