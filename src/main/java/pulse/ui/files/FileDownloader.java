/*
 * Shows a modal dialog that downloads one or more remote files to local files on a background
 * thread, showing the name, size and progress of the file in flight. Opening the window starts the
 * worker; cancelling or closing it sets a shared volatile flag that the worker checks between
 * reads. For each FileInfo the worker may first refresh the remote id, then fetches the response,
 * fills in a missing name and local file, and streams the body to disk. Every label and progress
 * update is posted to the Swing event thread, and the dialog disposes itself after the last file.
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;

import pulse.ApplicationResources;
import pulse.prefs.LoginAccount;
import pulse.tasks.CheckLatest;
import pulse.tasks.Download;
import pulse.utils.ExceptionDialog;
import pulse.utils.FileUtils;

public class FileDownloader extends StandardDialog {
	
	private JLabel fileNameLabel = new JLabel();
	private JLabel fileSizeLabel = new JLabel();
	private JLabel downloadedLabel = new JLabel();
	private JProgressBar fileProgressBar = new JProgressBar();
	
	private Action cancelAction = new CancelAction();
	
	/**
	 * The caller's list is changed in place: each entry's remote id, name and local file may be
	 * set during the download.
	 */
	private List<FileInfo> fileInfos;
	private boolean checkLatest = false;
	
	private Thread worker;
	private volatile boolean cancelled;
	
	public FileDownloader(Frame parent, List<FileInfo> fileInfos) {
		
		super(parent);
		this.fileInfos = fileInfos;
		
		setTitle("Download");
		
		setModal(true);
    	setResizable(true);
    	
    	// windowOpened starts the worker only once the dialog is on screen; because the dialog is
    	// modal, setVisible(true) blocks the caller until a cancel or the finished download
    	// disposes it.
    	addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosing(WindowEvent e) {
				cancelDownload();
			}
			
			@Override
			public void windowOpened(WindowEvent e) {
				startDownload();
			}
			
		});
    	
    	// The list must hold at least one entry; the first file's name is shown before the worker
    	// starts.
    	FileInfo info = fileInfos.get(0);
    	fileNameLabel.setText(info.getPulseFile().getName());
    	
    	pack();
    	setLocationRelativeTo(null);
		
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel btnPanel = new ButtonPanel();
		btnPanel.addButton(new JButton(cancelAction), ButtonPanel.CANCEL_BUTTON);
		btnPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setDefaultCancelAction(cancelAction);
		return btnPanel;
	}
	
	@Override
	public JComponent createContentPanel() {
		
		// Three columns: labels, a 4dlu gap and a 150dlu field column that grows with the dialog;
		// rows are added by the builder.
		FormLayout layout = new FormLayout(
                "left:pref, 4dlu, 150dlu:g",
                "");
		
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		builder.append("File:", fileNameLabel);
		builder.append("Size:", fileSizeLabel);
		builder.append("Downloaded:", downloadedLabel);
		
		builder.append("");
		builder.nextLine();
		builder.append(fileProgressBar, 3);
		
		return builder.getPanel();
	}
	
	/**
	 * Must be set before the dialog is shown, since the worker reads it for every file.
	 */
	public void setCheckLatest(boolean checkLatest) {
		this.checkLatest = checkLatest;
	}
	
	private void startDownload() {
		worker = new DownloadThread();
		worker.start();
	}
	
	/**
	 * Only raises the flag and closes the window; the worker notices the flag at its next read,
	 * closes the download and returns.
	 */
	public void cancelDownload() {
		this.cancelled = true;
		dispose();
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	class CancelAction extends AbstractAction {
		
		public CancelAction() {
			putValue(NAME, "Cancel");
		}
		
		public void actionPerformed(ActionEvent e) {
			cancelDownload();
		}
	}

	class DownloadThread extends Thread {
		
		long totalBytesRead = 0;
		
		public void run() {	
			
			FileOutputStream fos = null;
			InputStream is = null;
			Download download = null;
			
			try {
				
				for (FileInfo fileInfo : fileInfos) {
					
					LoginAccount loginAccount = fileInfo.getLoginAccount();
					
					// Check for latest version
					if (checkLatest) {
						// The returned id replaces the stored one, so the Download below fetches
						// that id.
						String latestId = (String) new CheckLatest(loginAccount, fileInfo.getPulseFile()).run();
						// Update File info with latest id
						fileInfo.getPulseFile().setId(latestId);
					}
					
					download = new Download(loginAccount, fileInfo.getPulseFile());
					final CloseableHttpResponse response = (CloseableHttpResponse) download.run();
					
					// With no known name, the Content-Disposition filename from the response is
					// used, else "download".
					if (fileInfo.getPulseFile().getName() == null) {
						String fileName = getAttachmentName(response, "download");
						fileInfo.getPulseFile().setName(fileName);
					}
					
					// Set local file if not already set
					if (fileInfo.getLocalFile() == null) {
						// A caller-chosen local file is kept; otherwise a temp file in the
						// application's temp folder, named after the remote file, is created and
						// deleted when the JVM exits.
						File localFile = FileUtils.createTempFile(new File(ApplicationResources.pulseTemp), fileInfo.getPulseFile().getName());
						localFile.deleteOnExit();
						fileInfo.setLocalFile(localFile);
					}
									
					// Create destination folder if necessary
					fileInfo.getLocalFile().getParentFile().mkdirs();
					
					// Open output stream for writing file
					fos = new FileOutputStream(fileInfo.getLocalFile());
					
					final long contentLength = getAttachmentSize(response);
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							fileNameLabel.setText(fileInfo.getPulseFile().getName());
							fileSizeLabel.setText(FileUtils.getFileSizeInKB(contentLength));
						}
					});
					
					totalBytesRead = 0;
					int bytesRead = 0;
					byte[] buffer = new byte[65535];
					
					is = response.getEntity().getContent();
					
					while ((bytesRead = is.read(buffer)) != -1) {
						
						// Checked after each read and before the write, so at most one more buffer
						// is read after a cancel; return skips any remaining files.
						if (cancelled) {
							download.close();
							return;
						}
						
						fos.write(buffer, 0, bytesRead);
						totalBytesRead += bytesRead;
						
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Whole percent of the current file: 32768 of 131072 bytes gives
								// 0.25 × 100 = 25.
								int progress = (int) (((double) totalBytesRead / contentLength) * 100.0);
								fileProgressBar.setValue(progress);
								downloadedLabel.setText(FileUtils.getFileSizeInKB(totalBytesRead));
							}
						});
					}
					
					fos.close();
					is.close();
					download.close();
					
					// Nulled so the finally block does not close these streams a second time.
					fos = null;
					is = null;
				}
				
				// Close the dialog once all files are downloaded
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dispose();
					}
				});
				
			}
			catch (Exception e) {
				try {
					// invokeAndWait shows the error on the event thread and holds the worker until
					// showDialog returns, before the finally block closes the streams.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							ExceptionDialog.showDialog(FileDownloader.this, e);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
					// Releases the response and its connection when an error ends the download.
					if (download != null) {
						download.close();
					}
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		private long getAttachmentSize(CloseableHttpResponse response) {
			HttpEntity entity = response.getEntity();
			return entity.getContentLength();
		}
		
		/**
		 * Takes the filename parameter of the first attachment element that gives a usable name,
		 * keeping only the part after the last slash or backslash. For "dir/sub\report.pdf" the
		 * separators sit at 3 and 7, so the name starts at 8 and is "report.pdf"; with no
		 * separator max(-1, -1) + 1 = 0 keeps the whole value. Empty, "." and ".." are passed
		 * over; a null value or no match returns defaultName.
		 */
		private String getAttachmentName(CloseableHttpResponse response, String defaultName) {
			Header header = response.getFirstHeader("Content-Disposition");
			if (header != null) {
				for (HeaderElement element : header.getElements()) {
					if (element.getName().equalsIgnoreCase("attachment")) {
						NameValuePair parameter = element.getParameterByName("filename");
						if (parameter != null) {
							String value = parameter.getValue();
							if (value == null) {
								return defaultName;
							}
							String name = value.substring(Math.max(value.lastIndexOf('/'), value.lastIndexOf('\\')) + 1);
							if (!name.isEmpty() && !name.equals(".") && !name.equals("..")) {
								return name;
							}
						}
					}
				}
			}
			return defaultName;
		}
	}
}
