/*
 * Holds one slideshow in memory: its name, file, encoding, image and thumbnail directory names, a
 * title, a description kept as plain text or an HTML document, optional links to the previous and
 * next slideshows, and an ordered list of sections holding the images. Image lookup, renumbering
 * and pruning walk the sections in list order, and new images go into the last section. Title and
 * description may be null after construction and are created on first use, so callers should reach
 * them through getTitle and getDescription.
 */
package org.ralbevik.data.content;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.ralbevik.xml.XMLHelper;

public class SlideShowContentInfo implements ContentInfoIdentifiable {

	private File file;
	private String encoding;
	private String imagesDirName;
	private String thumbnailsDirName;
	private String name;

	private Title title;
	private SlideShowRefInfo previous;
	private SlideShowRefInfo next;
	private ArrayList sections;
	private Description description;

	public SlideShowContentInfo() {
		this.sections = new ArrayList();
		this.title = new Title();
	}

	/**
	 * Starts with one empty section, so retrievesOrCreatesImageInfo and maxNumber have a last
	 * section to read; title stays null here until getTitle creates it.
	 */
	public SlideShowContentInfo(String name, String imagesDirName,
			String thumbnailsDirName) {
		super();
		this.name = name;
		this.imagesDirName = imagesDirName;
		this.thumbnailsDirName = thumbnailsDirName;
		this.sections = new ArrayList();
		this.sections.add(new SectionInfo());
	}

	/**
	 * @param file
	 *            The file to set.
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @return Returns the file.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Returns the sections in the slideshow
	 */
	public List getSections() {
		return sections;
	}

	/**
	 * getSections hands out this same list rather than a copy, and this method refills it in
	 * place, so a list obtained earlier keeps tracking the slideshow.
	 */
	public void setSections(List images) {
		sections.clear();
		sections.addAll(images);
	}

	public void addSection(SectionInfo section) {
		sections.add(section);
	}

	public void insertSectionAt(SectionInfo section, int index) {
		sections.add(index, section);
	}

	public int sectionIndex(SectionInfo section) {
		return sections.indexOf(section);
	}

	public void removeSection(SectionInfo section) {
		sections.remove(section);
	}

	public void moveSectionAfter(SectionInfo sectionToMove,
			SectionInfo sectionBefore) {
		// Example with sections A, B, C, D: moving D after A gives oldIndex 3 and index 1, the
		// insert yields A, D, B, C, D, and removing index 4 leaves A, D, B, C; a null
		// sectionBefore moves the section to the front.
		int oldIndex = sectionIndex(sectionToMove);
		int index = (sectionBefore == null) ? 0 : sectionIndex(sectionBefore) + 1;
		insertSectionAt(sectionToMove, index);

		// inserting before the old position shifts the old entry one place
		sections.remove(oldIndex < index ? oldIndex : oldIndex + 1);
	}

	/**
	 * Numbers images 1, 2, 3 and so on in the order imageIterator yields them, and returns true
	 * only if at least one number changed.
	 */
	public boolean resetImageNumber() {
		boolean updated = false;
		int n = 1;
		for (Iterator iter = imageIterator(); iter.hasNext();) {
			ImageInfo iInfo = (ImageInfo) iter.next();
			if (iInfo.getNumber() != n) {
				iInfo.setNumber(n);
				updated = true;
			}
			n++;
		}
		return updated;
	}

	public String getImagesDirName() {
		return imagesDirName;
	}

	public void setImagesDirName(String imagesDirName) {
		this.imagesDirName = imagesDirName;
	}

	public Object getIdentifier() {
		return getFile();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SlideShowRefInfo getNext() {
		return next;
	}

	public void setNext(SlideShowRefInfo nxt) {
		this.next = nxt;
	}

	/**
	 * Creates a NEXT_LINK reference when none exists, otherwise updates the existing one in place
	 * and keeps its link type; setPrevious(String, String) does the same for the previous slot.
	 */
	public void setNext(String href, String text) {
		if (getNext() == null)
			this.next = new SlideShowRefInfo(href, text,
					SlideShowRefInfo.NEXT_LINK);
		else {
			this.next.setHref(href);
			this.next.setText(text);
		}
	}

	public SlideShowRefInfo getPrevious() {
		return previous;
	}

	public void setPrevious(SlideShowRefInfo prev) {
		previous = prev;
	}

	/**
	 * Clears whichever slot matches the link's type without checking that the stored link is this
	 * object; a link of unknown type leaves both slots set.
	 */
	public void removeLink(SlideShowRefInfo link) {
		if (link.isNextLink())
			next = null;
		else if (link.isPreviousLink())
			previous = null;
	}

	public void setPrevious(String href, String text) {
		if (getPrevious() == null)
			this.previous = new SlideShowRefInfo(href, text,
					SlideShowRefInfo.PREVIOUS_LINK);
		else {
			this.previous.setHref(href);
			this.previous.setText(text);
		}
	}

	public String getThumbnailsDirName() {
		return thumbnailsDirName;
	}

	public void setThumbnailsDirName(String thumbnailsDirName) {
		this.thumbnailsDirName = thumbnailsDirName;
	}

	public Title getTitle() {
		if (title == null)
			title = new Title();
		return title;
	}

	public Description getDescription() {
		if (description == null)
			description = new Description();
		return description;
	}

	public boolean hasPreviousLink() {
		return previous != null;
	}

	public boolean hasNextLink() {
		return next != null;
	}

	public int linkCount() {
		int count = 0;
		if (hasNextLink())
			count++;
		if (hasPreviousLink())
			count++;
		return count;
	}

	/**
	 * Keeps the description as either a string or an HTML document; each setter clears the other
	 * form, and isHtmlContent is true only when the document is set and the string is null.
	 */
	public class Description implements HtmlContentEnabled {
		private String description = "";
		private Document htmlDescription = null;

		Description() {
		}

		public String getStringValue() {
			return description;
		}

		public Document getHtmlValue() {
			return htmlDescription;
		}

		public boolean isHtmlContent() {
			return (htmlDescription != null && description == null);
		}

		public void setHtmlContent(boolean htmlContent, String encoding) {
			if (htmlContent) {
				htmlDescription = HtmlContentHelper.toDocument(
						"htmlDescription", description, encoding);
				// Text that is not well-formed markup gives no document and stays a string.
				if (htmlDescription != null)
					description = null;
			} else {
				description = XMLHelper.valueOf(htmlDescription, encoding,
						false);
				htmlDescription = null;
			}
		}

		public void setHtmlValue(Document document) {
			htmlDescription = document;
			description = null;
		}

		public void setStringValue(String value) {
			description = value;
			htmlDescription = null;
		}
	}

	public Iterator imageIterator() {
		return new ImageIterator(this);
	}

	public ImageInfo retrievesOrCreatesImageInfo(String name) {
		ImageInfo image = null;
		// The loop body is empty: the update step asks the next section for the name, and the loop
		// stops as soon as one returns an image, so the first matching section wins.
		for (Iterator i = sections.iterator(); i.hasNext() && image == null; image = ((SectionInfo) i
				.next()).getImageInfoByName(name))
			;
		// A missing image is created with number -1 and appended to the last section; with no
		// sections, get(-1) throws IndexOutOfBoundsException.
		if (image == null) {
			image = new ImageInfo(name, -1);
			((SectionInfo) sections.get(sections.size() - 1)).addImage(image);
		}
		return image;
	}

	public int maxNumber() {
		return ((SectionInfo) sections.get(sections.size() - 1)).maxNumber();
	}

	public boolean removeUnexistingImages() {
		boolean removed = false;
		for (Iterator i = sections.iterator(); i.hasNext();) {
			boolean rm = ((SectionInfo) i.next()).removeUnexistingImages();
			// rm is evaluated before the OR, so short-circuiting never skips pruning of later
			// sections.
			removed = removed || rm;
		}
		if (removed) {
			int msgNum = 1;
			// Renumbers from 1 across all sections: each section's countImages receives the next
			// free number, and its result is passed on to the following section.
			for (Iterator i = sections.iterator(); i.hasNext();)
				msgNum = ((SectionInfo) i.next()).countImages(msgNum);
		}
		return removed;
	}

	public String toString() {
		if (getTitle().getValue() == null || getTitle().getValue().length() <= 0)
			return name;
		else
			return getTitle().getValue();
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	public class Title {
		private String value = "";

		Title() {
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
