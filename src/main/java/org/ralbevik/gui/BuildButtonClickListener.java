/*
 * Runs the RalbeVik frame's build on a single left click, but only while the clicked component is
 * enabled.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class BuildButtonClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   BuildButtonClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      if (((JComponent) e.getSource()).isEnabled()) {
         // The second event of a double click has a click count of 2, so a double click starts
         // only one build.
         if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
            ralbeVik.performBuild();
         }
      }
   }
}
