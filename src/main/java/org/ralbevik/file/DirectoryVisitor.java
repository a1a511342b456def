/*
 * Walks a directory tree depth first, calling the observer's inDirectory before descending into a
 * directory and outDirectory after all its children. Both calls happen only for directories the
 * observer filter accepts. Children are listed with the visit filter and sorted by pathname, and
 * both filters default to directories only when not given. The observer's return values are
 * ignored here.
 */
package org.ralbevik.file;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class DirectoryVisitor {
    private DirectoryObserver observer;
    private FileFilter vistFilter;
    private FileFilter observerFilter;

    public DirectoryVisitor(DirectoryObserver observer) {
        this(observer, FileHelper.onlyDirectory, FileHelper.onlyDirectory);
    }

    public DirectoryVisitor(DirectoryObserver observer, FileFilter observerFilter) {
        this(observer, FileHelper.onlyDirectory, observerFilter);
    }

    public DirectoryVisitor(DirectoryObserver observer, FileFilter visitFilter, FileFilter observerFilter) {
        this.observer       = observer;
        this.vistFilter     = visitFilter;
        this.observerFilter = observerFilter;
    }

    public void visit(File dir) {
        notifyInVisitToObserver(dir);
        File [] files = getNextDirs(dir);
        // listFiles yields null when dir is not a directory or cannot be read, so the walk skips
        // descent but still sends the exit notification.
        if (files!=null) {
            for (int i=0; i<files.length; i++) {
                visit(files[i]);
            }
        }
        notifyOutVisitToObserver(dir);
    }

    protected File[] getNextDirs(File directory) {
        File[] files = directory.listFiles(vistFilter);
        if (files != null) Arrays.sort(files);
        return files;
    }

    protected boolean notifyInVisitToObserver(File directory) {
        return observerFilter.accept(directory) ? observer.inDirectory(directory) : false;
    }

    protected boolean notifyOutVisitToObserver(File directory) {
        return observerFilter.accept(directory) ? observer.outDirectory(directory) : false;
    }
}
