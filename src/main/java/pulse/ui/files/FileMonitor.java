/*
 * Polls a local file once a second and, when its modification time changes and it can be opened,
 * offers to upload it through a modal MonitoredFileUploader on the event thread. The poll thread
 * waits in invokeAndWait until that dialog closes; after a finished upload the PulseFile's upload
 * time and size are updated and the panel refreshes the file's folder. The loop ends when the file
 * disappears, when the force-stop flag is seen at the top of the loop, or on an exception, which
 * is shown in an error dialog.
 */
package pulse.ui.files;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.LocalDateTime;

import javax.swing.SwingUtilities;

import pulse.utils.ExceptionDialog;

public class FileMonitor extends Thread {
	
	private Frame frame;
	private FilesPanel filesPanel;
	private FileInfo fileInfo;
	private volatile boolean forceStop;
	
	public FileMonitor(Frame frame, FilesPanel filesPanel, FileInfo fileInfo) {
		this.frame = frame;
		this.filesPanel = filesPanel;
		this.fileInfo = fileInfo;
	}
	
	public void setForceStop(boolean forceStop) {
		this.forceStop = forceStop;
	}
	
	public FileInfo getFileInfo() {
		return fileInfo;
	}
	
	public void run() {
		
		try {
			
			File file = fileInfo.getLocalFile();
			
			long lastModified = file.lastModified();
			
			while (file.exists() && !forceStop) {
				
				sleep(1000);
	
				long lastModified2 = file.lastModified();
				
				// Compare with previous time stamp
				if (lastModified == lastModified2) {
					continue;		
				}
				
				// See if file is in use (not able to lock/open)
				try {
					// If opening fails the stored time stays old, so the next poll retries the
					// same change.
					FileInputStream fis = new FileInputStream(file);
					fis.close();
				}
				catch(FileNotFoundException e) {
					// Continue waiting
					continue;
				}
				
				// Advanced before the dialog, so a cancelled upload is not offered again until the
				// file changes once more.
				lastModified = lastModified2;
				
				SwingUtilities.invokeAndWait(new Runnable() {
					
		    		public void run() {
		    			
		    			MonitoredFileUploader uploader = new MonitoredFileUploader(frame, fileInfo);
		    			uploader.setVisible(true);
		    			
		    			// Check if update cancelled
		    			if (uploader.isCancelled()) {
		    				return;
		    			}
		    			
		    			// Update date/time and file size after upload
		    			fileInfo.getPulseFile().setUploadDateTime(LocalDateTime.now());
		    			fileInfo.getPulseFile().setSize(fileInfo.getLocalFile().length());
		    			
		    			if (filesPanel != null) {
		    				filesPanel.refreshFolder(fileInfo.getPulseFile().getDirId());
		    			}
		    			
		    		}
		    	});
			}
		}
		catch (Exception e) {			
	    	try {
				SwingUtilities.invokeAndWait(new Runnable() {	
	    	    		public void run() {
	    	    			ExceptionDialog.showDialog(frame, e);
	    		    	}
	    			});
	    	    } catch (Exception ex) {
	    	    	ex.printStackTrace();
	    	}
	    }
	}

}
