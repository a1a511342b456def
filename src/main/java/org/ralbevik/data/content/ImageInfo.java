package org.ralbevik.data.content;

import org.w3c.dom.Document;
import org.ralbevik.data.imetadata.ImageMetadataHelper;
import org.ralbevik.image.ImageData;
import org.ralbevik.xml.XMLHelper;

/**
 * Contains information about the displayed images.
 */
public class ImageInfo implements ContentInfoIdentifiable, HtmlContentEnabled {

    private String fileName;
    private int number;
    private String comment;
    private Document htmlComment;
    private ImageMetaData imageMetaData;
    private String title;
    private ImageDescInfo mainImageDesc;
    private ImageDescInfo originalImageDesc;
    private ImageDescInfo thumbnailDesc;
    private boolean imageExists;

    /**
     * Starts with an empty string comment, no HTML comment, no metadata, and not marked as
     * existing; the image descriptions stay null until set.
     */
    public ImageInfo(String fileName, int number) {
        this.imageMetaData = null;
        this.fileName = fileName;
        this.number = number;
        this.comment = "";
        this.imageExists = false;
    }

    public Object clone() {
        ImageInfo info = new ImageInfo(fileName, number);
        info.comment = comment;
        if (htmlComment != null) {
            info.htmlComment = XMLHelper.cloneDoc(htmlComment);
        }
        info.imageExists = imageExists;
        if (imageMetaData != null) {
            info.imageMetaData = (ImageMetaData) imageMetaData.clone();
        }
        // The main description is cloned without a null check, so cloning requires one; the
        // optional parts are copied only when present, and metadata and HTML comment are deep
        // copies.
        info.mainImageDesc = (ImageDescInfo) mainImageDesc.clone();
        if (originalImageDesc != null) {
            info.originalImageDesc = (ImageDescInfo) originalImageDesc.clone();
        }
        if (thumbnailDesc != null) {
            info.thumbnailDesc = (ImageDescInfo) thumbnailDesc.clone();
        }
        return info;
    }


    /**
     * The comment is held either as a string or as a document; every setter nulls the other form,
     * so at most one is set.
     */
    public boolean isHtmlContent() {
        return htmlComment != null;
    }

    /**
     * Sets the content to be simple (string) or to
     * be Html.
     * @param htmlContent <code>true</code> if to be decorated with html META tags.
     * @param encoding the encoding used for the conversion.
     */
    public void setHtmlContent(boolean htmlContent, String encoding) {
        if (htmlContent) {
            htmlComment = HtmlContentHelper.toDocument("htmlComment", comment, encoding);
            // Text that is not well-formed markup gives no document and stays a string.
            if (htmlComment != null)
                comment = null;
        }
        else {
            // Serialises the document back to a string before dropping it.
            comment = XMLHelper.valueOf(htmlComment, encoding, false);
            htmlComment = null;
        }
    }

    public void setHtmlValue(Document doc) {
        htmlComment = doc;
        comment = null;
    }

    public void setStringValue(String value) {
        comment = value;
        htmlComment = null;
    }

    /**
     * Images are identified by the base file name, without any extension.
     */
    public Object getIdentifier() {
        return getFileName();
    }


    public boolean hasOriginalImage() {
        return originalImageDesc != null;
    }


    public boolean isImageExists() {
        return this.imageExists;
    }


    public void setImageExist(boolean exists) {
        this.imageExists = exists;
    }


    public String getFileName() {
        return this.fileName;
    }


    public int getNumber() {
        return this.number;
    }

    public void setNumber(int num) {
        this.number = num;
    }


    /**
     * Returns the main image file name, as in
     * <code>ImageName.extension</code>, or <code>null</code>
     * if there is no main image description.
     * @return this.fileName + "." ImageFormats
     */
    public String mainFileName() {
        String result = null;

        // Example: file name "beach" with main extension "jpg" gives "beach.jpg".
        if (getMainImageDesc() != null) {
            result = new StringBuffer().
                    append(getFileName()).
                    append('.').
                    append(getMainImageDesc().getExtension()).
                    toString();
        }
        return result;
    }

    /**
     * From the repository the main image is always used; otherwise the original file is preferred,
     * falling back to the main one when there is no original.
     */
    public String sourceFileForBuild(boolean repository) {
        if (repository) {
            return mainFileName();
        }
        else {
            final String fileName = originalFileName();
            return fileName != null ? fileName : mainFileName();
        }
    }


    /**
     * An empty string counts as no comment; any HTML document counts as one.
     */
    public boolean hasComment() {
        return (this.comment != null &&
                this.comment.length() > 0)
                || this.htmlComment != null;
    }


    public String getComment() {
        return this.comment;
    }


    public Document getHtmlComment() {
        return this.htmlComment;
    }


    /**
     * Lazily creates empty metadata of the default type 3, so this getter never returns null;
     * isLocalizable reads the field directly and creates nothing.
     */
    public ImageMetaData getMetaData() {
        if (this.imageMetaData == null) {
            this.imageMetaData = new ImageMetaData();
        }
        return this.imageMetaData;
    }

    public void setMetaData(ImageMetaData metaData) {
        // Same type: the new values are merged in, overwriting, and "-" removes a key. No current
        // metadata or a different type: the argument replaces it. With existing metadata the
        // argument must not be null.
        if (this.imageMetaData != null &&
                this.imageMetaData.getImageType() == metaData.getImageType()) {
            this.imageMetaData.updateWith(metaData);
        }
        else {
            this.imageMetaData = metaData;
        }
    }

    /**
     * Replaces the metadata outright, with no merge and no type check.
     */
    public void forceSetMetaData(ImageMetaData metaData) {
        this.imageMetaData = metaData;
    }

    public boolean isLocalizable() {
        return imageMetaData != null && imageMetaData.hasGeoLocation();
    }

    /**
     * Getter JavaBean method for title field.
     *
     * @return Returns the title field.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Setter JavaBean method for  title field.
     *
     * @param title The title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMainImageDesc(ImageDescInfo imgDesc) {
        mainImageDesc = imgDesc;
    }

    /**
     * Getter JavaBean method for ImageFormat field.
     *
     * @return Returns the ImageFormat field.
     */
    public ImageDescInfo getMainImageDesc() {
        return mainImageDesc;
    }

    public String originalFileName() {
        String result = null;

        if (hasOriginalImage()) {
            result = new StringBuffer().
                    append(getFileName()).
                    append('.').
                    append(getOriginalImageDesc().getExtension()).
                    toString();
        }
        return result;
    }

    /**
     * Getter JavaBean method for originalImage field.
     *
     * @return Returns the originalImage field.
     */
    public ImageDescInfo getOriginalImageDesc() {
        return originalImageDesc;
    }

    /**
     * Setter JavaBean method for  originalImage field.
     *
     * @param originalImage The originalImage to set.
     */
    public void setOriginalImageDesc(ImageDescInfo originalImage) {
        originalImageDesc = originalImage;
    }

    public void setThumbnailDesc(ImageDescInfo imgDesc) {
        thumbnailDesc = imgDesc;
    }

    /**
     * Getter JavaBean method for thumbnail field.
     *
     * @return Returns the thumbnail field.
     *
     * @uml.property name="thumbnail"
     */
    public ImageDescInfo getThumbnailDesc() {
        return thumbnailDesc;
    }

    /**
     * In the repository :
     * <ul>
     * <li>
     * <code>null</code> is no thumbnail is used.
     * <li> Or <code>ImageName.extension</code>.
     * </ul>
     * @return this.fileName + "." thumbnailFormat.getExtension().
     */

    public String thumbnailFileName() {
        String result = null;

        if (hasThumbnail()) {
            result = new StringBuffer().
                    append(getFileName()).
                    append('.').
                    append(getThumbnailDesc().getExtension()).
                    toString();
        }
        return result;
    }

    public boolean hasThumbnail() {
        return thumbnailDesc != null;
    }

    /**
     * readMetaData always runs, but metadata is only built when none exists yet; existing metadata
     * is left untouched and false is returned.
     */
    public boolean createOrUpdateMetaData(ImageData imageData) {
        boolean updated = false;
        imageData.readMetaData();

        String[] keys = null;
        final String[] values = imageData.getMetaDatas();

        if (imageMetaData == null) {

            if (imageData.isDigitalImage()) {
                // Type 0 for digital images, 3 otherwise.
                keys = ImageMetadataHelper.getImageMetaDataKeys(0);
                imageMetaData = new ImageMetaData(0);
            }
            else {
                keys = ImageMetadataHelper.getImageMetaDataKeys(3);
                imageMetaData = new ImageMetaData(3);
            }
            // values[i] pairs with keys[i], so values must be at least as long as keys; a non-JPEG
            // image has no values and stores none. Returns true when any non-dash value was stored.
            for(int i = 0; values != null && i < keys.length; i++) {
                updated = imageMetaData.update(keys[i], values[i]) ||
                        updated;
            }
        }
        return updated;
    }
}
