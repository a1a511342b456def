/*
 * On any click, shows the frame's no-repository popup menu next to the clicked component.
 */
package org.ralbevik.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NoRepositoryPopupListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   NoRepositoryPopupListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      Component c = (Component) e.getSource();
      // The menu opens 10 pixels right of and 5 pixels above the click point, in the source
      // component's coordinates.
      ralbeVik.getNoRepositoryPopupMenu().show(c, e.getX() + 10, e.getY() - 5);
    }
}
