package org.ralbevik.gui.layout.editor;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws each metadata key as a check box, ticked when the list's selection model has it checked.
 */
public class MetaDataListCellRenderer extends JCheckBox implements ListCellRenderer {

	private static final long serialVersionUID = -4502779137613286012L;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		setText(value.toString());
		setSelected(((MetaDataListSelectionModel) list.getSelectionModel()).isChecked(index));
		setBackground(list.getBackground());
		setFont(list.getFont());
		setEnabled(list.isEnabled());
		return this;
	}
}
