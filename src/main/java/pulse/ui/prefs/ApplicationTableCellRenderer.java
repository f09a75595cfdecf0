/*
 * Draws application paths as plain labels, but shows a gray double-click prompt in place of a null
 * path when the row is not selected.
 */
package pulse.ui.prefs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ApplicationTableCellRenderer extends DefaultTableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable aTable,
			Object aValue, boolean aSelected, boolean hasFocus, int aRow, int aColumn) {
		// setForeground also stores the colour used for unselected cells, and one renderer draws
		// every cell, so it is reset first or a gray from a null cell would carry over.
		setForeground(Color.BLACK);
		JLabel lRendererComponent = (JLabel) super.getTableCellRendererComponent(aTable, aValue,
				aSelected, hasFocus, aRow, aColumn);
		if (aValue == null) {
			lRendererComponent.setText("<Dbl click to select>");
			if (!aSelected) {
				setForeground(Color.GRAY);
			}
		}
		return lRendererComponent;
	}

}
