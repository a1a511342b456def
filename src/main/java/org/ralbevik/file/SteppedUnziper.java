/*
 * Extracts a zip archive one small action per step call, reporting to an optional UnzipObserver.
 * The constructor opens the archive and counts its entries, and the first step fetches the first
 * entry. A directory entry then takes one step; a file entry takes one step to open its streams,
 * one per chunk of up to FileHelper.BUFFER bytes, and one to close them. entryNumber counts
 * finished entries and decides when the archive is done.
 */
package org.ralbevik.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class SteppedUnziper {
    private File   archive;
    private File   destination;

    private UnzipObserver observer;

    private BufferedOutputStream dest = null;
    private BufferedInputStream is = null;
    private ZipEntry entry = null;

    private ZipFile zipfile = null;
    private Enumeration enumeration = null;

    private int entryNumber = -1;
    private int entriesCount = 0;
    private int count       = -1;
    /**
     * Bytes of the current entry written so far; -1 after stop, which makes entryProgression
     * return -1.
     */
    private long entryPosition;

    private byte[] data = new byte[FileHelper.BUFFER];
    private FileOutputStream fos;
    /**
     * Directories already created, so mkdirs runs once per path.
     */
    private Set dirs = new HashSet();

    public SteppedUnziper(File archive) throws ZipException, IOException {
        this(archive, new File(System.getProperty("user.dir")));
    }

    public SteppedUnziper(File archive, File destination) throws ZipException,
        IOException {

        this.archive     = archive;
        this.destination = destination;

        this.zipfile = new ZipFile(archive);
        this.entriesCount = zipfile.size();
        this.entryNumber = 0;
    }

    public File getArchive() {
        return archive;
    }

    public File getDestination() {
        return destination;
    }

    public UnzipObserver getObserver() {
        return observer;
    }

    public synchronized void setObserver(UnzipObserver observer) {
        this.observer = observer;
    }


    public int getEntryNumber() {
        return entryNumber;
    }

    public int getEntriesCount() {
        return entriesCount;
    }

    /**
     * Three of 12 entries done gives 25.0.
     */
    public double archiveProgression() {
        return ((double) entryNumber) / ((double) getEntriesCount()) * 100.;
    }

    public long getEntrySize() {
        return entry != null ? entry.getSize() : -1;
    }

    public long getEntryPosition() {
        return entryPosition;
    }

    /**
     * Percentage of the current entry written, measured against ZipEntry.getSize, or -1 with no
     * entry or after stop.
     */
    public double entryProgression() {
        if (entry != null && entryPosition != -1)
            return ((double) entryPosition) / ((double) getEntrySize()) * 100.;
        else return -1;
    }

    public synchronized boolean step() throws IOException {

        // The enumeration is created on the first step; an archive with no entries is closed at
        // once and reported by returning false.
        if (enumeration == null && entryNumber == 0) {
            enumeration = zipfile.entries();
            if (enumeration.hasMoreElements()) {
                destination.mkdirs();
                entry = (ZipEntry) enumeration.nextElement();
                return true;
            } else {
                zipfile.close();
                return false;
            }
        } else if (entryNumber < getEntriesCount()) {
            // A directory entry is created if new and finished in a single step, then the next
            // entry is fetched, or entry becomes null after the last one.
            if (entry.isDirectory()) {
                // Both branches reject with an IOException any entry whose canonical path is not
                // under the destination's canonical path, such as a name whose ../ segments climb
                // above it; Path.startsWith compares whole name elements.
                File f = new File(destination, entry.getName());
                // Refuse entries that would be created outside the destination
                if (!f.getCanonicalFile().toPath().startsWith(destination.getCanonicalFile().toPath())) {
                    throw new IOException("Entry outside destination: " + entry.getName());
                }
                if (!dirs.contains(f)) {
                    f.mkdirs();
                    dirs.add(f);
                }
                entryNumber++;
                notifyArchiveProgress();
                entry = enumeration.hasMoreElements() ? (ZipEntry) enumeration
                    .nextElement() : null;
                return true;
            } else {
                // dest null means the current file entry is not open yet, so this step creates its
                // parent directories and streams and resets entryPosition to 0.
                if (dest == null) {
                    File f = new File(destination, entry.getName());
                    // Refuse entries that would be written outside the destination
                    if (!f.getCanonicalFile().toPath().startsWith(destination.getCanonicalFile().toPath())) {
                        throw new IOException("Entry outside destination: " + entry.getName());
                    }
                    File parent = f.getParentFile();
                    if (!dirs.contains(parent)) {
                        parent.mkdirs();
                        dirs.add(parent);
                    }

                    is = new BufferedInputStream(zipfile.getInputStream(entry));
                    count = -1;
                    entryPosition = 0;

                    fos = new FileOutputStream(f);
                    dest = new BufferedOutputStream(fos);
                    notifyEntryProgress();

                    return true;
                } else if (entryPosition < getEntrySize()) {
                    count = is.read(data, 0, FileHelper.BUFFER);
                    dest.write(data, 0, count);
                    entryPosition += count;
                    notifyEntryProgress();
                    return true;
                } else if (entryPosition == getEntrySize()) {
                    dest.flush();
                    dest.close();
                    dest = null;
                    is.close();
                    is = null;
                    notifyEntryDone();
                    entryNumber++;
                    notifyArchiveProgress();

                    entry = enumeration.hasMoreElements() ? (ZipEntry) enumeration
                        .nextElement() : null;

                    return true;

                } else
                    return false;
            }
        } else {
            // Reached once entryNumber equals entriesCount.
            notifyArchiveDone();
            zipfile.close();
            return false;
        }
    }

    /**
     * Acts only while entries remain: it sets entryNumber to the count, closes open streams and
     * the archive, and notifies interruption.
     */
    public synchronized void stop() throws IOException {
        if (entryNumber != -1 && entryNumber < getEntriesCount()) {
            entryNumber = getEntriesCount();
            entryPosition = -1;
            closeAll();
            notifyInterruptionToObserver();
        }
    }

    private void closeAll() throws IOException {
        if (is != null)   is.close();
        if (dest != null) dest.close();
        zipfile.close();
    }

    private void notifyInterruptionToObserver() {
        if (observer != null)
            observer.archiveInterrupted(this);

    }

    private void notifyArchiveDone() {
        if (observer != null)
            observer.archiveDone(this);
    }

    private void notifyEntryDone() {
        if (observer != null)
            observer.entryDone(this);
    }

    private void notifyArchiveProgress() {
        if (observer != null)
            observer.archiveProgress(this);
    }

    private void notifyEntryProgress() {
        if (observer != null)
            observer.entryProgress(this);
    }

}
