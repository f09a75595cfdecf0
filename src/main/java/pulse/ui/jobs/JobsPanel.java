/*
 * Shows one page of jobs at a time in a table, with a search field and a refresh button above it
 * and a pagination tool bar below it. All loading goes through getPage, which the pagination tool
 * bar calls as a Pageable: a new search jumps to the first page and a refresh calls currentPage.
 * getPage reads the search text, runs GetJobs through Foxtrot, keeps the returned ResultSet for
 * page counting and gives its list to the table model. The page size is saved in the user
 * settings, and the status property reports when loading is in progress.
 */
package pulse.ui.jobs;

import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JidePopupMenu;

import foxtrot.Worker;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import pulse.Application;
import pulse.domain.PulseJob;
import pulse.prefs.LoginAccount;
import pulse.tasks.GetJobs;
import pulse.tasks.ResultSet;
import pulse.utils.ExceptionDialog;
import pulse.utils.JideUtils;
import pulse.utils.Pageable;
import pulse.utils.PaginationToolBar;
import pulse.utils.SwingUtils;
import pulse.utils.ToolBarPanel;

/**
 * JobsPanel lists jobs in a searchable, paginated table.
 */
public class JobsPanel extends JPanel implements Pageable {

  /**
   * Name of the bound property fired by setStatus, so that other components can listen for status
   * changes.
   */
  public static final String STATUS_PROPERTY = "status";

  private QuickFilterField searchField;
  private SortableTable table;
  private JobsTableModel tableModel;
  private PaginationToolBar paginationToolBar;
  /**
   * Holds the result of the most recent successful load; getNumPages reads the page count from it.
   */
  private ResultSet<PulseJob> resultSet;
  private String status;

  public JobsPanel() {
    this.searchField = new JobSearchField();
    this.tableModel = new JobsTableModel();
    this.table = new SortableTable(tableModel);
    this.paginationToolBar = new PaginationToolBar(this);
    // An empty result set gives getNumPages something to read before the first page has loaded.
    this.resultSet = new ResultSet<>();

    setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
    add(new ToolBarPanel(createToolBar()), JideBoxLayout.FIX);
    add(createTablePanel(), JideBoxLayout.VARY);
    add(new ToolBarPanel(paginationToolBar));

    // Restore the saved page size and update preferences when it changes.
    int pageSize = Application.getPreferences().getSettings().getJobsPageSize();
    // A stored size of 0 is treated as "not saved", so the tool bar keeps its own default.
    if (pageSize != 0) {
      paginationToolBar.setInitialPageSize(pageSize);
    }

    // Each change to the page size is written back to the settings, so the next panel starts with
    // it.
    paginationToolBar.addPropertyChangeListener("pageSize", new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent e) {
        int pageSize = paginationToolBar.getPageSize();
        Application.getPreferences().getSettings().setJobsPageSize(pageSize);
      }
    });
  }

  /**
   * Creates the tool bar for the panel which is used for searching and
   * refreshing jobs.
   */
  private Component createToolBar() {
    JToolBar toolBar = JideUtils.createToolBar();

    searchField.setHintText("Search Project Name or Job #...");
    searchField.setSearchingDelay(-1);
    searchField.setMaximumSize(searchField.getPreferredSize());
    toolBar.add(searchField);

    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(JideUtils.createToolBarButton(new RefreshAction(this)));

    return toolBar;

  }

  /**
   * Creates the table panel to display jobs.
   */
  private Component createTablePanel() {
    // Sorting is off, so the rows stay in the order in which GetJobs returned them.
    table.setSortable(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setAutoResizeMode(256);
    table.setRowHeight(20);
    table.getColumnModel().getColumn(JobsTableModel.TITLE_COL).setPreferredWidth(220);
    table.getColumnModel().getColumn(JobsTableModel.JOB_NUMBER_COL).setPreferredWidth(120);
    table.getColumnModel().getColumn(JobsTableModel.STATUS_COL).setPreferredWidth(100);
    table.getColumnModel().getColumn(JobsTableModel.PRODUCT_COL).setPreferredWidth(150);
    table.getColumnModel().getColumn(JobsTableModel.OFFICE_COL).setPreferredWidth(200);

    // Only the job number and status columns get custom renderers; the other columns keep the
    // table's default ones.
    table.getColumnModel().getColumn(JobsTableModel.JOB_NUMBER_COL).setCellRenderer(new JobNumberCellRenderer());
    table.getColumnModel().getColumn(JobsTableModel.STATUS_COL).setCellRenderer(new JobStatusCellRenderer());

    return SwingUtils.createScrollPane(table, true);
  }

  /**
   * Refreshes selected table (using the current page and search text).
   */
  public void refreshJobs() {
    // Loading happens in getPage, which reads the search field again, so a refresh keeps both the
    // current page and the current search text.
    paginationToolBar.currentPage();
  }

  /**
   * Gets the panel status.
   */
  public String getStatus() {
    return status;
  }

  /**
   * Sets the panel status message
   */
  public void setStatus(String s) {
    // PropertyChangeSupport fires nothing when the old and new values are equal and not null, so
    // repeated equal messages do not notify listeners.
    String oldValue = status;
    this.status = s;
    firePropertyChange(STATUS_PROPERTY, oldValue, s);
  }

  /**
   * Gets the table.
   */
  public SortableTable getTable() {
    return table;
  }

  /**
   * Gets the selected job. Will be null if no job is selected.
   */
  public PulseJob getSelectedJob() {
    int row = table.getSelectedRow();
    if (row == -1) {
      return null;
    }
    // The view row is mapped through any wrapping table models to the row of the JobsTableModel
    // before the list is indexed.
    row = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
    return tableModel.getPulseJobs().get(row);
  }

  /**
   * JobSearchField custom quick filter field simply refreshes table resultSet.
   */
  class JobSearchField extends QuickFilterField {

    /**
     * Override so field does not display context menu.
     */
    @Override
    protected JidePopupMenu createContextMenu() {
      // Returning null here means the search field shows no context menu.
      return null;
    }

    @Override
    public void applyFilter(String filterWords) {
      // filterWords is not used directly, because getPage reads the field's text itself; a new
      // search always starts again at page one.
      paginationToolBar.firstPage();
    }

  }

  /*
   * Methods from Pageable interface.
   */
  @Override
  public int getNumPages(int pageSize) {
    // pageSize is ignored, and the count comes from the last loaded result set, so it is only as
    // current as the last load.
    return resultSet.getLastPageNumber();
  }

  @Override
  public void getPage(int pageNumber, int pageSize) {
    try {
      // The status is set before loading starts and cleared in the finally block, whether the load
      // succeeds or fails.
      setStatus("Loading Jobs...");
      LoginAccount loginAccount = Application.getPreferences().getLoginAccount();
      SwingUtils.showBusyCursor(this);
      String search = searchField.getSearchingText();
      // Worker.post runs GetJobs off the event thread while still dispatching UI events, then
      // returns the task's result to this method.
      resultSet = (ResultSet) Worker.post(new GetJobs(loginAccount, pageNumber, pageSize, search));
      tableModel.setPulseJobs(resultSet.getList());
    } catch (Exception ex) {
      // The assignment above happens only on success, so after a failure the previous result set
      // and rows stay in place.
      ExceptionDialog.showDialog(this, ex);
    } finally {
      SwingUtils.hideBusyCursor(this);
      setStatus("");
    }
  }

}
