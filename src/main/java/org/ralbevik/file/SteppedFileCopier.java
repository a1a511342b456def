/*
 * Copies one file in increments, one action per step call, reporting to an optional
 * FileCopyObserver. The first step opens the source and a temporary file in the target's
 * directory. Later steps each move up to FileHelper.BUFFER bytes, and the step that finds position
 * equal to size renames the temporary file onto the target and copies the source's modification
 * time. step returns false once the copy is finished or stopped.
 */
package org.ralbevik.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class SteppedFileCopier {
    private File fileIn;
    private File fileOut;
    private File tmpFile;


    private FileChannel inChannel  = null;
    private FileChannel outChannel = null;

    /**
     * Source length read at construction; the copy is finished when position reaches it.
     */
    private long           size;
    private long           position;
    private FileCopyObserver observer;

    public SteppedFileCopier(File fileIn, File fileOut) {
        this.fileIn  = fileIn;
        this.fileOut = fileOut;
        this.size    = fileIn.length();
        this.position = -1;
    }

    public File getFileIn() {
        return fileIn;
    }

    public File getFileOut() {
        return fileOut;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Returns -1 before the first step; 512 of 2048 bytes gives 25.0.
     */
    public double progression() {
        if (position == -1) return -1;
        return ( (double) position) / ( (double) size) * 100.;
    }

    public long getSize() {
        return size;
    }

    public FileCopyObserver getObserver() {
        return observer;
    }

    public synchronized void setObserver(FileCopyObserver observer) {
        this.observer = observer;
    }

    public boolean step() throws IOException {
        if (position < 0) {
            try {
                this.inChannel = new FileInputStream(fileIn).getChannel();
                tmpFile = File.createTempFile("tmp", FileHelper.fileNameExtention(fileOut.getName()),
                                              fileOut.getParentFile());
                this.outChannel = new FileOutputStream(tmpFile).getChannel();
            } catch (IOException e) {
                // A failed open closes any channel already opened and deletes a created temporary
                // file before rethrowing, which leaves position at -1.
                closeAll();
                if (tmpFile != null) tmpFile.delete();
                tmpFile = null;
                throw e;
            }
            this.position = 0;
            notifyProgressToObserver();
            return true;
        } else if (position < size) {
            // transferTo may move fewer bytes than asked, so calls continue until position reaches
            // size; zero bytes at the source's end means it shrank.
            long moved = inChannel.transferTo(position, FileHelper.BUFFER, outChannel);
            if (moved == 0 && position >= inChannel.size())
                throw new IOException("Source file shrank during copy: " + fileIn);
            this.position += moved;
            notifyProgressToObserver();
            return true;
        } else if (position == size) {
            synchronized (this) {
                // tmpFile is cleared after the rename and by stop, so any later call here returns
                // false.
                if (tmpFile == null) return false;
                closeAll();
                boolean renamed = tmpFile.renameTo(fileOut);
                if (!renamed) tmpFile.delete();
                tmpFile = null;
                if (!renamed) {
                    notifyInterruptionToObserver();
                    throw new IOException("Cannot rename temporary file to " + fileOut);
                }
                fileOut.setLastModified(fileIn.lastModified());
                notifyDoneToObserver();
            }
            return false;
        } else
            return false;
    }

    /**
     * Acts only mid-copy: moving position to size sends later steps to the final branch, where the
     * null tmpFile makes them return false.
     */
    public synchronized void stop() throws IOException {
        if (position != -1 && position < size) {
            position = size;
            closeAll();
            tmpFile.delete();
            tmpFile = null;
            notifyInterruptionToObserver();
        }
    }

    private void closeAll() throws IOException {
        if (inChannel != null) {
            inChannel.close();
            inChannel = null;
        }
        if (outChannel != null) {
            outChannel.close();
            outChannel = null;
        }
    }


    private void notifyProgressToObserver() {
        if (observer != null) observer.copyProgress(this);
    }

    private void notifyDoneToObserver() {
        if (observer != null) observer.copyDone(this);
    }

    private void notifyInterruptionToObserver() {
        if (observer != null) observer.copyInterrupted(this);
    }

}
