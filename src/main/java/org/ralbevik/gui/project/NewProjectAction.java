/*
 * Shows NewProjectDialog and carries out the option code it returns. The project location, source
 * directory and other values are read from the dialog after it closes. Most branches copy the
 * properties file into the project, open the project and start property editing. One variant also
 * records the source root, another first moves the project's directories into the source
 * directory, and two hand off to repository project creation.
 */
package org.ralbevik.gui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVik;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.project.basic.NewProjectDialog;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.project.SlideShowProperties;

/**
 * A project new action class.
 */
public class NewProjectAction implements ActionListener {

  private RalbeVik ralbeVik;


  /**
   * <code>NewProjectAction</code> constructor.
   * @param ralbeVik
   */
  public NewProjectAction(RalbeVik ralbeVik) {
    this.ralbeVik = ralbeVik;
  }

  /**
   * {@inheritDoc}
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent event) {
    // A null directory opens the dialog with no preset location.
    actionPerformed((File) null);
  }

  public void actionPerformed(File directory) {
    NewProjectDialog newProjectDialog = new NewProjectDialog(ralbeVik);
    int newOption = newProjectDialog.showDialog(directory);
    // Codes not listed here do nothing.
    switch (newOption) {
    case -1:
    case 0:
      // The properties file is copied before the project is opened.
      SlideShowProperties.copyPropertiesFileFor(newProjectDialog.getProjectLocation());
      ralbeVik.openProject(newProjectDialog.getProjectLocation());
      Main.get().editProperties();
      break;
    case 10:
      // open the project with the chosen source directory as root
      try {
        SlideShowProperties.copyPropertiesFileFor(newProjectDialog.getProjectLocation());
        SlideShowProperties properties = new SlideShowProperties();
        properties.loadProperties(newProjectDialog.getProjectLocation());
        // Stores only the directory name, e.g. /photos/trip/src is saved as "src", so it is
        // resolved relative to the project location.
        properties.setValue("src.root.dir", newProjectDialog.getSrcDirectory().getName());
        properties.saveProperties();
        ralbeVik.openProject(newProjectDialog.getProjectLocation());
        Main.get().editProperties();
      } catch (IOException e) {
        e.printStackTrace();
        RalbeVikUI.showErrorMessage(e.getMessage(), TextDisplayer.getString("title", NewProjectDialog.class));
      }
      break;
    case 11:
      // move the project's directories into the source directory
      File srcDir = newProjectDialog.getSrcDirectory();
      // Created if it is missing. The loop below skips it, so it is never moved into itself.
      if (!srcDir.exists()) {
        srcDir.mkdir();
      }
      File[] dirs = FileHelper.listDirectories(newProjectDialog.getProjectLocation());
      // Each rename result is ANDed in and the loop keeps going after a failure. With three
      // directories where the second rename fails, the first and third are moved, the error is
      // shown and the project is not opened.
      boolean moved = true;
      for(int i = 0; i < dirs.length; i++) {
        if (!dirs[i].equals(srcDir))
          moved &= dirs[i].renameTo(new File(srcDir, dirs[i].getName()));
      }
      if (!moved) {
        RalbeVikUI.showErrorMessage(TextDisplayer.getString("project.src.dir.not.moved", NewProjectDialog.class),
            TextDisplayer.getString("title", NewProjectDialog.class));
        break;
      }
      SlideShowProperties.copyPropertiesFileFor(newProjectDialog.getProjectLocation());
      ralbeVik.openProject(newProjectDialog.getProjectLocation());
      Main.get().editProperties();
      break;
    case 12:
      // Cases 12 and 13 differ only in the int passed to performNewRepositoryProject.
      ralbeVik.performNewRepositoryProject(newProjectDialog.getProjectLocation(), 0);
      break;
    case 13:
      ralbeVik.performNewRepositoryProject(newProjectDialog.getProjectLocation(), 1);
      break;
    }
  }
}
