/*
 * Shows a LocalDateTime cell as a centered, localized short date, dropping the time of day.
 */
package pulse.ui.assets;

import java.awt.Component;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FileDateRenderer extends DefaultTableCellRenderer {
	
	/**
	 * The SHORT style follows the default locale, so the text format differs between locales.
	 */
	private DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
	
	public FileDateRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Any other value, including null, falls through to the default rendering unchanged.
		if (value != null && value instanceof LocalDateTime) {
			value = dateTimeFormat.format(((LocalDateTime) value));
		} 
		
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
