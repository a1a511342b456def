/*
 * Runs the RalbeVik frame's sow on a single left click, but only while the clicked component is
 * enabled.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class SowButtonClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   SowButtonClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      if (((JComponent) e.getSource()).isEnabled()) {
         // Only a click count of exactly 1 passes, so the second event of a double click does not
         // sow again.
         if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
            ralbeVik.performSow();
         }
      }
   }
}
