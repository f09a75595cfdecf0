/*
 * Accepts files dragged from the desktop onto a row of the files tree table and uploads them into
 * that row's job and directory. canImport admits a drop only onto a row and only for a file-list
 * or URI-list flavor; importData turns each dropped file into a FileInfo, asks for confirmation
 * and runs a FileUploader, refreshing the panel unless the upload was cancelled. Any exception is
 * shown in an error dialog and the import reports false.
 */
package pulse.ui.files;

import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.prefs.LoginAccount;
import pulse.utils.ExceptionDialog;

public class FileTransferHandler extends TransferHandler {
	
	private FilesPanel filesPanel;
	
	public FileTransferHandler(FilesPanel filesPanel) {
		this.filesPanel = filesPanel;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		
		support.setShowDropLocation(true);
		
		// Check if drop location is in the tree table
		JTable.DropLocation dropLoc = (JTable.DropLocation) support.getDropLocation();
		// No row under the pointer, such as the space below the last row, refuses the drop.
		if (dropLoc.getRow() == -1) {
			return false;
		}
		
		// Check data flavors
		DataFlavor[] flavors = support.getDataFlavors();
		for (int i=0; i<flavors.length; i++) {
			DataFlavor flavor = flavors[i];
			if (flavor.equals(DataFlavor.javaFileListFlavor)) {
				return true;
			}
			// Also provide support for linux
			if (flavor.equals(URIListTransferable.URI_LIST_FLAVOR)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean importData(TransferSupport support) {
			
		try {
			
			JTable.DropLocation dropLoc = (JTable.DropLocation) support.getDropLocation();
			
			FileTreeTableModel.FileRow row = (FileTreeTableModel.FileRow) filesPanel.getTreeTable().getRowAt(dropLoc.getRow());
			PulseFile pulseFile = (PulseFile) row.getUserObject();
			
			String jobId = pulseFile.getJobId();
			String dirId = pulseFile.getDirId();
			
			List<FileInfo> fileInfos = new ArrayList<>();
			
			for (File file : getFiles(support.getTransferable())) {
				
				// On a row whose dir id is "0", plain files are skipped but directories still go
				// through.
				if (dirId.equals("0")) {
					if (file.isFile()) {
						// Can't upload into parent directory
						continue;
					}
				}
				
				PulseFile destPulseFile = new PulseFile();
				destPulseFile.setJobId(jobId);
				destPulseFile.setDirId(dirId);
				destPulseFile.setName(file.getName());
				
				// Every entry uses the account currently held in preferences.
				LoginAccount loginAccount = Application.getPreferences().getLoginAccount();
				
				FileInfo fileInfo = new FileInfo(file, destPulseFile, loginAccount);
				fileInfos.add(fileInfo);
			}
			
			// An empty list, for instance when only plain files were dropped on such a row, means
			// no dialog and a refused import.
			if (fileInfos.isEmpty()) {
				return false;
			}
			
			// One entry reads "Upload 1 item into Pulse?", three read "Upload 3 items into
			// Pulse?".
			String plural = fileInfos.size() > 1 ? "s" : "";
			String message = "Upload " + fileInfos.size() + " item" + plural + " into Pulse?";
			
			Window window = SwingUtilities.getWindowAncestor(filesPanel);
			
			int result = JOptionPane.showConfirmDialog(window, message, "Pulse File Explorer", JOptionPane.OK_CANCEL_OPTION);
			
			if (result != JOptionPane.OK_OPTION) {
				return false;
			}
			
			// The window above the panel must be a Frame for this cast to succeed.
			FileUploader uploader = new FileUploader((Frame) window);
			uploader.setFileInfos(fileInfos);
			uploader.setVisible(true);
			
			if (!uploader.isCancelled()) {
				filesPanel.refreshFiles();
			}
			
			return true;
		}
		catch (Exception e) {
			ExceptionDialog.showDialog(filesPanel, e);
			return false;
		}
		
	}
	
	/**
	 * Prefers the Java file list, otherwise parses the URI-list text into files, and returns null
	 * when neither flavor is offered.
	 */
	protected List<File> getFiles(Transferable transferable) throws UnsupportedFlavorException, IOException {
		
		List<File> fileList = null;
		
		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			fileList = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
		}
		// Provide support for linux
		else if (transferable.isDataFlavorSupported(URIListTransferable.URI_LIST_FLAVOR)) {
			String data = (String) transferable.getTransferData(URIListTransferable.URI_LIST_FLAVOR);
	        fileList = URIListTransferable.getFileList(data);
			
		}
        
		return fileList;
    }
}
