/*
 * Shows NewRepositoryProjectDialog and, only when it returns 0, copies the properties file into
 * the project and stores the repository's absolute path under "repository.root.dir". It then saves
 * the properties, opens the project and starts editing at "repository.properties". Other return
 * values do nothing. An IOException is only printed, and the project is not opened.
 */
package org.ralbevik.gui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVik;
import org.ralbevik.gui.project.repository.NewRepositoryProjectDialog;
import org.ralbevik.project.SlideShowProperties;

/**
 * A linked to image repository action.
 */
public class NewRepositoryProjectAction implements ActionListener {

  private RalbeVik ralbeVik;

  /**
   * <code>NewRepositoryProjectAction</code> constructor.
   * @param ralbeVik
   */
  public NewRepositoryProjectAction(RalbeVik ralbeVik) {
    this.ralbeVik = ralbeVik;
  }

  /**
   * {@inheritDoc}
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent event) {
    // No preset directory, with kind -1.
    actionPerformed(null, -1);
  }

  public void actionPerformed(File diretory, int dirKind) {
    NewRepositoryProjectDialog newProjectDialog = new NewRepositoryProjectDialog(ralbeVik);
    int option = newProjectDialog.showDialog(diretory, dirKind);
    switch (option) {
    case 0:
      try {
        SlideShowProperties.copyPropertiesFileFor(newProjectDialog.getProjectLocation());
        SlideShowProperties properties = new SlideShowProperties();
        properties.loadProperties(newProjectDialog.getProjectLocation());
        // An absolute path, unlike src.root.dir, which NewProjectAction stores as a bare name. The
        // dialog must return a non-null repository location here.
        properties.setValue("repository.root.dir", newProjectDialog.getRepositoryLocation().getAbsolutePath());
        properties.saveProperties();
        ralbeVik.openProject(newProjectDialog.getProjectLocation());
        Main.get().editProperties("repository.properties");
      } catch (IOException e) {
        e.printStackTrace();
      }
      break;
    }
  }
}
