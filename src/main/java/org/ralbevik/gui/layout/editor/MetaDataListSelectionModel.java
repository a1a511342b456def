/*
 * Single-selection list model that also holds a check flag per entry, kept apart from the
 * selection. The flag array is three shorter than the metadata key count for the image type.
 */
package org.ralbevik.gui.layout.editor;

import javax.swing.DefaultListSelectionModel;

import org.ralbevik.data.imetadata.ImageMetadataHelper;

public class MetaDataListSelectionModel extends DefaultListSelectionModel {

	private static final long serialVersionUID = 4559049715722794858L;

	private boolean[] checkedData;

	public MetaDataListSelectionModel(int imageType) {
		checkedData = new boolean[ImageMetadataHelper.imageMetaDataKeyCount(imageType) - 3];
		setSelectionMode(SINGLE_SELECTION);
	}

	public boolean[] getCheckedData() {
		return checkedData;
	}

	/**
	 * Clears every flag, then copies from index 0. A shorter array leaves the rest false; a longer
	 * one throws ArrayIndexOutOfBoundsException.
	 */
	public void setCheckedData(boolean[] datas) {
		uncheckAllData();
		for (int i = 0; i < datas.length; i++) {
			checkedData[i] = datas[i];
		}
	}

	public void checkAllData() {
		for (int i = 0; i < checkedData.length; i++) {
			checkedData[i] = true;
		}
	}

	public void uncheckAllData() {
		for (int i = 0; i < checkedData.length; i++) {
			checkedData[i] = false;
		}
	}

	public boolean isChecked(int index) {
		return checkedData[index];
	}

	public void removeChecked(int index) {
		checkedData[index] = false;
	}

	public void addChecked(int index) {
		checkedData[index] = true;
	}
}
