package org.ralbevik.data.content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Contains information about a section of images.
 */
public class SectionInfo implements ContentInfoIdentifiable {


    private static final String ANONYMOUS_SECTION = "anonymous.section";

    private String title;

    private ArrayList images;

    public SectionInfo() {
        this.images = new ArrayList();
        this.title = "";
    }

    /**
     * Deep copy: each image is cloned, so every image must have a main description.
     */
    public Object clone() {
        SectionInfo section = new SectionInfo();

        section.title = title;
        for(Iterator i = images.iterator(); i.hasNext(); ) {
            section.images.add(((ImageInfo) i.next()).clone());
        }
        return section;
    }

    /**
     * Falls back to the first image's identifier, then to the constant "anonymous.section".
     */
    public Object getIdentifier() {
        if(title.length() > 0) {
            return title;
        }
        if(!images.isEmpty()) {
            return ((ContentInfoIdentifiable) images.get(0)).getIdentifier();
        }
        return ANONYMOUS_SECTION;
    }


    /**
     * Returns the section title.
     * @return the section title.
     */
    public String getTitle() {
        return title;
    }


    /**
     * Sets the section title.
     * @param title the section title.
     */
    public void setTitle(String title) {
        this.title = title;
    }



    /**
     * Returns the list of image infos (ImageInfo).
     * @return the list of image infos (ImageInfo).
     */
    public List getImages() {
        return images;
    }


    /**
     * Sets the list of image infos (ImageInfo).
     * @param list the list of image infos (ImageInfo).
     */
    public void setImages(List list) {
        // Copies the entries into this section's own list. Later changes to the argument do not
        // affect it, but getImages returns the live list.
        this.images.clear();
        this.images.addAll(list);
    }

    /**
     * Adds an image info to this section.
     *
     * @param image the image info to be added.
     */
    public void addImage(ImageInfo image) {
        this.images.add(image);
    }


    public ImageInfo getImageInfoByName(String name) {
        ImageInfo image = null;

        // Returns the first image whose file name equals name, or null; an image with a null file
        // name throws.
        for (Iterator i = images.iterator(); i.hasNext() && image == null;) {

            final ImageInfo img = (ImageInfo) i.next();

            if (img.getFileName().equals(name)) {
                image = img;
            }
        }
        return image;
    }


    /**
     * Returns the last image's number, so images must be ordered by number, e.g. after
     * countImages. Returns 0 when empty.
     */
    public int maxNumber() {
        int max = 0;

        if (images != null &&
            images.size() > 0) {

            max = ((ImageInfo) images.get(images.size() -1)).getNumber();
        }
        return max;
    }


    public boolean removeUnexistingImages() {
        boolean removed = false;

        // Walks backwards so that removing at i does not shift elements not yet visited.
        for (int i = images.size() -1; i >= 0; i--) {
            final ImageInfo image = (ImageInfo) images.get(i);

            if (!image.isImageExists()) {
                images.remove(i);
                removed = true;
            }
        }
        return removed;
    }


    /**
     * Numbers images consecutively from msgNum and returns the next free number. With msgNum 5 and
     * 3 images they get 5, 6, 7 and 8 is returned, ready for the next section.
     */
    public int countImages(int msgNum) {
        int count = msgNum;

        for (Iterator i = images.iterator(); i.hasNext(); ) {
            ((ImageInfo) i.next()).setNumber(count++);
        }

        return count;
    }

    /**
     * Returns the content title.
     * @return the content title.
     */
    public String toString() {
        // An empty title shows the localised label from the bundle named after the runtime class.
        return title.length() == 0 ?
                ResourceBundle.getBundle(getClass().getName()).getString(ANONYMOUS_SECTION) :
                    title;
    }
}
