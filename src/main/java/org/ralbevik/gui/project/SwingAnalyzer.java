package org.ralbevik.gui.project;

import org.ralbevik.gui.worker.SwingWorker;

/**
 * Class to manage project's analyze.
 */
public class SwingAnalyzer extends SwingWorker {

  private AbstractNewProjectDialog newProjectDialog;

  /**
   * <code>SwingAnalyzer</code> constructor.
   * @param newProjectDialog the calling new project dialog.
   */
  public SwingAnalyzer(AbstractNewProjectDialog newProjectDialog) {
    this.newProjectDialog = newProjectDialog;
  }

  /**
   * Do the analyze job of a project.
   */
  public boolean construct() {
    // The whole analyse is delegated to the dialog. Its boolean result is this worker's return
    // value.
    return newProjectDialog.performAnalyse();
  }

}
