/*
 * Renders the name column, whose value is the FileRow itself: the cell shows the PulseFile's name,
 * with an icon chosen by extension for files and the look-and-feel's open or closed folder icon
 * for directories, following the row's expansion state. Any other value goes to the default
 * renderer unchanged.
 */
package pulse.ui.files;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import pulse.domain.PulseFile;
import pulse.icons.IconResources;

public class FileNameRenderer extends DefaultTableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
		if (value instanceof FileTreeTableModel.FileRow) {
			
			FileTreeTableModel.FileRow fileRow = (FileTreeTableModel.FileRow) value;
			
			if (fileRow.getUserObject() instanceof PulseFile) {
				
				PulseFile pulseFile = (PulseFile) fileRow.getUserObject();
				value = pulseFile.getName();
				
				if (pulseFile.isFile()) {
					setIcon(IconResources.getIconByExtension(pulseFile.getExtension()));
				}
				else {
					if (fileRow.isExpanded()) {
						setIcon(UIManager.getIcon("Tree.openIcon"));
					}
					else {
						setIcon(UIManager.getIcon("Tree.closedIcon"));
					}
				}
			}
        }

        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

}
