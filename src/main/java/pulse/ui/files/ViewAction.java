/*
 * Downloads the file selected in a FilesPanel to a local temporary file and then opens it, either
 * with the user's preferred editor or with the system's default handler. The action listens to the
 * tree table's selection and enables itself only while the selection is a file rather than a
 * folder. When run, it wraps the single download in a FileDownloader dialog and opens the file
 * only if that dialog was not cancelled.
 */
package pulse.ui.files;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.ApplicationResources;
import pulse.domain.PulseFile;
import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.utils.ExceptionDialog;
import pulse.utils.FileUtils;
import pulse.utils.SwingUtils;

public class ViewAction extends AbstractAction implements ListSelectionListener {

  private FilesPanel filesPanel;

  public ViewAction(FilesPanel filesPanel) {
    this.filesPanel = filesPanel;
    putValue(Action.NAME, "View");
    putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
    putValue(Action.SMALL_ICON, IconResources.getIcon("view.png"));
    // Registering here keeps the enabled state in step with every later selection change through
    // valueChanged.
    filesPanel.getTreeTable().getSelectionModel().addListSelectionListener(this);

    // Starts disabled because nothing is selected yet; the first selection event decides the
    // state.
    setEnabled(false);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Window window = SwingUtils.getWindowForActionEvent(e);

    try {
      PulseFile file = filesPanel.getSelectedPulseFile();

      LoginAccount loginAccount = Application.getPreferences().getLoginAccount();
      // The temporary copy is created in the application's temp directory and named after the
      // remote file.
      File localFile = FileUtils.createTempFile(new File(ApplicationResources.pulseTemp), file.getName());
      // The download is only for viewing, so the local copy is removed when the JVM exits.
      localFile.deleteOnExit();
      FileInfo fileInfo = new FileInfo(localFile, file, loginAccount);

      List<FileInfo> list = new ArrayList<FileInfo>();
      list.add(fileInfo);

      // The cast requires the event's window to be a Frame; if it is not, the ClassCastException
      // goes to the catch block below.
      FileDownloader downloader = new FileDownloader((Frame) window, list);
      downloader.setCheckLatest(true);
      downloader.setVisible(true);

      // isCancelled is read right after setVisible returns, and a cancelled download opens
      // nothing.
      if (downloader.isCancelled()) {
        return;
      }

      String preferredEditor = EditHelper.getEditHelper().getUserPreferredEditor(fileInfo.getLocalFile());
      if (preferredEditor != null) {
        // On macOS the editor application is launched through the "open" command
        String[] args = null;
        if (SwingUtils.IS_OS_MAC) {
          args = new String[]{"open", "-a", preferredEditor, fileInfo.getLocalFile().getAbsolutePath()};
        } else {
          args = new String[]{preferredEditor, fileInfo.getLocalFile().getAbsolutePath()};
        }

        // Passing an argument array rather than one command string keeps a path containing spaces
        // as a single argument.
        Runtime.getRuntime().exec(args);
      } else {
        SwingUtils.openFile(fileInfo.getLocalFile());
      }

    } catch (Exception ex) {
      // Any failure while downloading or launching is shown in a dialog instead of being thrown
      // out of the action.
      ExceptionDialog.showDialog(window, ex);
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    updateEnabled();
  }

  private void updateEnabled() {
    PulseFile file = filesPanel.getSelectedPulseFile();
    if (file == null) {
      setEnabled(false);
    } else {
      // Folders and other non-file entries leave the action disabled.
      setEnabled(file.isFile());
    }
  }

}
