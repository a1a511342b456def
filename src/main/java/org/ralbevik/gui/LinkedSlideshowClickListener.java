/*
 * On any click, opens the linked-slideshow dialog of the frame reached through Main and passes it
 * the current project's linked slideshows.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinkedSlideshowClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   LinkedSlideshowClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      Main.get().getRalbeVik().getLinkedSlideshowDialog().open(Main.get().getCurrentProject().getLinkedSlideshows());
   }
}
