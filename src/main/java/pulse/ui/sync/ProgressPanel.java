/*
 * Shows and runs the upload of one local file. The constructor lays out a bold name label, a
 * progress bar with a cancel button beside it, and a status label. startUpload hands the file to
 * an UploaderThread, whose callbacks write into those labels and the bar and read the cancelled
 * flag that the cancel button sets. Listeners learn of start, cancellation and completion through
 * the three property names below.
 */
package pulse.ui.sync;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.PartialLineBorder;
import com.jidesoft.swing.PartialSide;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.tasks.Upload;
import pulse.ui.files.AbstractUploaderThread;
import pulse.ui.files.FileInfo;
import pulse.utils.FileUtils;

public class ProgressPanel extends JPanel
{
	/**
	 * Each of these events is fired with old value false and new value true. Since the two values
	 * differ, firePropertyChange always delivers it.
	 */
	public static final String UPLOAD_STARTED_PROPERTY = "uploadStarted";
	public static final String UPLOAD_CANCELLED_PROPERTY = "uploadCancelled";
	public static final String UPLOAD_FINISHED_PROPERTY = "uploadFinished";

	private JLabel fileNameLabel = new JLabel();
	private JLabel fileSizeLabel = new JLabel();
	private JLabel uploadedLabel = new JLabel();
	private JProgressBar fileProgressBar = new JProgressBar();
	private Thread worker;
	/**
	 * Written by the cancel button's action and read by the worker through isCancelled. Being
	 * volatile makes the write from the button visible to the worker thread.
	 */
	private volatile boolean cancelled;
	private FileInfo fileInfo;

	public ProgressPanel(FileInfo fileInfo)
	{
		this.fileInfo = fileInfo;
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(Color.LIGHT_GRAY, 1, PartialSide.SOUTH), BorderFactory.createEmptyBorder(4, 2, 4, 2)));
		setLayout(new FormLayout("p:g, 4dlu, p", "p, 1dlu, p, 1dlu, p"));
		CellConstraints cc = new CellConstraints();
		fileNameLabel.setFont(fileNameLabel.getFont().deriveFont(Font.BOLD));
		add(fileNameLabel, cc.xyw(1, 1, 3));
		add(fileProgressBar, cc.xy(1, 3));
		add(createCancelButton(), cc.xy(3, 3));
		add(uploadedLabel, cc.xyw(1, 5, 3));
	}

	public FileInfo getFileInfo()
	{
		return fileInfo;
	}

	private JComponent createCancelButton()
	{
		JideButton cancelButton = new JideButton(new CancelAction()) {
			public Insets getInsets()
			{
				return new Insets(1, 1, 1, 1);
			}
		};
		cancelButton.setToolTipText("Cancel");
		return cancelButton;
	}

	public void startUpload()
	{
		// The started event fires on the calling thread before the worker exists, so listeners
		// hear it ahead of any progress callback.
		firePropertyChange(UPLOAD_STARTED_PROPERTY, false, true);
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		fileInfos.add(fileInfo);
		// The base class takes a list, so the single file is wrapped in a one-element list.
		worker = new UploaderThread(fileInfos);
		worker.start();
	}

	private void cancelUpload()
	{
		// The cancelled event goes out before the flag is set. SyncAlert removes this panel in
		// response, possibly while the worker is still running.
		firePropertyChange(UPLOAD_CANCELLED_PROPERTY, false, true);
		cancelled = true;
	}

	class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			putValue(SMALL_ICON, IconResources.getIcon("bullet_square_red.png"));
		}

		public void actionPerformed(ActionEvent e)
		{
			cancelUpload();
		}
	}

	class UploaderThread extends AbstractUploaderThread
	{
		public UploaderThread(List<FileInfo> fileInfos)
		{
			super(fileInfos);
		}

		public Upload createUploadTask(LoginAccount account, FileInfo fileInfo, InputStream inputStream)
		{
			return new Upload(account, fileInfo, inputStream);
		}

		public void updateFileLabels(FileInfo fileInfo)
		{
			fileNameLabel.setText(fileInfo.getPulseFile().getName());
			fileSizeLabel.setText(FileUtils.getFileSizeInKB(fileInfo.getLocalFile().length()));
		}

		public void updateStatus(String text)
		{
			fileNameLabel.setText(text);
			fileSizeLabel.setText("");
		}

		public void updateProgress(long bytesUploaded, long totalBytes)
		{
			// Converts to a whole percent: 512 of 2048 bytes gives 0.25 × 100 = 25. Without the
			// double cast, long division would give 0 for every partial upload.
			fileProgressBar.setValue((int) (((double) bytesUploaded / totalBytes) * 100));
			uploadedLabel.setText("Uploaded " + FileUtils.getFileSizeInKB(bytesUploaded));
		}

		public boolean isCancelled()
		{
			return cancelled;
		}

		public void showException(Exception e)
		{
			uploadedLabel.setText(e.getMessage());
		}

		public void uploadFinished()
		{
			// Fires with this panel as source, which SyncAlert casts back in propertyChange.
			firePropertyChange(UPLOAD_FINISHED_PROPERTY, false, true);
		}
	}
}
