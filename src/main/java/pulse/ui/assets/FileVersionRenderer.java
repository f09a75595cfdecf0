/*
 * Centers the version number in its cell and otherwise renders it as the default does.
 */
package pulse.ui.assets;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class FileVersionRenderer extends DefaultTableCellRenderer {
	
	public FileVersionRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
	}
}
