package org.ralbevik.gui.worker;

/**
 * This class provides a method launching a callback on a ProcessLauncher.
 */
public abstract class AbstractWorker extends SwingWorker {

  private ProcessLauncher launcher;

  public void setLauncher(ProcessLauncher launcher) {
    this.launcher = launcher;
  }

  public ProcessLauncher getLauncher() {
    return launcher;
  }

  public void finished() {
    if (launcher != null) {
      // Completion is reported as true unless interrupt(true) requested a stop.
      launcher.processFinished(this, getTime(), !stop);
    }
  }

}
