package org.ralbevik.gui.examples;

import java.io.IOException;

import org.ralbevik.gui.worker.SwingWorker;

/**
 * Runs the steps of a {@link SteppedHttpUploader}.
 */
public class SwingHttpUploader extends SwingWorker
{
    private  SteppedHttpUploader uploqder;
    
    public SwingHttpUploader( SteppedHttpUploader uploqder )
    {
        this.uploqder= uploqder;
    }
    
    /**
     * Runs a single step. An IOException is printed and reported as false, the same result as a
     * finished download.
     */
    public boolean construct()
    {
        try
        {
            return uploqder.step();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
