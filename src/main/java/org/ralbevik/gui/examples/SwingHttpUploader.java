/*
 * Lets the worker drive a SteppedHttpUploader one step at a time: each construct call performs one
 * step and returns whether more steps remain.
 */
package org.ralbevik.gui.examples;

import java.io.IOException;

import org.ralbevik.gui.worker.SwingWorker;

/**
 * Runs the steps of a {@link SteppedHttpUploader}.
 */
public class SwingHttpUploader extends SwingWorker
{
    private  SteppedHttpUploader uploader;
    
    public SwingHttpUploader( SteppedHttpUploader uploader )
    {
        this.uploader= uploader;
    }
    
    public boolean construct()
    {
        try
        {
            return uploader.step();
        }
        catch (IOException e)
        {
            // A failed step is printed and reported as false, the same value a finished transfer
            // returns.
            e.printStackTrace();
            return false;
        }
    }
}
