package org.ralbevik.gui.examples;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stepped http download of an URL into a destination file.
 * Each call to {@link #step()} opens the connection or transfers one buffer.
 * 
 * TODO do not use shared buffer 
 * TODO manage http error (exemple of 404 errors) 
 */
public class SteppedHttpUploader
{
    private static int BUFFER = 2048;
    private URL urlObject;
    private File destination;
    private byte data[] = new byte[BUFFER];

    private int progression = -1;
    private int size = -1;

    private HttpURLConnection cnx = null;
    private InputStream in = null;
    private OutputStream out = null;

    private HttpUploaderObserver observer;

    public SteppedHttpUploader(String url, File destination)
            throws MalformedURLException
    {
        this.urlObject = new URL(url);
        this.destination = destination;
    }

    /**
     * @return Returns the progression.
     */
    public int getProgression()
    {
        return progression;
    }

    /**
     * @return Returns the size.
     */
    public int getSize()
    {
        return size;
    }

    public double progression()
    {
        if (size != -1 && progression != -1)
        {
            // Gives the percentage of bytes written so far. For example, 512 of 2048 bytes gives
            // 25.0. Returns -1 before the first step, or when the server reported no content
            // length.
            return ((progression * (double) 100) / size);
        }
        return -1;
    }

    /**
     * @return Returns the observer.
     */
    public HttpUploaderObserver getObserver()
    {
        return observer;
    }

    /**
     * @param observer
     *            The observer to set.
     */
    public void setObserver(HttpUploaderObserver observer)
    {
        this.observer = observer;
    }

    /**
     * Performs one unit of work and returns true while more steps remain. The first call connects,
     * stores the content length in size and opens the destination file. Each later call copies at
     * most one buffer of 2048 bytes. At the end of a stream of unknown length, size becomes the
     * bytes read. The call that finds progression equal to size closes both streams, disconnects
     * and returns false.
     */
    public boolean step() throws IOException
    {

        if (cnx == null)
        {
            cnx = (HttpURLConnection) urlObject.openConnection();

            cnx.setRequestMethod("GET");

            cnx.connect();

            size = cnx.getContentLength();
            in = new BufferedInputStream(cnx.getInputStream());

            out = new BufferedOutputStream(new FileOutputStream(destination));
            // Progression is set only once both streams are open, so progression() reports -1
            // until then.
            progression = 0;
            notifyProgress();
            return true;
        }
        else if (in != null)
        {
            if (size == -1 || progression < size)
            {
                int read = in.read(data);
                if (read == -1)
                {
                    if (size != -1)
                    {
                        throw new EOFException("Stream ended before the announced content length");
                    }
                    size = progression;
                    return true;
                }
                out.write(data, 0, read);
                progression += read;
                notifyProgress();
                return true;
            }
            else if (progression == size)
            {
                out.close();
                in.close();
                cnx.disconnect();

                notifyDone();
                return false;
            }
        }
        return false;
    }

    /**
     * Closes whichever streams are still open and tells the observer the transfer was interrupted.
     * A failure while closing is only printed.
     */
    public synchronized void stop()
    {
        try
        {
            if (out != null)
            {
                out.close();
                out = null;
            }
            if (in != null)
            {
                in.close();
                in = null;
            }
            if (cnx != null)
            {
                cnx.disconnect();
            }

            notifyInterrupted();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void notifyProgress()
    {
        if (observer != null)
        {
            observer.uploadProgress(this);
        }
    }

    private void notifyDone()
    {
        if (observer != null)
        {
            observer.uploadDone(this);
        }
    }

    private void notifyInterrupted()
    {
        if (observer != null)
        {
            observer.uploadInterrupted(this);
        }
    }
}
