/*
 * Renders a job status as centred white capital letters, with a small font on a background colour
 * chosen from a fixed set of status names.
 */
package pulse.ui.jobs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JobStatusCellRenderer extends DefaultTableCellRenderer {

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
    String text = "";
    if (value == null) {
      text = "";
    } else {
      // Upper-casing makes the match below ignore case; a null status becomes empty text and gets
      // the default background.
      text = value.toString().toUpperCase();
    }

    // The upper-cased text, not the raw value, is passed on, so that text is what appears in the
    // cell.
    JLabel label = (JLabel) super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    label.setForeground(Color.white);
    label.setHorizontalAlignment(JLabel.CENTER);
    // The 9-point font is derived from this renderer's own font on every call.
    label.setFont(getFont().deriveFont(9f));

    // ACTIVE and COMPLETE share one colour, and any status not listed here gets a white
    // background.
    switch (text) {
      case "ACTIVE":
      case "COMPLETE":
        // This background is set after the super call, so it replaces the selection background
        // that the super call set.
        label.setBackground(new Color(83, 169, 44));
        break;
      case "PENDING START":
        label.setBackground(new Color(255, 194, 14));
        break;
      case "PLANNED":
        label.setBackground(new Color(38, 166, 154));
        break;
      case "ON HOLD":
        label.setBackground(new Color(216, 127, 24));
        break;
      case "IN REVIEW":
        label.setBackground(new Color(120, 209, 80));
        break;
      case "CANCEL":
        label.setBackground(new Color(225, 91, 93));
        break;
      default:
        label.setBackground(Color.white);
    }

    return label;
  }

}
