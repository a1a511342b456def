/*
 * Walks every image of every slide show section as one flat sequence, switching to the next
 * section's image list once the current one is used up.
 */
package org.ralbevik.data.content;

import java.util.Iterator;

class ImageIterator
implements
Iterator
{
    private Iterator sectionIterator;
    private Iterator imageIterator;

    ImageIterator(SlideShowContentInfo contentInfo) {
        sectionIterator = contentInfo.getSections().iterator();
        // Requires at least one section, because the first is taken without checking.
        final SectionInfo sInfo = (SectionInfo) sectionIterator.next();
        imageIterator = sInfo.getImages().iterator();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
        return imageIterator.hasNext();
    }

    public Object next() {
        final Object result = imageIterator.next();
        // Switching right after the last image lets hasNext() look at the next section's images.
        if(!imageIterator.hasNext() &&
                sectionIterator.hasNext()) {

            final SectionInfo sInfo = (SectionInfo) sectionIterator.next();
            imageIterator = sInfo.getImages().iterator();
        }
        return result;
    }

}
