/*
 * Calls ShowHelper.performShow on a single left click, but only while the clicked component is
 * enabled.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.ralbevik.gui.util.ShowHelper;

class HelpButtonClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   HelpButtonClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      if (((JComponent) e.getSource()).isEnabled()) {
         // Button 1 is the left button; the second event of a double click carries a click count
         // of 2 and does nothing here.
         if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
            ShowHelper.performShow();
         }
      }
   }

}
