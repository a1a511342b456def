/*
 * Lets the worker drive a SteppedUnziper one step at a time: each construct call runs one unziper
 * step and returns that step's boolean result.
 */
package org.ralbevik.gui.examples;

import java.io.IOException;

import org.ralbevik.file.SteppedUnziper;
import org.ralbevik.gui.worker.SwingWorker;

/**
 * Runs the steps of a {@link SteppedUnziper}.
 */
public class SwingInstaller extends SwingWorker
{
    private  SteppedUnziper unziper;
    
    public SwingInstaller( SteppedUnziper unziper )
    {
        this.unziper= unziper;
    }
    
    public boolean construct()
    {
        try
        {
            return unziper.step();
        }
        catch (IOException e)
        {
            // The IOException is printed and turned into false, so the caller cannot tell a
            // failure from a step that returned false.
            e.printStackTrace();
            return false;
        }
    }
}
