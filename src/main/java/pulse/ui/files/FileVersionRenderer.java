package pulse.ui.files;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The FileVersionRenderer provides cell rendering for the File version column
 * in the file browser. This class provides center alignment for the table cell.
 */
public class FileVersionRenderer extends DefaultTableCellRenderer {

  public FileVersionRenderer() {
    // Version values are center-aligned instead of using the default leading alignment.
    setHorizontalAlignment(SwingConstants.CENTER);
  }
}
