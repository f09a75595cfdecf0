package pulse.ui.prefs;

import javax.swing.table.AbstractTableModel;

import pulse.prefs.Prefs;

/**
 * Two-column model backed directly by the list from Prefs.getFileAssociations(); it keeps no copy.
 * Every row method dereferences preferences, so a context must be set before any rows are read.
 */
public class FileAssociationTableModel
		extends AbstractTableModel {

	//------------------
	// Class Constants
	//------------------
	public static final String FILE_EXT = "File Ext";
	public static final String APPLICATION = "Application";
	
	/**
	 * These indices must match the order of columnNames.
	 */
	public static final int FILE_EXT_COL = 0;
	public static final int APPLICATION_COL = 1;
	
	//------------
	// Instance Fields
	//------------
	private String[] columnNames;
	private Prefs preferences;
	
	//----------
	// Constructors
	//----------
	public FileAssociationTableModel() {
		columnNames = new String[] {FILE_EXT, APPLICATION};
	}
	
	//----------
	// Accessors
	//----------
	/**
	 * Set the application context for the file associations.
	 * @param anApplicationContext the application context
	 */
	public void setApplicationContext(Prefs anApplicationContext) {
		preferences = anApplicationContext;
		// Replacing the context replaces the whole list, so a full refresh is fired.
		fireTableDataChanged();
	}
	
	//-----------
	//	Interface Implementation of Table Model
	//-----------
	@Override
	public boolean isCellEditable(int aRow, int aColumn) {
		return true;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public String getColumnName(int aColumn) {
		return columnNames[aColumn];
	}

	@Override
	public int getRowCount() {
		return preferences.getFileAssociations().size();
	}

	@Override
	public Object getValueAt(int aRow, int aColumn) {
		FileAssociation lFileAssociation = preferences.getFileAssociations().get(aRow);
		if (aColumn == FILE_EXT_COL) {
			return lFileAssociation.getFileExt();
		}
		else {
			// Any column other than FILE_EXT_COL is treated as the application column.
			return lFileAssociation.getApplicationPath();
		}
	}

	@Override
	public void setValueAt(Object aValue, int aRow, int aColumn) {
		// Writes straight into the shared FileAssociation object. Both columns hold a String or
		// null.
		FileAssociation lFileAssociation = preferences.getFileAssociations().get(aRow);
		if (aColumn == FILE_EXT_COL) {
			lFileAssociation.setFileExt((String) aValue);
		}
		else {
			lFileAssociation.setApplicationPath((String) aValue);
		}
	}

	/**
	 * Get the file assocation for the given row in the model.
	 * @param anIndex the row in the model
	 * @return the file association
	 */
	public FileAssociation getFileAssociation(int anIndex) {
		return preferences.getFileAssociations().get(anIndex);
	}
	
	/**
	 * Add the file association to this model.
	 * @param aFileAssociation the file association
	 */
	public void addFileAssociation(FileAssociation aFileAssociation) {
		preferences.getFileAssociations().add(aFileAssociation);
		// Fires a full data change rather than a row insert event. Open edits and row selections
		// are reset.
		fireTableDataChanged();
	}
	
	/**
	 * Remove the file association from this model.
	 * @param aFileAssociation the file association
	 */
	public void removeFileAssociation(FileAssociation aFileAssociation) {
		// FileAssociation does not override equals, so this removes the first list entry that is
		// the identical object.
		preferences.getFileAssociations().remove(aFileAssociation);
		fireTableDataChanged();
	}
	
}
