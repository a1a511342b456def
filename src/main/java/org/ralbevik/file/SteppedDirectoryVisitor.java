/*
 * Runs the depth-first walk of DirectoryVisitor one action per step call, so a caller can
 * interleave it with other work. A list used as a stack, with the top at index 0, holds one
 * Context per directory on the current path. visitInitialization must come first; step returns
 * false once the stack is empty, and stop empties it. An observer callback that returns true is
 * called again on the next step.
 */
package org.ralbevik.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class SteppedDirectoryVisitor extends DirectoryVisitor {
    private List  allContexts;

    public SteppedDirectoryVisitor(DirectoryObserver observer) {
        super(observer);
        allContexts = new ArrayList();
    }

    public SteppedDirectoryVisitor(DirectoryObserver observer, FileFilter observerFilter) {
        super(observer, observerFilter);
        allContexts = new ArrayList();
    }

    public SteppedDirectoryVisitor(DirectoryObserver observer, FileFilter visitorFilter, FileFilter observerFilter) {
        super(observer, visitorFilter, observerFilter);
        allContexts = new ArrayList();
    }

    public void visitInitialization(File directory) {
        allContexts.clear();
        addContext(directory);
    }

    public synchronized boolean step() {
        Context ctx = getCurrentContext();
        if (ctx == null) { // Fin de l'itération
            return false;
        }

        // Each context has three phases. It is in entry while dirsToVisit is null and index is -1,
        // and in exit when the listing is null with index 0 or every child has been pushed.
        // Otherwise the next child is pushed as the new top, so the following step begins that
        // child's entry phase.
        if (ctx.dirsToVisit == null && ctx.index == -1 && ctx.observerInProgress) {
            // Entrée dans le répertoire
            ctx.observerInProgress = notifyInVisitToObserver(ctx.directory);
            // Once inDirectory returns false or the filter rejects the directory, children are
            // listed and the flag is reset so the exit phase can start.
            if (!ctx.observerInProgress) {
                ctx.dirsToVisit = getNextDirs(ctx.directory);
                ctx.index++;
                ctx.observerInProgress = true;
            }
        } else if ( (ctx.dirsToVisit == null && ctx.index == 0)||
                    (ctx.dirsToVisit.length == ctx.index) &&
                    ctx.observerInProgress) {
            // Sortie du répertoire
            ctx.observerInProgress = notifyOutVisitToObserver(ctx.directory);
            if (!ctx.observerInProgress) {
                removeCurrentContext();
            }
        } else {
            // Inspection du prochain directory
            addContext(ctx.dirsToVisit[ctx.index++]);
        }
        return true;
    }

    public boolean performStep() {
        return step();
    }

    public synchronized void stop() {
        allContexts.clear();
    }

    private void addContext(File dir) {
        allContexts.add(0, new Context(dir));
    }

    private Context getCurrentContext() {
        return allContexts.isEmpty() ? null : (Context)allContexts.get(0);
    }

    private void removeCurrentContext() {
        allContexts.remove(0);
    }

    /**
     * index is -1 until entry ends, then counts children pushed; observerInProgress true means the
     * current callback asked to be called again.
     */
    private class Context {
        File directory;
        File[] dirsToVisit = null;
        int index  = -1;
        boolean observerInProgress = true;

        Context(File dir) { directory = dir; }
    }
}
