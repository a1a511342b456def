/*
 * Element and attribute names, and the version list separator, that ExamplesDeserializer uses to
 * read the examples XML.
 */
package org.ralbevik.gui.examples.xml;

public interface ExamplesSchema
{
    static final String TAG_EXAMPLES = "examples";

    static final String TAG_LATEST = "latest";

    static final String TAG_VERSION = "version";

    static final String ATTR_XISS_WEB = "xiss-web";

    static final String ATTR_EXAMPLES = "examples";

    static final String XISS_WEB_VERSION_SEPARATOR = ",";
}
