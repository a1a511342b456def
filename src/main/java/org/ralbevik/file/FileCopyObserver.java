/*
 * Receives progress, completion and interruption callbacks from a stepped copy.
 */
package org.ralbevik.file;

public interface FileCopyObserver {
    void copyProgress   (SteppedFileCopier spc);
    void copyDone       (SteppedFileCopier spc);
    void copyInterrupted(SteppedFileCopier spc);
}
