package org.ralbevik.data.content;

import java.awt.Dimension;
import java.io.File;

import org.ralbevik.file.FileHelper;
import org.ralbevik.image.ImageData;

/**
 * Contains information to describe an alternate image format.
 */
public class ImageDescInfo {
    private String extension;
    private int width;
    private int height;

    /**
     * Empty constructor.
     *
     * @see org.ralbevik.data.content.ImageDescInfo#ImageDescInfo(File,Dimension)
     */
    public ImageDescInfo() { }

    /**
     * Copies the three fields into a new instance without calling super.clone; same result as
     * cloneDesc.
     */
    public Object clone() {
        return new ImageDescInfo(extension, width, height);
    }

    /**
     * Constructor with an image file and the desired dimensions.
     * @param imageFile an existing image file
     * @param dim image reduction dimension
     *
     * @see #updateFromImageFile(File,Dimension)
     */
    public ImageDescInfo(File imageFile, Dimension dim) {
        updateFromImageFile(imageFile,
                dim);
    }

    /**
     * Extension, width and height are taken directly from the image data.
     */
    public ImageDescInfo(ImageData imageData) {
        updateFromImageFile(imageData);
    }

    /**
     * Used only by the copy methods; stores the values without any check.
     */
    private ImageDescInfo(String extension, int width, int height) {
        this.extension = extension;
        this.width = width;
        this.height = height;
    }

    /**
     * Update the information from the image data.
     * @param imageData the image data
     */
    public void updateFromImageFile(ImageData imageData) {
        setExtension(imageData.getExtension());
        setWidth(imageData.getWidth());
        setHeight(imageData.getHeight());
    }

    /**
     * Update the informatio from the source image file and
     * the desired dimension size.
     *
     * @param imageFile the original image file.
     * @param dim the desired dimensions
     */
    public void updateFromImageFile(File imageFile,
            Dimension dim) {

        // The extension comes from the file name, but width and height come from the requested
        // dimension, not from the file's real size.
        setExtension(FileHelper.fileNameExtention(imageFile));
        setWidth(dim.width);
        setHeight(dim.height);
    }

    /**
     * Checks the two fields are equals.
     *
     * @param other any object
     *
     * @return boolean comparaison *result
     */
    public boolean equals(Object other) {
        boolean result = false;

        if (other != null &&
                other instanceof ImageDescInfo) {

            final ImageDescInfo desc = (ImageDescInfo) other;

            // This side's extension must be non-null or equals throws NullPointerException; the
            // other side's may be null and then compares unequal.
            result = getExtension().equals(desc.getExtension()) &&
                    getWidth() == desc.getWidth() &&
                    getHeight() == desc.getHeight();
        }

        return result;
    }

    /**
     * Same as clone, but returns a typed object instead of
     * having to cast the result.
     * @return a copy of this instance
     */
    public ImageDescInfo cloneDesc() {
        return new ImageDescInfo(extension, width, height);
    }

    /**
     * Getter JavaBean method for extension field.
     *
     * @return Returns the extension field.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Seter JavaBean method for extension field.
     *
     * @param extention the extension to set.
     */
    public void setExtension(String extention) {
        this.extension = extention;
    }

    /**
     * Getter JavaBean method for height field.
     *
     * @return Returns the height field.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Setter JavaBean method for the height field.
     *
     * @param height The height to set.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Getter JavaBean method for with (width) field.
     *
     * @return Returns the width field.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Setter JavaBean method for  with (width) field.
     *
     * @param width The width to set.
     */
    public void setWidth(int width) {
        this.width = width;
    }

}
