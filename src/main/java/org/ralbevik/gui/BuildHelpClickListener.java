/*
 * Opens the help under the key "build" on any click, whatever the button, click count or enabled
 * state.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BuildHelpClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   BuildHelpClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      Help.open("build");
   }
}
