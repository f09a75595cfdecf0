/*
 * Table cell renderer that formats LocalDateTime values in the locale's short date and time style
 * and centers the text. The formatter is built once in the constructor and reused for every cell.
 */
package pulse.ui.files;

import java.awt.Component;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FileDateRenderer extends DefaultTableCellRenderer {

	private DateTimeFormatter dateTimeFormat;

	public FileDateRenderer() {
		dateTimeFormat = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT, FormatStyle.SHORT);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		
		// Any other value, including null, goes to the default rendering unchanged.
		if ((value!=null) && (value instanceof LocalDateTime)) {			
			value = dateTimeFormat.format((LocalDateTime) value);
		}

		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
