package org.ralbevik.project.links;

import java.util.Collection;
import java.util.Map;

/**
 * A group of slideshows joined by their previous and next links. The group is consistent when all
 * its layouts have an animation or none has.
 */
public class LinkedSlideshow {

	/** The slideshow directories of the group. */
	private Collection slideshows;

	private boolean consistent;

	/** The slideshow directories of the group, by layout. */
	private Map slideshows4layout;

	public LinkedSlideshow(Collection slideshows, boolean consistent, Map slideshows4layout) {
		this.slideshows = slideshows;
		this.consistent = consistent;
		this.slideshows4layout = slideshows4layout;
	}

	public boolean isConsistent() {
		return consistent;
	}

	public Collection getSlideshows() {
		return slideshows;
	}

	public Map getSlideshows4layout() {
		return slideshows4layout;
	}

	/**
	 * Two groups are equal when they join the same slideshows and are alike consistent.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof LinkedSlideshow)) {
			return false;
		}
		LinkedSlideshow other = (LinkedSlideshow) obj;
		return consistent == other.consistent && slideshows.equals(other.slideshows);
	}

	public int hashCode() {
		return slideshows.hashCode();
	}
}
