/*
 * Right-aligns sizes and turns Long byte counts into human-readable text via FileUtils; any other
 * value, null included, is shown as the default renderer would show it.
 */
package pulse.ui.files;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import pulse.utils.FileUtils;

public class FileSizeRenderer extends DefaultTableCellRenderer {
	
	public FileSizeRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
		if (value != null && value instanceof Long) {
			value = FileUtils.humanReadableByteCount((long) value);
		}

        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
