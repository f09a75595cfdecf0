/*
 * Centres the type column and shows, in place of a raw extension, the platform's description of
 * that file type, kept per extension in one static map shared by every renderer instance.
 */
package pulse.ui.files;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

public class FileTypeRenderer extends DefaultTableCellRenderer {
	
	private static HashMap map = new HashMap();
	
	public FileTypeRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
		if (value != null) {
			value = getDescriptionByExtension((String) value);
		}

        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
	
	@Override
    protected void setValue(Object value) {
        super.setValue(value);
    }
	
	// Looks up the system type description for an extension and caches it
	public static String getDescriptionByExtension(String extension) {
		
		String type = (String) map.get(extension);
		
		synchronized(map) {
			if(type == null) {
				try {
					// The description comes from FileSystemView for an empty temp file with that
					// extension, deleted right after; a null description falls back to the
					// extension itself.
					File temp = File.createTempFile("descr", "." + extension);
					type = FileSystemView.getFileSystemView().getSystemTypeDescription(temp);
					
					if(type == null) {
						type = extension;
					}
					
					temp.delete();
					map.put(extension, type);
				}
				catch (Exception e) {
					// On failure nothing is cached, so the method returns null and the next call
					// for that extension tries again.
					e.printStackTrace();
				}
			}
		}
		
		return type;
	}
}
