/*
 * Turns a list of PulseAsset objects into a nine-column table, with four columns from each asset's
 * job and five from its file. The *_COL constants give the index of each header in the columns
 * array. The panel uses those constants to set widths and renderers, so both must stay in the same
 * order.
 */
package pulse.ui.assets;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pulse.domain.PulseAsset;
import pulse.domain.PulseFile;
import pulse.domain.PulseJob;

public class AssetsTableModel extends AbstractTableModel {
	
	public static final String JOB_TITLE = "Project Name";
	public static final String JOB_NUMBER = "Job Number";
	public static final String JOB_PRODUCT = "Product";
	public static final String JOB_OFFICE = "Office";
	

	public static final String FILE_NAME = "Asset Name";
	public static final String FILE_VERS = "Vers";
	public static final String FILE_UPLOADED = "Uploaded";
	public static final String FILE_TYPE = "Type";
	public static final String FILE_SIZE = "Size";

	
	public static final int JOB_TITLE_COL = 0;
	public static final int JOB_NUMBER_COL = 1;
	public static final int JOB_PRODUCT_COL = 2;
	public static final int JOB_OFFICE_COL = 3;


	
	public static final int FILE_NAME_COL = 4;
	public static final int FILE_VERS_COL = 5;
	public static final int FILE_UPLOADED_COL = 6;
	public static final int FILE_TYPE_COL = 7;
	public static final int FILE_SIZE_COL = 8;
	

	
	
	/**
	 * Order must match the *_COL constants, running from JOB_TITLE at 0 to FILE_SIZE at 8.
	 */
	private String[] columns = { JOB_TITLE, JOB_NUMBER,  JOB_PRODUCT,  JOB_OFFICE, FILE_NAME, FILE_VERS,  FILE_UPLOADED, FILE_TYPE, FILE_SIZE };
	
	
	private List<PulseAsset> pulseAssets = new ArrayList<>();

	/**
	 * Keeps the caller's list rather than a copy, then tells the table to redraw all rows.
	 */
	public void setPulseAssets(List<PulseAsset> pulseAssets) {
		this.pulseAssets = pulseAssets;
		fireTableDataChanged();
	}

	/**
	 * Returns the live list, which AssetsPanel indexes by model row to find the selected asset.
	 */
	public List<PulseAsset> getPulseAssets() {
		return pulseAssets;
	}

	@Override
	public int getRowCount() {
		return pulseAssets.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columns[columnIndex];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PulseAsset asset = pulseAssets.get(rowIndex);
		PulseJob job = asset.getPulseJob();
		PulseFile file = asset.getPulseFile();
		
		switch (columnIndex) {
		case JOB_TITLE_COL: return job.getTitle();
		case JOB_NUMBER_COL: return job.getNumber();
		case JOB_PRODUCT_COL: return job.getProduct();
		case JOB_OFFICE_COL: return job.getOffice();

		// The whole PulseFile is returned so FileNameRenderer can draw both its type icon and its
		// name.
		case FILE_NAME_COL: return file;
		case FILE_VERS_COL: return file.getVersion();
		case FILE_UPLOADED_COL: return file.getUploadDateTime();
		case FILE_TYPE_COL: return file.getExtension();
		case FILE_SIZE_COL: return file.getSize();

		// Unknown column indexes yield null instead of throwing.
		default: return null;
		}
	}
}
