/*
 * Callback that receives the new list when linked slideshows change.
 */
package org.ralbevik.project;

import java.util.List;

public interface ProjectChangeObserver {
    void linkedSlideShowsChanged(List linkedSlideShows);
}
