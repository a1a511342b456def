package org.ralbevik.gui.worker;

/**
 * This interface controls a process and is notified when it finishes
 */
public interface ProcessLauncher {
  /** Launch the process */
  public void performStart();
  /** Stop the process */
  public void performStop();
  /** Pause the process or restart the paused process */
  public void performPauseRestart();
  /** Set the process as finished */
  public void processFinished(SwingWorker worker, long time, boolean completed);
}
