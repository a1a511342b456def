/*
 * On any click, opens the frame's selected-slideshow dialog with the frame's current
 * linked-slideshow selection; Main supplies both.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectedSlideshowClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   SelectedSlideshowClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      Main.get().getRalbeVik().getSelectedSlideshowDialog().open(Main.get().getRalbeVik().getLinkedSlideshowSelection());
   }
}
