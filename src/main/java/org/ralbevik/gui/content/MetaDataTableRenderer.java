/*
 * Draws metadata table cells as labels, styling the property-name column from the state of its row
 * in MetaDataTableModel: italic when the selected images hold different values for that property,
 * and bold once the row has been edited.
 */
package org.ralbevik.gui.content;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.LabelCellRenderer;

public class MetaDataTableRenderer extends LabelCellRenderer implements TableCellRenderer {

  //$SERIALIZATION-FORMAT$
  private static final long serialVersionUID = 1;

  protected Font plainTextFont = RalbeVikUI.plainFont;
  protected Font boldTextFont = RalbeVikUI.boldFont;
  protected Font italicTextFont = RalbeVikUI.italicFont;

  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    setText(value.toString());

    cellSelected = isSelected;
    // The font goes back to plain on every call because this one label is reused for every cell,
    // so a style left from an earlier row would otherwise carry over.
    setFont(plainTextFont);

    MetaDataTableModel model = (MetaDataTableModel) table.getModel();
    if (column == 0) {
      // Reads the value column of the same row; the model caches it, so repeated painting does not
      // scan the images again.
      Object v = model.getValueAt(row, 1);
      if (v.equals(MetaDataTableModel.multipleValue)) {
        setFont(italicTextFont);
      }
      // Checked after the italic case, so an edited row is shown bold even when its value is still
      // the multiple-value marker.
      if (model.isEditedAt(row)) {
        setFont(boldTextFont);
      }
    }

    return this;
  }
}
