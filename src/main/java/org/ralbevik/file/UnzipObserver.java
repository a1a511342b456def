/*
 * Receives per-entry and whole-archive progress, completion and interruption callbacks from a
 * stepped unzip.
 */
package org.ralbevik.file;

public interface UnzipObserver {
    void archiveProgress(SteppedUnziper sot);
    void archiveDone(SteppedUnziper sot);
    void archiveInterrupted(SteppedUnziper sot);

    void entryProgress(SteppedUnziper sot);
    void entryDone(SteppedUnziper sot);
}
