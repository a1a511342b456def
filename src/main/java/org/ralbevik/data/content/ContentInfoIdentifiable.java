package org.ralbevik.data.content;

/**
 * Interface for contents to be identified by another object.
 *
 * This is the case for images (the file name is the key) and
 * slide show sections (the section title is the key).
 */
public interface ContentInfoIdentifiable {

    /**
     * Returns the object used to identify this info.
     * @return the object used to identify this info.
     */
    Object getIdentifier();
}
