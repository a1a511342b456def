/*
 * Runs the RalbeVik frame's clean on a single left click, but only while the clicked component is
 * enabled.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class CleanButtonClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   CleanButtonClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      // The event source must be a JComponent; any other source makes this cast throw
      // ClassCastException.
      if (((JComponent) e.getSource()).isEnabled()) {
         if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
            ralbeVik.performClean();
         }
      }
   }
}
