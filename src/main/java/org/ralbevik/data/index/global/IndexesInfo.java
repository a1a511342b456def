package org.ralbevik.data.index.global;

import java.util.ArrayList;
import java.util.List;

import org.ralbevik.data.index.global.xml.IndexSchema;

/**
 * The slideshow index pages listed by the global index page, in the order they were added.
 */
public class IndexesInfo {

	private String type = IndexSchema.INDEXES_TYPE_WEB;

	private List indexes = new ArrayList();

	public String getType() {
		return type;
	}

	public List getIndexes() {
		return indexes;
	}

	public void addIndex(IndexInfo index) {
		indexes.add(index);
	}
}
