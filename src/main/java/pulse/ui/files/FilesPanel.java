package pulse.ui.files;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.NavigationTreeTable;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.swing.JideBoxLayout;

import foxtrot.Worker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.domain.PulseJob;
import pulse.eventbus.LogoutEvent;
import pulse.prefs.LoginAccount;
import pulse.tasks.GetFiles;
import pulse.ui.files.FileTreeTableModel.FileRow;
import pulse.utils.ExceptionDialog;
import pulse.utils.JideUtils;
import pulse.utils.SwingUtils;
import pulse.utils.ToolBarPanel;
import pulse.utils.TreeTableUtils;

/**
 * The FilesPanel provides the user interface for viewing files in Pulse.
 *
 */
public class FilesPanel extends JPanel {

  // property names
  public static final String PULSE_JOB_PROPERTY = "pulseJob";
  public static final String STATUS_PROPERTY = "status";

  // other fields
  protected JLabel titleLabel = new JLabel(" ");
  protected JLabel subtitleLabel = new JLabel(" ");
  protected FileTreeTableModel treeTableModel = new FileTreeTableModel();
  protected QuickTableFilterField tableFilterField =
          new QuickTableFilterField(treeTableModel);
  /**
   * The table displays the filter field's display model rather than treeTableModel directly, so
   * typing in the filter hides rows that do not match.
   */
  protected NavigationTreeTable treeTable = new NavigationTreeTable(
          tableFilterField.getDisplayTableModel());
  protected RefreshAction refreshFilesAction = new RefreshAction(this);
  protected UploadAction uploadAction = new UploadAction(this);
  protected DownloadAction downloadAction = new DownloadAction(this);
  protected EditAction editAction = new EditAction(this);
  protected ViewAction viewAction = new ViewAction(this);
  protected OpenInPulseAction openInPulseAction = new OpenInPulseAction(this);
  protected NewFolderAction newFolderAction = new NewFolderAction(this);
  /**
   * The timer fires every 300000 ms, i.e. every five minutes.
   */
  protected Timer refreshFilesTimer = new Timer(300000, refreshFilesAction);
  protected PulseJob pulseJob;
  protected String status;

  /**
   * Initializes a new files panel.
   */
  public FilesPanel() {

    // initialize the layout manager
    setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
    add(new ToolBarPanel(createToolBar()), JideBoxLayout.FIX);
    add(createHeaderPanel(), JideBoxLayout.FIX);
    add(createTablePanel(), JideBoxLayout.VARY);

    // set the pulse job to null
    setPulseJob(null);

    // processes annotated methods
    AnnotationProcessor.process(this);
  }

  /**
   * Creates and returns the tool bar for the files panel.
   *
   * @return the tool bar for the files panel.
   */
  protected Component createToolBar() {
    JToolBar toolBar = JideUtils.createToolBar();
    toolBar.add(JideUtils.createToolBarButton(editAction, true));
    toolBar.add(JideUtils.createToolBarButton(viewAction));
    toolBar.add(JideUtils.createToolBarButton(uploadAction));
    toolBar.add(JideUtils.createToolBarButton(downloadAction));
    toolBar.addSeparator();
    toolBar.add(JideUtils.createToolBarButton(newFolderAction, true));
    toolBar.addSeparator();
    toolBar.add(JideUtils.createToolBarButton(refreshFilesAction));
    toolBar.addSeparator();
    toolBar.add(JideUtils.createToolBarButton(new ExpandAllAction(treeTable)));
    toolBar.add(JideUtils.createToolBarButton(new CollapseAllAction(treeTable)));
    return toolBar;
  }


  /**
   * Creates and returns the header panel for the files panel.
   *
   * @return the header panel for the files panel.
   */
  protected Component createHeaderPanel() {
    JPanel headerPanel = new JPanel(new GridBagLayout());
    headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    headerPanel.add(createTitlePanel(), SwingUtils.
            createGridBagConstraints(0, 0,
                    2, new Insets(0, 0, 0, 5)));
    headerPanel.add(tableFilterField, SwingUtils.createGridBagConstraints(
            1, 0));
    tableFilterField.setMinimumSize(tableFilterField.getPreferredSize());
    tableFilterField.setHintText("Filter Files");
    tableFilterField.getTextField().addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent e) {
        // When filter text is typed, all rows are expanded so that matches inside collapsed
        // folders become visible, and the selection is cleared.
        treeTable.clearSelection();
        treeTable.expandAll();
      }
    });
    return headerPanel;
  }

  /**
   * Creates and returns the title panel for the files panel.
   *
   * @return the title panel for the files panel.
   */
  protected Component createTitlePanel() {
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    subtitleLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
    subtitleLabel.setForeground(Color.GRAY);
    JPanel titlePanel = new JPanel();
    titlePanel.setLayout(new JideBoxLayout(titlePanel, JideBoxLayout.Y_AXIS, 2));
    titlePanel.add(titleLabel);
    titlePanel.add(subtitleLabel);
    return titlePanel;
  }

  /**
   * Creates and returns the table panel for the files panel.
   *
   * @return the table panel for the files panel.
   */
  protected Component createTablePanel() {

    // enable or disable the fade icon
    treeTable.setFadeIcon(false);

    // configure rows
    treeTable.setRowHeight(20);
    treeTable.setAutoResizeMode(256);
    treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // configure sorting
    SortableTreeTableModel sortableTreeTableModel =
            (SortableTreeTableModel) treeTable.getModel();
    sortableTreeTableModel.setDefaultSortableOption(2);

    // configure column widths
    treeTable.getColumnModel().getColumn(FileTreeTableModel.NAME_COL).setPreferredWidth(280);
    treeTable.getColumnModel().getColumn(FileTreeTableModel.VERS_COL).setPreferredWidth(40);
    treeTable.getColumnModel().getColumn(FileTreeTableModel.AUTH_COL).setPreferredWidth(150);

    // The date and type columns get different widths on macOS.
    if (SwingUtils.IS_OS_MAC) {
      treeTable.getColumnModel().getColumn(FileTreeTableModel.UPDATED_COL).setPreferredWidth(150);
      treeTable.getColumnModel().getColumn(FileTreeTableModel.TYPE_COL).setPreferredWidth(50);
    } else {
      treeTable.getColumnModel().getColumn(FileTreeTableModel.UPDATED_COL).setPreferredWidth(120);
      treeTable.getColumnModel().getColumn(FileTreeTableModel.TYPE_COL).setPreferredWidth(110);
    }
    
    treeTable.getColumnModel().getColumn(FileTreeTableModel.SIZE_COL).setPreferredWidth(80);

    // configure cell renderers
    treeTable.getColumnModel().getColumn(FileTreeTableModel.NAME_COL).setCellRenderer(new FileNameRenderer());
    treeTable.getColumnModel().getColumn(FileTreeTableModel.VERS_COL).setCellRenderer(new FileVersionRenderer());
    treeTable.getColumnModel().getColumn(FileTreeTableModel.UPDATED_COL).setCellRenderer(new FileDateRenderer());
    treeTable.getColumnModel().getColumn(FileTreeTableModel.TYPE_COL).setCellRenderer(new FileTypeRenderer());
    treeTable.getColumnModel().getColumn(FileTreeTableModel.SIZE_COL).setCellRenderer(new FileSizeRenderer());

    // configure popup menu
    configurePopup();

    // configure drag and drop
    configureDragAndDrop();

    return SwingUtils.createScrollPane(treeTable, true);
  }

  /**
   * Configures the popup menu for the files panel.
   */
  public void configurePopup() {

    // create popup menu
    final JPopupMenu popup = new JPopupMenu();
    popup.add(SwingUtils.createMenuItem(editAction));
    popup.add(SwingUtils.createMenuItem(viewAction));
    popup.add(SwingUtils.createMenuItem(uploadAction));
    popup.add(SwingUtils.createMenuItem(downloadAction));
    popup.addSeparator();
    popup.add(SwingUtils.createMenuItem(openInPulseAction));
    popup.addSeparator();
    popup.add(SwingUtils.createMenuItem(newFolderAction));
    treeTable.add(popup);

    // create a mouse listener
    treeTable.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        // The popup trigger is checked on both press and release because platforms differ in which
        // event reports isPopupTrigger.
        maybeShowPopop(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        maybeShowPopop(e);

        // A double-click runs the edit action, but only while that action is enabled.
        if ((e.getClickCount() == 2) && editAction.isEnabled()) {
          editAction.actionPerformed(new ActionEvent(treeTable, 0, ""));
        }
      }

      private void maybeShowPopop(MouseEvent e) {
        if (e.isPopupTrigger()) {
          int row = treeTable.rowAtPoint(e.getPoint());
          if (row != -1) {
            // The row under the pointer is selected first, so the popup's actions apply to that
            // row. Clicks outside any row (-1) show no menu.
            treeTable.setRowSelectionInterval(row, row);
            popup.show(e.getComponent(), e.getX(), e.getY());
          }
        }
      }
    });
  }

  /**
   * Sets up the table to support drag and drop upload feature.
   */
  public void configureDragAndDrop() {
    try {
      treeTable.setDropMode(DropMode.ON);
      treeTable.setTransferHandler(new FileTransferHandler(this));
      // A maximal delay means folders never auto-expand while something is dragged over them.
      treeTable.setDragExpandDelay(Integer.MAX_VALUE);
      // The drop target used here is the one installed by setTransferHandler. If adding the
      // listener fails, the transfer handler stays in place and the listener is simply left out.
      treeTable.getDropTarget().addDropTargetListener(new FileDropTargetListener(
              this));
    } catch (TooManyListenersException e) {
      // ignore
    }
  }

  /**
   * Returns the files tree table component.
   *
   * @return the files tree table component.
   */
  public NavigationTreeTable getTreeTable() {
    return treeTable;
  }

  /**
   * Selects the specified file within the tree table.
   *
   * @param file the file to select.
   */
  public void selectPulseFile(PulseFile file) {
    FileRow targetRow = findPulseFileRow(
            (ExpandableRow) treeTableModel.getRoot(), file);
    // If the file is not found in the model, the current selection is left unchanged.
    if (targetRow != null) {
      treeTable.setSelectedRow(targetRow);
    }
  }

  /**
   * Returns the selected Pulse file or null if one is not selected.
   *
   * @return the selected Pulse file or null if one is not selected.
   */
  public PulseFile getSelectedPulseFile() {
    int row = treeTable.getSelectedRow();
    // No selection is reported as null rather than throwing.
    if (row == -1) return null;
    FileRow fileRow = (FileRow) treeTable.getRowAt(row);
    if (fileRow == null) return null;
    return (PulseFile) fileRow.getUserObject();
  }

  /**
   * Searches for and returns the file (row) matching the specified file.
   *
   * @param parentRow the row whose descendants are searched.
   * @param file the file to find.
   * @return the file (row) matching the specified file. If not found, null is
   * returned.
   */
  public FileRow findPulseFileRow(ExpandableRow parentRow, PulseFile file) {

    // Depth-first search that returns the first row whose file is equal to the given one. Rows
    // whose user object is not a PulseFile are skipped together with their children.
    for (FileRow row : (List<FileRow>) parentRow.getChildren()) {
      if (row.getUserObject() instanceof PulseFile) {

        PulseFile pulseFile = (PulseFile) row.getUserObject();

        if (pulseFile.equals(file)) {
          return row;
        }

        // search the row's children
        if (row.hasChildren()) {
          FileRow targetRow = findPulseFileRow(row, file);
          if (targetRow != null) {
            return targetRow;
          }
        }

      }
    }

    return null;
  }

  /**
   * Searches for and returns the folder (row) with the matching folder
   * identifier.
   *
   * @param parentRow the row whose descendants are searched.
   * @param dirId the folder identifier to find.
   * @return the folder (row) with the matching folder identifier. If not found,
   * null is returned.
   */
  public FileRow findPulseFileRow(ExpandableRow parentRow, String dirId) {

    for (FileRow row : (List<FileRow>) parentRow.getChildren()) {
      if (row.getUserObject() instanceof PulseFile) {

        PulseFile pulseFile = (PulseFile) row.getUserObject();

        // if the current row is a folder, compare this row's identifier
        if (pulseFile.isDirectory() && pulseFile.getDirId().equals(dirId)) {
          return row;
        }

        // search the row's children
        if (row.hasChildren()) {
          FileRow targetRow = findPulseFileRow(row, dirId);
          if (targetRow != null) {
            return targetRow;
          }
        }

      }
    }

    return null;
  }

  /**
   * Returns the Pulse job for the files panel.
   *
   * @return the Pulse job for the files panel.
   */
  public PulseJob getPulseJob() {
    return pulseJob;
  }

  /**
   * Sets the Pulse job for the files panel.
   *
   * @param pulseJob the Pulse job for the files panel.
   */
  public void setPulseJob(PulseJob pulseJob) {
    PulseJob oldPulseJob = this.pulseJob;
    this.pulseJob = pulseJob;
    // The property change is fired only when the job actually changes. The labels and the file
    // refresh below run on every call, even when the same job is set again.
    firePropertyChange(PULSE_JOB_PROPERTY, oldPulseJob, pulseJob);

    // The title reads as the job title followed by its number in brackets, for example "Report
    // [42]".
    titleLabel.setText(pulseJob == null ? "No job selected" : pulseJob.
            getTitle() + " [" + pulseJob.getNumber() + "]");
    // A single space rather than an empty string keeps the subtitle label at its normal height.
    subtitleLabel.setText(pulseJob == null ? " " : pulseJob.getOffice()
            + " / " + pulseJob.getProduct());

    refreshFiles();
  }

  /**
   * Returns the status text for this files panel.
   *
   * @return the status text for this files panel.
   */
  public String getStatus() {
    return status;
  }

  /**
   * Sets the status text for this files panel.
   *
   * @param status the status text for this files panel.
   */
  public void setStatus(String status) {
    String oldStatus = this.status;
    this.status = status;
    firePropertyChange(STATUS_PROPERTY, oldStatus, status);
  }

  /**
   * Refreshes the files within the specified folder without effecting the
   * current expand/collapsed state of the table.
   *
   * @param dirId the directory identifer of the folder to refresh.
   */
  public void refreshFolder(String dirId) {

    try {

      // if the current job is null, clear the table
      if (pulseJob == null) {
        treeTableModel.setOriginalRows(new ArrayList<FileRow>());
        return;
      }

      // find the folder row
      FileRow folderRow = findPulseFileRow(
              (ExpandableRow) treeTableModel.getRoot(), dirId);

      // if the row could not be found, return
      if (folderRow == null) {
        // Early returns still run the finally block, which clears the status and the busy cursor.
        return;
      }

      // get the currently selected row
      int selectedIndex = treeTable.getSelectedRow();
      FileRow selectedRow = (FileRow) treeTable.getRowAt(selectedIndex);

      // get the currently expanded paths
      List<TreePath> expandedPaths = TreeTableUtils.
              getExpandedTreePaths(treeTableModel);

      // The timer is paused for the duration of the refresh. It is restarted only after a
      // successful load; after an exception it stays stopped until the next successful refresh.
      if (refreshFilesTimer.isRunning()) {
        refreshFilesTimer.stop();
      }

      setStatus("Refreshing...");

      LoginAccount loginAccount = Application.getPreferences().
              getLoginAccount();
      SwingUtils.showBusyCursor(this);
      tableFilterField.setSearchingText("");

      // obtain the files for the job from Pulse
      GetFiles task = new GetFiles(loginAccount,
              pulseJob.getId(), dirId);
      // Foxtrot's Worker.post runs the task off the event thread but keeps dispatching UI events
      // until it returns. This method still waits for the result, and exceptions from the task
      // surface here and reach the catch below.
      DefaultTreeModel treeModel =
              (DefaultTreeModel) Worker.post(task);

      DefaultMutableTreeNode rootNode =
              (DefaultMutableTreeNode) treeModel.getRoot();

      List<FileRow> children = createFileRows(rootNode);

      // The folder's old children are discarded and replaced with freshly fetched rows. Rows
      // outside this folder are kept as they are.
      folderRow.removeAllChildren();
      folderRow.setChildren(children);

      // expand the rows back to their original expanded/collapsed state
      for (FileRow row : (List<FileRow>) treeTableModel.getRows(true)) {
        if (expandedPaths.contains(row.getTreePath())) {
          row.setExpanded(true);
        }
      }

      // show the new rows
      treeTableModel.refresh();

      // select an equivalent row (if not set to null)
      TreeTableUtils.selectEquivalentRow(treeTable, selectedRow);

      // restart the refresh files timer
      refreshFilesTimer.restart();

    } catch (Exception e) {
      ExceptionDialog.showDialog(this, e);
    } finally {
      SwingUtils.hideBusyCursor(this);
      setStatus("");
    }
  }

  /**
   * Refreshes the files for the current job without effecting the current
   * expand/collapsed state of the table.
   */
  public void refreshFiles() {

    try {

      // stop the refreh files timer
      if (refreshFilesTimer.isRunning()) {
        refreshFilesTimer.stop();
      }

      // if the current job is null, clear the table
      if (pulseJob == null) {
        treeTableModel.setOriginalRows(new ArrayList<FileRow>());
        return;
      }

      setStatus("Loading Folders and Files...");

      // get the currently selected row
      int selectedIndex = treeTable.getSelectedRow();
      FileRow selectedRow = (FileRow) treeTable.getRowAt(selectedIndex);

      // get the currently expanded paths
      List<TreePath> expandedPaths = TreeTableUtils.
              getExpandedTreePaths(treeTableModel);

      LoginAccount loginAccount = Application.getPreferences().
              getLoginAccount();
      SwingUtils.showBusyCursor(this);
      // The filter text is cleared before reloading, so the new rows are shown unfiltered.
      tableFilterField.setSearchingText("");

      // obtain the files for the job from Pulse
      GetFiles task = new GetFiles(loginAccount,
              pulseJob.getId(), "0");
      DefaultTreeModel treeModel =
              (DefaultTreeModel) Worker.post(task);

      DefaultMutableTreeNode rootNode =
              (DefaultMutableTreeNode) treeModel.getRoot();

      // add the root node as a folder to the model
      FileRow fileRoot = treeTableModel.new FileRow(rootNode.getUserObject());
      fileRoot.setExpanded(true);

      List<FileRow> children = createFileRows(rootNode);
      if (children.size() > 0) {
        fileRoot.setChildren(children);
      }

      // set the tree table model's file list to the file root
      List<FileRow> originalRows = new ArrayList<FileRow>();
      originalRows.add(fileRoot);
      // This replaces every row in the model. Any previous selection and expansion survive only
      // through the values captured above.
      treeTableModel.setOriginalRows(originalRows);

      // expand the rows back to their original expanded/collapsed state
      for (FileRow row : (List<FileRow>) treeTableModel.getRows(true)) {
        if (expandedPaths.contains(row.getTreePath())) {
          row.setExpanded(true);
        }
      }

      // refresh the model
      treeTableModel.refresh();

      // select an equivalent row (if not set to null)
      TreeTableUtils.selectEquivalentRow(treeTable, selectedRow);

      // restart the refresh files timer
      refreshFilesTimer.restart();

    } catch (Exception e) {
      ExceptionDialog.showDialog(this, e);
    } finally {
      SwingUtils.hideBusyCursor(this);
      setStatus("");
    }
  }

  /**
   * Returns a list of sorted FileRow rows that represent the children of
   * the specified parent node.
   *
   * @param parentNode the parent node whose children will be converted.
   * @return a list of sorted FileRow rows that represent the children of
   * the specified parent node.
   */
  protected List<FileRow> createFileRows(
          DefaultMutableTreeNode parentNode) {
    List<FileRow> children = new ArrayList<FileRow>();
    int childCount = parentNode.getChildCount();
    for (int i = 0; i < childCount; i++) {
      DefaultMutableTreeNode node =
              (DefaultMutableTreeNode) parentNode.getChildAt(i);
      FileRow row = treeTableModel.new FileRow(node.getUserObject());
      List<FileRow> rowChildren = createFileRows(node);
      // Only rows that actually have children get a child list; leaf rows are left without one.
      if (rowChildren.size() > 0) {
        row.setChildren(rowChildren);
      }
      children.add(row);
    }
    // Rows are sorted at every level by FileRow's natural ordering, because this runs on each
    // recursive call.
    Collections.sort(children);
    return children;
  }

  /**
   * Stops the timer that automatically refreshes files.
   *
   * @param e the logout event to handle.
   */
  @EventSubscriber(eventClass = LogoutEvent.class)
  public void onEvent(LogoutEvent e) {
    // After logout, automatic refresh stays off until the next successful refresh restarts the
    // timer.
    if (refreshFilesTimer.isRunning()) {
      refreshFilesTimer.stop();
    }
  }
}
