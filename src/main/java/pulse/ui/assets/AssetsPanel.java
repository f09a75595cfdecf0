/*
 * Shows one page of asset search results in a single-selection table, with toolbar buttons and a
 * right-click menu for edit, view and download, and a pagination bar underneath. The pagination
 * toolbar is given this panel as its Pageable and drives getPage. getPage runs the search through
 * Foxtrot, keeps the ResultSet for the page count and pushes the row list into the table model.
 * The action objects watch the table's selection and read the chosen row back through
 * getSelectedAsset, so the panel and its actions share the table and model. Search text is stored
 * first and used on the next page request.
 */
package pulse.ui.assets;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JideBoxLayout;

import foxtrot.Worker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import pulse.Application;
import pulse.domain.PulseAsset;
import pulse.prefs.LoginAccount;
import pulse.tasks.ResultSet;
import pulse.tasks.SearchAssets;
import pulse.ui.files.FileSizeRenderer;
import pulse.ui.files.FileTypeRenderer;
import pulse.ui.jobs.JobNumberCellRenderer;
import pulse.utils.ExceptionDialog;
import pulse.utils.JideUtils;
import pulse.utils.Pageable;
import pulse.utils.PaginationToolBar;
import pulse.utils.SwingUtils;
import pulse.utils.ToolBarPanel;

public class AssetsPanel extends JPanel implements Pageable {

    /**
     * Property name fired by setStatus. Listeners receive the loading message and then an empty
     * string when the load ends.
     */
    public static final String STATUS_PROPERTY = "status";

    private AssetsTableModel tableModel = new AssetsTableModel();
    /**
     * Built in the field initializer, so it already exists when the action constructors call
     * getTable to register their selection listeners.
     */
    private SortableTable table = new SortableTable(tableModel);

    /**
     * Receives this panel as its Pageable source of page counts and pages.
     */
    private PaginationToolBar paginationToolBar = new PaginationToolBar(this);

    private EditAction editAction;
    private ViewAction viewAction;
    private DownloadAction downloadAction;
    private RefreshAction refreshAssetsAction;

    /**
     * Result of the last successful search. It starts empty and is left unchanged when a search
     * fails, so the page count stays from the previous load.
     */
    private ResultSet<PulseAsset> resultSet = new ResultSet<>();

    /**
     * Null until setSearchText is called, and passed to the search as it is.
     */
    private String searchText;

    private String status;

    public AssetsPanel() {
        // The actions are built before the toolbar and table panel, because both of those only add
        // the existing action objects.
        editAction = new EditAction(this);
        viewAction = new ViewAction(this);
        downloadAction = new DownloadAction(this);
        refreshAssetsAction = new RefreshAction(this);

        setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));

        add(new ToolBarPanel(createToolBar()), JideBoxLayout.FIX);
        add(createTablePanel(), JideBoxLayout.VARY);
        add(new ToolBarPanel(paginationToolBar));

        // set initial page size from preferences
        int pageSize = Application.getPreferences().getSettings().getAssetsPageSize();
        // A stored size of 0 is treated as unset, which leaves the toolbar's own default page
        // size.
        if (pageSize != 0) {
            paginationToolBar.setInitialPageSize(pageSize);
        }

        // Saves each page size the user picks, so the next panel starts with it.
        paginationToolBar.addPropertyChangeListener("pageSize", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                int pageSize = paginationToolBar.getPageSize();
                Application.getPreferences().getSettings().setAssetsPageSize(pageSize);
            }
        });
    }

    private Component createToolBar() {
        JToolBar toolBar = JideUtils.createToolBar();

        toolBar.add(JideUtils.createToolBarButton(editAction, true));
        toolBar.add(JideUtils.createToolBarButton(viewAction, true));
        toolBar.add(JideUtils.createToolBarButton(downloadAction, true));
        toolBar.add(JideUtils.createToolBarButton(refreshAssetsAction, true));

        return toolBar;
    }

    private Component createTablePanel() {
        // Sorting is off, so rows stay in the order the search returned them for the page.
        table.setSortable(false);
        // Single selection matches the actions, which all work on the one asset returned by
        // getSelectedAsset.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(256);
        table.setRowHeight(20);

        // set initial preferred widths
        table.getColumnModel().getColumn(AssetsTableModel.JOB_TITLE_COL).setPreferredWidth(220);
        table.getColumnModel().getColumn(AssetsTableModel.JOB_NUMBER_COL).setPreferredWidth(120);
        table.getColumnModel().getColumn(AssetsTableModel.JOB_PRODUCT_COL).setPreferredWidth(150);
        table.getColumnModel().getColumn(AssetsTableModel.JOB_OFFICE_COL).setPreferredWidth(200);

        table.getColumnModel().getColumn(AssetsTableModel.FILE_NAME_COL).setPreferredWidth(280);
        table.getColumnModel().getColumn(AssetsTableModel.FILE_VERS_COL).setPreferredWidth(40);
        table.getColumnModel().getColumn(AssetsTableModel.FILE_UPLOADED_COL).setPreferredWidth(70);
        table.getColumnModel().getColumn(AssetsTableModel.FILE_TYPE_COL).setPreferredWidth(70);
        table.getColumnModel().getColumn(AssetsTableModel.FILE_SIZE_COL).setPreferredWidth(80);

        // Renderers are set by model column index, so they depend on the column constants matching
        // the model's column order.
        table.getColumnModel().getColumn(AssetsTableModel.JOB_NUMBER_COL).setCellRenderer(new JobNumberCellRenderer());

        table.getColumnModel().getColumn(AssetsTableModel.FILE_NAME_COL).setCellRenderer(new FileNameRenderer());
        table.getColumnModel().getColumn(AssetsTableModel.FILE_VERS_COL).setCellRenderer(new FileVersionRenderer());
        table.getColumnModel().getColumn(AssetsTableModel.FILE_UPLOADED_COL).setCellRenderer(new FileDateRenderer());
        table.getColumnModel().getColumn(AssetsTableModel.FILE_TYPE_COL).setCellRenderer(new FileTypeRenderer());
        table.getColumnModel().getColumn(AssetsTableModel.FILE_SIZE_COL).setCellRenderer(new FileSizeRenderer());

        configurePopup();

        return SwingUtils.createScrollPane(table, true);
    }

    /**
     * Adds a context menu with the three selection-based actions, plus a mouse listener that also
     * turns a double click into Edit.
     */
    public void configurePopup() {
        final JPopupMenu popup = new JPopupMenu();

        popup.add(SwingUtils.createMenuItem(editAction));
        popup.add(SwingUtils.createMenuItem(viewAction));
        popup.add(SwingUtils.createMenuItem(downloadAction));

        table.add(popup);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // The popup check runs on both press and release because platforms differ in which
                // of the two events reports isPopupTrigger.
                maybeShowPopop(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                maybeShowPopop(evt);

                // check for edit
                if (evt.getClickCount() == 2 && editAction.isEnabled()) {
                    // A double click runs Edit only while the action is enabled, which is only
                    // while a row is selected.
                    editAction.actionPerformed(new ActionEvent(editAction, 0, ""));
                }
            }

            private void maybeShowPopop(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    // rowAtPoint returns -1 below the last row, and no menu is shown there.
                    int row = table.rowAtPoint(evt.getPoint());
                    if (row != -1) {
                        // Selecting the clicked row first fires the selection listeners, so the
                        // actions become enabled and act on that row.
                        table.setRowSelectionInterval(row, row);
                        popup.show(evt.getComponent(), evt.getX(), evt.getY());
                    }
                }
            }
        });
    }

    /**
     * Empties the table only. resultSet and the page count are left as they were.
     */
    public void clear() {
        tableModel.setPulseAssets(new ArrayList<>());
    }

    public void firstPage() {
        paginationToolBar.firstPage();
    }

    /**
     * Asks the pagination toolbar for its current page again, which is what the Refresh button
     * uses to reload.
     */
    public void refreshAssets() {
        paginationToolBar.currentPage();
    }

    public String getStatus() {
        return status;
    }

    /**
     * Listeners are notified only when the value changes, following the standard Swing
     * property-change rule for equal non-null values.
     */
    public void setStatus(String status) {
        String oldStatus = this.status;
        this.status = status;
        firePropertyChange(STATUS_PROPERTY, oldStatus, status);
    }

    /**
     * Only stores the text. Nothing reloads until the next page is requested, for example through
     * firstPage.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public SortableTable getTable() {
        return table;
    }

    /**
     * Returns null when nothing is selected. Otherwise it maps the view row to the model row
     * through the JIDE wrapper before indexing the model's list.
     */
    public PulseAsset getSelectedAsset() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return null;
        }
        int actualrow = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);

        return tableModel.getPulseAssets().get(actualrow);
    }

    @Override
    public int getNumPages(int pageSize) {
        // The count comes from the last fetched ResultSet, not from pageSize, so it reflects the
        // search made before this call.
        return resultSet.getLastPageNumber();
    }

    @Override
    public void getPage(int page, int pageSize) {
        try {
            setStatus("Loading Assets...");

            LoginAccount loginAccount = Application.getPreferences().getLoginAccount();

            SwingUtils.showBusyCursor(this);
            // Worker.post runs the search off the event thread while still dispatching events.
            // This call therefore waits for the result while the window keeps repainting.
            resultSet = (ResultSet<PulseAsset>) Worker.post(new SearchAssets(loginAccount, page, pageSize, searchText));
            tableModel.setPulseAssets(resultSet.getList());

        } catch (Exception ex) {
            // On failure the error is shown and the table keeps its previous rows.
            ExceptionDialog.showDialog(this, ex);
        } finally {
            // The cursor and status are reset whether the search succeeded or failed.
            SwingUtils.hideBusyCursor(this);
            setStatus("");
        }
    }

}
