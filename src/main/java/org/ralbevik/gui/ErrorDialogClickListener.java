/*
 * Opens the error dialog held by the frame's editor manager on any click, without checking the
 * button, click count or enabled state.
 */
package org.ralbevik.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ErrorDialogClickListener extends MouseAdapter {

   private final RalbeVik ralbeVik;

   ErrorDialogClickListener(RalbeVik ralbeVik) {
      this.ralbeVik = ralbeVik;
   }

   public void mouseClicked(MouseEvent e) {
      ralbeVik.editorManager.getErrorDialog().open();
   }
}
