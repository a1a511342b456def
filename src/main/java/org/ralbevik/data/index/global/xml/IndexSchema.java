/*
 * Names the XML elements and attributes of an index file: an indexes root with a type attribute,
 * holding index elements with is-index, path and text attributes.
 */
package org.ralbevik.data.index.global.xml;

public interface IndexSchema
{
    final static String INDEXES_TAG_NAME = "indexes";
    final static String INDEXES_TYPE_ATT = "type";
    final static String INDEXES_TYPE_WEB = "web";
    final static String INDEXES_TYPE_FILE = "file";
    
    final static String INDEX_TAG_NAME = "index";
    final static String INDEX_IS_INDEX_ATT = "is-index";
    final static String INDEX_PATH_ATT = "path";
    final static String INDEX_TEXT_ATT = "text";
}
