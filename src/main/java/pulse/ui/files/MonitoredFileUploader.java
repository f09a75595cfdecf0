/*
 * Shows a modal dialog that uploads one file with optional notes and a team-email flag, reporting
 * progress in a bar. Pressing Upload disables the button and starts an UploaderThread, which
 * builds an Upload task whose request parameters are extended with the notes text and a "y"/"n"
 * notification flag. The dialog and the worker share the volatile cancelled flag: Cancel, Escape
 * or closing the window sets it and disposes the dialog, and the worker polls it through
 * isCancelled. The worker disposes the dialog itself when the upload finishes, and reports
 * failures in an exception dialog owned by this one.
 */
package pulse.ui.files;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.tasks.Upload;
import pulse.utils.DefaultButton;
import pulse.utils.ExceptionDialog;
import pulse.utils.JideUtils;
import pulse.utils.SwingUtils;

public class MonitoredFileUploader extends StandardDialog {

	private JTextArea notesTextArea;
	private JCheckBox emailCheckBox;
	private JProgressBar fileProgressBar;
	private Action okAction;
	private Action cancelAction;

	private FileInfo fileInfo;
	private Thread worker;

	/**
	 * Written on the event thread by cancelUpload and read by the upload worker, so it is volatile
	 * so the worker sees the change.
	 */
	private volatile boolean cancelled;

	/**
	 * Fields are assigned before initDialog because pack() there builds the panels, and the
	 * create* methods read fileInfo, the actions and the components.
	 */
	public MonitoredFileUploader(Frame owner, FileInfo fileInfo) {
		super(owner);
		notesTextArea = new JTextArea();
		emailCheckBox = SwingUtils.createCheckBox("Email Team");
		fileProgressBar = new JProgressBar();
		okAction = new OKAction();
		cancelAction = new CancelAction();
		this.fileInfo = fileInfo;
		initDialog();
	}

	private void initDialog() {
		setTitle("Upload");
		// Being modal, setVisible(true) blocks the caller until the dialog is disposed by cancel
		// or by the finished upload.
		setModal(true);
		setResizable(true);
		setAlwaysOnTop(true);
		// closing the window cancels the upload via the listener below
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				cancelUpload();
			}

			@Override
			public void windowOpened(WindowEvent e) {

			}

		});

		pack();
		setLocationRelativeTo(null);
	}

	@Override
	public JComponent createBannerPanel() {
		// The banner shows the name of the file being uploaded.
		return JideUtils.createBannerPanel(fileInfo.getPulseFile().getName(),
				(ImageIcon) IconResources.getIcon("arrow_up_blue_32.png"));
	}

	@Override
	public ButtonPanel createButtonPanel() {

		DefaultButton okButton = new DefaultButton(okAction);

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(new JButton(cancelAction),
				ButtonPanel.CANCEL_BUTTON);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Escape runs the cancel action and Enter runs the upload action, so both keys go through
		// the same paths as the buttons.
		setDefaultCancelAction(cancelAction);
		setDefaultAction(okAction);
		getRootPane().setDefaultButton(okButton);

		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		// A single column at least 180 dialog units wide that grows with the dialog, so each
		// append below takes its own row.
		FormLayout layout = new FormLayout("180dlu:g ", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		builder.appendSeparator("Notes");

		 builder.append(SwingUtils.createScrollPane(notesTextArea));
		builder.append(emailCheckBox);
		// An empty label that leaves a spacer row between the checkbox and the progress bar.
		builder.append("");
		builder.append(fileProgressBar);

		notesTextArea.setRows(5);

		return builder.getPanel();
	}

	private void startUpload() {
		// The worker takes a list, so the single file is wrapped in a one-element list.
		worker = new UploaderThread(Arrays.asList(fileInfo));
		worker.start();
	}

	private void cancelUpload() {
		// Setting the flag before disposing lets a running worker see the cancellation on its next
		// isCancelled check.
		cancelled = true;
		dispose();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	class OKAction extends AbstractAction {

		public OKAction() {
			putValue(Action.NAME, "Upload");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// disable the button to prevent user from
			// accidentally pressing it more than one time
			setEnabled(false);
			startUpload();
		}
	}

	class CancelAction extends AbstractAction {

		public CancelAction() {
			putValue(Action.NAME, "Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cancelUpload();

		}
	}

	class UploaderThread extends AbstractUploaderThread {
		public UploaderThread(List<FileInfo> fileInfos) {
			super(fileInfos);
		}

		@Override
		public Upload createUploadTask(LoginAccount loginAccount,
				FileInfo fileInfo, final InputStream fis) {
			return new Upload(loginAccount, fileInfo, fis) {

				@Override
				protected List<NameValuePair> createParams() {
					// The inherited parameters are kept and the two form values are appended; the
					// notes text is read at the moment the request parameters are built.
					List<NameValuePair> params = super.createParams();
					params.add(new BasicNameValuePair("notes", notesTextArea
							.getText()));
					// The checkbox is sent as "y" when ticked and "n" otherwise.
					params.add(new BasicNameValuePair("notifications",
							emailCheckBox.isSelected() ? "y" : "n"));
					return params;
				}

			};
		}

		@Override
		public void updateFileLabels(FileInfo fileInfo) {
			// nothing to do
		}

		@Override
		public void updateStatus(String status) {
			// no status label for this dialog
		}

		@Override
		public void updateProgress(long transferred, long size) {
			// Converts bytes to a percentage, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25; the
			// fraction is truncated, not rounded, by the int cast.
			fileProgressBar.setValue((int) (((double) transferred / size) * 100));
		}

		@Override
		public boolean isCancelled() {
			// Reads the dialog's shared flag, so Cancel or closing the window is seen here.
			return cancelled;
		}

		@Override
		public void showException(Exception e) {
			ExceptionDialog.showDialog(MonitoredFileUploader.this, e);
		}

		@Override
		public void uploadFinished() {
			// Disposing ends the modal wait of whoever opened the dialog.
			dispose();
		}
	}
}
