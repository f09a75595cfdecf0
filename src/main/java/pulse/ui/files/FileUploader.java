/*
 * Shows a modal, always-on-top dialog that uploads a list of FileInfo items on a background
 * UploaderThread and reports each item's name, size and progress in its labels and progress bar.
 * The upload starts only when the window opens, so setFileInfo or setFileInfos must be called
 * before the dialog is shown. Closing the window or pressing Cancel sets a shared flag and
 * disposes the dialog, and the worker reads that flag through its isCancelled override. When the
 * worker reports completion through uploadFinished, the dialog disposes itself, and callers can
 * check isCancelled afterwards.
 */
package pulse.ui.files;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import pulse.prefs.LoginAccount;
import pulse.tasks.Upload;
import pulse.utils.ExceptionDialog;
import pulse.utils.FileUtils;

/**
 * A dialog used to upload files to Pulse. Files are uploaded in a separate
 * thread and progress is displayed to the user.
 */
public class FileUploader extends StandardDialog {

  private JLabel fileNameLabel = new JLabel();
  private JLabel fileSizeLabel = new JLabel();
  private JLabel uploadedLabel = new JLabel();
  private JProgressBar fileProgressBar = new JProgressBar();
  private Action cancelAction = new CancelAction();

  // attributes
  private List<FileInfo> fileInfos;
  private Thread worker;
  /**
   * Volatile because cancelUpload writes it from the event thread while the worker thread reads it
   * through UploaderThread.isCancelled.
   */
  private volatile boolean cancelled;

  /**
   * Initializes a new upload dialog.
   */
  public FileUploader(Frame owner) {
    super(owner);
    initDialog();
  }

  /**
   * Initializes a new upload dialog.
   */
  public FileUploader(Dialog owner) {
    super(owner);
    initDialog();
  }

  private void initDialog() {

    setTitle("Upload");
    setModal(true);
    setResizable(true);
    setAlwaysOnTop(true);
    // Closing is left to the window listener so that a close goes through cancelUpload and sets
    // the flag before the dialog is disposed.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        cancelUpload();
      }

      @Override
      public void windowOpened(WindowEvent e) {
        // The worker is created here, once the dialog is on screen, using whatever list was set
        // beforehand; if no list was set, the worker receives null.
        startUpload();
      }
    });

    pack();
    setLocationRelativeTo(null);
  }

  @Override
  public JComponent createBannerPanel() {
    return null;
  }

  @Override
  public ButtonPanel createButtonPanel() {

    // create and configure the button panel
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.addButton(new JButton(cancelAction), ButtonPanel.CANCEL_BUTTON);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // set the default action
    setDefaultCancelAction(cancelAction);

    return buttonPanel;
  }

  @Override
  public JComponent createContentPanel() {

    FormLayout layout = new FormLayout("left:pref, 4dlu, 150dlu:g", "");
    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    builder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    builder.append("Item:", fileNameLabel);
    builder.append("Size:", fileSizeLabel);
    builder.append("Uploaded:", uploadedLabel);
    // The empty append and nextLine end the label rows so that the progress bar starts on its own
    // row.
    builder.append("");
    builder.nextLine();

    // Spanning 3 columns covers the label, gap and value columns declared in the layout, so the
    // bar fills the full width.
    builder.append(fileProgressBar, 3);

    return builder.getPanel();
  }

  public void setFileInfo(FileInfo fileInfo) {
    // A single item is wrapped in a new list so that both setters feed the same upload path.
    List<FileInfo> fileInfos = new ArrayList<FileInfo>();
    fileInfos.add(fileInfo);
    setFileInfos(fileInfos);
  }

  public void setFileInfos(List<FileInfo> fileInfos) {
    this.fileInfos = fileInfos;
  }

  private void startUpload() {
    worker = new UploaderThread(fileInfos);
    worker.start();
  }

  private void cancelUpload() {
    // Cancelling does not stop the worker thread here; it only sets the flag and closes the
    // dialog.
    cancelled = true;
    dispose();
  }

  public boolean isCancelled() {
    return cancelled;
  }

  class CancelAction extends AbstractAction {

    public CancelAction() {
      putValue(NAME, "Cancel");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      cancelUpload();
    }
  }

  class UploaderThread extends AbstractUploaderThread {

    public UploaderThread(List<FileInfo> fileInfos) {
      super(fileInfos);
    }

    @Override
    public Upload createUploadTask(LoginAccount loginAccount,
            FileInfo fileInfo, InputStream is) {
      return new Upload(loginAccount, fileInfo, is);
    }

    @Override
    public void updateFileLabels(FileInfo info) {
      // The name comes from the Pulse-side file, but the size is the length of the local file.
      fileNameLabel.setText(info.getPulseFile().getName());
      fileSizeLabel.setText(FileUtils.getFileSizeInKB(info.getLocalFile().
              length()));
    }

    @Override
    public void updateStatus(String status) {
      fileNameLabel.setText(status);
      fileSizeLabel.setText("");
    }

    @Override
    public void updateProgress(long uploaded, long total) {
      // Dividing as double keeps the fraction before scaling; for example, 512 of 2048 bytes gives
      // 0.25 × 100 = 25, whereas integer division would give 0.
      fileProgressBar.setValue((int) (((double) uploaded / total) * 100));
      uploadedLabel.setText(FileUtils.getFileSizeInKB(uploaded));
    }

    @Override
    public boolean isCancelled() {
      return cancelled;
    }

    @Override
    public void showException(Exception ex) {
      // Using this dialog as the parent keeps the error dialog tied to the upload window.
      ExceptionDialog.showDialog(FileUploader.this, ex);
    }

    @Override
    public void uploadFinished() {
      dispose();
    }
  }
}
