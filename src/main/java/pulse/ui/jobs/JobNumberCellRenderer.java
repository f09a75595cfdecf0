/*
 * Table cell renderer that draws its values with the default renderer's look but aligned to the
 * left of the cell.
 */
package pulse.ui.jobs;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JobNumberCellRenderer extends DefaultTableCellRenderer {

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
    JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The label is reused for every cell, so the alignment is applied again on each call.
    label.setHorizontalAlignment(JLabel.LEFT);
    return label;
  }

}
