/*
 * Gives empty bodies to the sow-specific callbacks on top of ProduceEventAdapter. A listener can
 * extend this class and override only the events it cares about, rather than implementing every
 * method of SowEventListener.
 */
package org.ralbevik.produce.sow;

import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.produce.ProduceEventAdapter;

public class SowEventAdapter
    extends ProduceEventAdapter
    implements SowEventListener {

  public void readingImage(DirectoryActionEvent event) {}
  public void imageReaded(DirectoryActionEvent event) {}
  public void writingSlideshowContent(DirectoryActionEvent event) {}
  public void slideshowContentWroten(DirectoryActionEvent event) {}
  public void creatingThumbnail(DirectoryActionEvent event) {}
  public void slideshowContentReaded(DirectoryActionEvent event) {}
  public void slideshowContentCreated(DirectoryActionEvent event) {}
  public void readingThumbnail(DirectoryActionEvent event) {}
}
