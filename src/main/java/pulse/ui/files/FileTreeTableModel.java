/*
 * Tree-table model for the file browser with six fixed columns whose index constants match their
 * positions in columnNames. Each FileRow wraps a user object and, when that object is a PulseFile,
 * maps a column index to one of its properties.
 */
package pulse.ui.files;

import com.jidesoft.grid.TreeTableModel;

import pulse.domain.PulseFile;
import pulse.utils.GenericExpandableRow;

public class FileTreeTableModel extends TreeTableModel {
	
	public static final String NAME = "Name";
	public static final String VERS = "Vers";
	public static final String AUTH = "Author";
	public static final String UPDATED = "Uploaded";
	public static final String TYPE = "Type";
	public static final String SIZE = "Size";
	
	public static final int NAME_COL = 0;
	public static final int VERS_COL = 1;
	public static final int AUTH_COL = 2;
	public static final int UPDATED_COL = 3;
	public static final int TYPE_COL = 4;
	public static final int SIZE_COL = 5;
	
	/**
	 * The order here must match the *_COL constants, since getColumnName indexes this array
	 * directly.
	 */
	public static final String[] columnNames = new String[] {
			NAME,
			VERS,
			AUTH,
			UPDATED,
			TYPE,
			SIZE,
	};

	@Override
	public int getColumnCount() {
		  return columnNames.length;
	}
	
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public class FileRow extends GenericExpandableRow {
		
		public FileRow(Object userObject) {
			super(userObject);
		}
		
		public Object getValueAt(int col) {
			
			Object value = null;
			
			Object userObject = getUserObject();
			
			if (userObject instanceof PulseFile) {
				
				PulseFile pulseFile = (PulseFile) userObject; 
			
				switch (col) {
					case NAME_COL:
						// The name column yields the row itself, so FileNameRenderer can read both
						// the PulseFile and the expansion state.
						value = this;
						break;
					case VERS_COL:
						// Directories leave version and author blank by returning null.
						if (pulseFile.isDirectory()) {
							value = null;
						}
						else {
							value = pulseFile.getVersion();
						}
						break;
					case AUTH_COL:
						if (pulseFile.isDirectory()) {
							value = null;
						}
						else {
							value = pulseFile.getAuthor();
						}
						break;
					case UPDATED_COL:
						value = pulseFile.getUploadDateTime();
						break;
					case TYPE_COL:
						value = pulseFile.getExtension();
						break;
					case SIZE_COL:
						value = pulseFile.getSize();
						break;
				}
			}
			
			// A user object that isn't a PulseFile, or a column outside 0 to 5, yields null.
			return value;
		}
	}
}
