/*
 * Worker whose construct returns the result of getArchiveUrlDownload on the installer dialog,
 * which it also registers as its launcher.
 */
package org.ralbevik.gui.examples;

import org.ralbevik.gui.worker.SwingWorker;

public class SwingLookingForExamples extends SwingWorker
{
    private ExamplesInstallerDialog exInstaller;

    public SwingLookingForExamples(ExamplesInstallerDialog exInstaller)
    {
        this.exInstaller = exInstaller;
        setLauncher(exInstaller);
    }

    public boolean construct()
    {
        return exInstaller.getArchiveUrlDownload();
    }

}
