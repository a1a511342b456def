/*
 * Asks the RalbeVik frame to open its link-manages dialog on a single left click, but only while
 * the clicked component is enabled.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class OpenLinkManagesClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   OpenLinkManagesClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      if (((JComponent) e.getSource()).isEnabled()) {
         // Other buttons are ignored, and the second event of a double click, with a count of 2,
         // opens nothing more.
         if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
            ralbeVik.performOpenLinkManagesDialog();
         }
      }
   }
}
