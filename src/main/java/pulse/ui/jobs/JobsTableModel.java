/*
 * Table model that shows a list of PulseJob objects in five fixed columns: project name, job
 * number, status, product and office. A JobsPanel gives it each newly loaded page through
 * setPulseJobs, which replaces the whole list and tells the table to redraw all of its rows.
 */
package pulse.ui.jobs;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pulse.domain.PulseJob;

public class JobsTableModel extends AbstractTableModel {

  public static final String TITLE = "Project Name";
  public static final String JOB_NUMBER = "Job Number";
  public static final String STATUS = "Status";
  public static final String PRODUCT = "Product";
  public static final String OFFICE = "Office";

  /**
   * These indices must match the order of the columns array below, because both getColumnName and
   * getValueAt rely on them.
   */
  public static final int TITLE_COL = 0;
  public static final int JOB_NUMBER_COL = 1;
  public static final int STATUS_COL = 2;
  public static final int PRODUCT_COL = 3;
  public static final int OFFICE_COL = 4;

  private String[] columns = {TITLE, JOB_NUMBER, STATUS, PRODUCT, OFFICE};
  /**
   * The list passed to setPulseJobs is stored as given, not copied, and getPulseJobs returns that
   * same list.
   */
  private List<PulseJob> pulseJobs;

  public JobsTableModel() {
    super();
    this.pulseJobs = new ArrayList<PulseJob>();
  }

  /**
   * The list must not be null, because getRowCount calls size on it; fireTableDataChanged makes
   * the table read every row again.
   */
  public void setPulseJobs(List<PulseJob> pulseJobs) {
    this.pulseJobs = pulseJobs;
    fireTableDataChanged();
  }

  public List<PulseJob> getPulseJobs() {
    return pulseJobs;
  }

  @Override
  public int getRowCount() {
    return pulseJobs.size();
  }

  @Override
  public int getColumnCount() {
    return columns.length;
  }

  @Override
  public String getColumnName(int column) {
    return columns[column];
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // rowIndex must be a model row in range; JobsPanel converts view rows with
    // TableModelWrapperUtils before using this list.
    PulseJob j = pulseJobs.get(rowIndex);
    switch (columnIndex) {
      case TITLE_COL:
        return j.getTitle();
      case JOB_NUMBER_COL:
        return j.getNumber();
      case STATUS_COL:
        return j.getJobStatus();
      case PRODUCT_COL:
        return j.getProduct();
      case OFFICE_COL:
        return j.getOffice();
      default:
        // A column index outside the five known ones gives an empty cell.
        return null;
    }
  }

}
