package org.ralbevik.data.content;

import org.w3c.dom.Document;

/**
 * Interface for a property to be either a simple string or
 * an HTML one (holding META tags).
 */
public interface HtmlContentEnabled {
    /**
     * Indicates a property as HTML.
     * @return Indicates a property as HTML.
     */
    boolean isHtmlContent();

    /**
     * Sets the content to be Html or a simple string.
     * @param htmlContent <code>true</code> if to be decorated with html META tags.
     * @param encoding the encoding used for the conversion.
     */
    void setHtmlContent(boolean htmlContent, String encoding);

    /**
     * Sets the String value.
     * @param str the String value.
     */
    void setStringValue(String str);

    /**
     * Sets the Html value.
     * @param doc the Html value.
     */
    void setHtmlValue(Document doc);
}
