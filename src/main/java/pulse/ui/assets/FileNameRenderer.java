/*
 * Draws the file name column with an icon chosen from the file's extension, followed by the name
 * as text.
 */
package pulse.ui.assets;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import pulse.domain.PulseFile;
import pulse.icons.IconResources;

public class FileNameRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof PulseFile) {
			PulseFile file = (PulseFile) value;
			setIcon(IconResources.getIconByExtension(file.getExtension()));
			// Replacing value with the name lets the default renderer handle colors and selection
			// as usual.
			value = file.getName();
		}
		
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
