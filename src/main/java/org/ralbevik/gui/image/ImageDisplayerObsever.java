package org.ralbevik.gui.image;

/**
 * Callbacks from an ImageDisplayer around each file read and after each size-mode change.
 */
public interface ImageDisplayerObsever {

    public void imageFileReadStart(ImageDisplayer displayer);

    public void imageFileReadDone(ImageDisplayer displayer);

    public void imageSizeTypeChanged(ImageDisplayer displayer);
}
