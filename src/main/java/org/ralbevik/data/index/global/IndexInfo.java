package org.ralbevik.data.index.global;

import java.io.File;

/**
 * One entry of the global index page: a slideshow page, its path relative to the build root
 * ("a/b/index.html"), the text shown for it and whether the page is the slideshow's index page.
 */
public class IndexInfo {

	private static final String INDEX_PAGE = "index.html";

	private String path;
	private String text;
	private boolean index;
	private File file;

	public String getPath() {
		return path;
	}

	/**
	 * Returns the path as a link gives it. On the web an index page is reached through its
	 * directory ("a/b/"), while a file link names the page itself.
	 * @param web true for the web form.
	 * @return the path.
	 */
	public String getPath(boolean web) {
		if (web && index && path.endsWith(INDEX_PAGE)) {
			return path.substring(0, path.length() - INDEX_PAGE.length());
		}
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isIndex() {
		return index;
	}

	public void setIndex(boolean index) {
		this.index = index;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
