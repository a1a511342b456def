package org.ralbevik.gui.worker;

import javax.swing.SwingUtilities;

/**
 * SwingWorker executes a lengthy task in a
 * different thread, with calls on Swing objects made on
 * the event-dispatching thread.
 */
public abstract class SwingWorker {
  protected ThreadVar threadVar;
  protected ProcessLauncher launcher;

  protected volatile boolean stop;
  protected volatile boolean inPause;
  protected volatile boolean inProgress;

  protected long time;
  protected long timeInPause;
  protected long totalInPause;


  /**
   * Class to maintain reference to current worker thread
   * under separate synchronization control.
   */
  protected static class ThreadVar {
    private Thread thread;

    public ThreadVar(Thread t) {
      thread = t;
    }

    public synchronized Thread get() {
      return thread;
    }

    public synchronized void clear() {
      thread = null;
    }
  }


  /**
   * Create the worker thread; it is started by start().
   */
  public SwingWorker() {
    final Runnable doConstruct;
    Thread t;

    doConstruct = createDoConstruct();

    t = new Thread(doConstruct);
    threadVar = new ThreadVar(t);
  }

  public void setLauncher(ProcessLauncher launcher) {
    this.launcher = launcher;
  }

  public ProcessLauncher getLauncher() {
    return launcher;
  }

  public synchronized boolean isInPause() {
    return this.inPause;
  }

  /**
   * Compute the value to be returned by the process.
   *
   * @return Return true if you want to relaunch construct
   */
  public abstract boolean construct();
  
  /**
   * Process the result of the construct.
   */
  public void finished() {
    if (launcher != null) {
      launcher.processFinished(this, getTime(), !stop);
    }
  }


  public void interrupt(boolean end) {
    Thread t = threadVar.get();
    
    if (t!=null) { 
      if (end) {
        this.stop = end; 
      } else {
        // Each non-ending call toggles pause; resuming adds the paused span to totalInPause.
        inPause = !inPause;
        if (inPause) {
          timeInPause = System.currentTimeMillis();
        } else {
          totalInPause += System.currentTimeMillis() - timeInPause;
        }
      }
    }
    
    // Once stopped, the thread reference is dropped, so start() no longer launches it.
    if (stop) {
      threadVar.clear();
    }
  }

  public long getTime() {
    return time;
  }

  /**
   * Create the runnable that wraps the construct() method call
   * 
   * @return The runnable to use
   */
  protected Runnable createDoConstruct() {
    final Runnable doFinished;
    final Runnable doConstruct;

    doFinished = new Runnable() { 
      public void run() { 
        finished(); 
      } 
    };
    
    doConstruct = new Runnable() {
      public void run() {
        inProgress = true;
        try {
          while(inProgress && !stop) {
            if(inPause) {
              try {
                // While paused, poll every half second instead of calling construct().
                Thread.sleep(500);
              } catch (InterruptedException ex) {}
            }
            else {
              inProgress = construct();
            }
          }
          // Save time
          time = System.currentTimeMillis() - time - totalInPause;
        } finally {
          // Clearing the reference makes later start() calls do nothing, so each worker runs once.
          threadVar.clear();
        }

        // finished() runs on the event-dispatching thread, after time has been stored.
        SwingUtilities.invokeLater(doFinished);
      }
    };
    return doConstruct;
  }
  
  /**
   * Initialize the parameter before starting the thread
   */
  protected void initialize() {
    time = System.currentTimeMillis();
    totalInPause = 0;
    inProgress = true;
    inPause = false;
    stop = false;
  }

  /**
   * Start the worker thread.
   */
  public void start() {
    Thread t = threadVar.get();
    if(t != null) {
      // Flags and the start timestamp must be set before the thread reads them.
      initialize();
      t.start();
    }
  }

}
