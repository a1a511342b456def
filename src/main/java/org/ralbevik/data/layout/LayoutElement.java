package org.ralbevik.data.layout;

/* This class represent elements that may occur in a layout
 * representation. Layout elements are containers and other objects of
 * this view of an XISS project, such as index area, image area, string
 * element with text to be displayed in the slide.
 */

public interface LayoutElement
{
}
