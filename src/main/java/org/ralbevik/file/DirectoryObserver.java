/*
 * Receives enter and leave callbacks for each directory in a walk.
 */
package org.ralbevik.file;

import java.io.File;

public interface DirectoryObserver {
    boolean inDirectory (File directory);
    boolean outDirectory(File directory);
}
