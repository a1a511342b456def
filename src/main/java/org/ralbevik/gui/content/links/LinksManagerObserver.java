package org.ralbevik.gui.content.links;

import org.ralbevik.data.content.SlideShowContentInfo;

/**
 * Called when a change in linked slideshows occured.
 */
public interface LinksManagerObserver {
  /**
   * Receives the slideshows whose links were changed, passed together as one array.
   */
  void linksChanged(SlideShowContentInfo[] slideshows);
}
