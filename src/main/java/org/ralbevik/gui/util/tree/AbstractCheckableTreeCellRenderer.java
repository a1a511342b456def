/*
 * Extends the panel renderer with a check box in front of the inherited label. The checked and
 * visible state are read and written directly on that one check box, so they affect whichever cell
 * is rendered next.
 */
package org.ralbevik.gui.util.tree;

import javax.swing.JCheckBox;

import org.ralbevik.gui.util.LabelCellRenderer;

public abstract class AbstractCheckableTreeCellRenderer extends AbstractPanelTreeCellRenderer {

    protected boolean selected;

    protected JCheckBox checkBox = new JCheckBox();

    protected LabelCellRenderer labelRenderer;

    public AbstractCheckableTreeCellRenderer() {
        super();
        // Index 0 puts the check box to the left of the label the superclass added.
        panel.add(checkBox, 0);
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public void setChecked(boolean checked) {
        checkBox.setSelected(checked);
    }

    public boolean isCheckBoxVisible() {
        return checkBox.isVisible();
    }

    public void setCheckBoxVisible(boolean visible) {
        checkBox.setVisible(visible);
    }
}
