package org.ralbevik.gui.build;

import org.ralbevik.gui.worker.SwingWorker;
import org.ralbevik.produce.build.BuildException;
import org.ralbevik.produce.build.Builder;

/**
 * Extension of SwingWorker to perform a build in a separate thread.
 */

public class SwingBuilder extends SwingWorker {

    private Builder builder;

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Runs on the worker thread, and setBuilder must be called before start. A BuildException is
     * printed and reported as an incomplete build (false).
     */
    public boolean construct() {
        try {
            return builder.build();
        } catch (BuildException e) {
            e.printStackTrace();
            return false;
        } 
    }
}
