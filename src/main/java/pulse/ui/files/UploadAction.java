/*
 * Lets the user pick local files or folders and uploads them into the directory of the selected
 * row in the files table. Each chosen file gets a destination PulseFile carrying the selected
 * row's job id and dirId plus the local name, bundled with the current login account into a
 * FileInfo. All FileInfos go to one modal FileUploader, and the file list is refreshed afterwards
 * unless the upload was cancelled. On macOS a native FileDialog is used, elsewhere a JFileChooser;
 * both are created on first use and reused.
 */
package pulse.ui.files;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.icons.IconResources;
import pulse.ui.files.FileTreeTableModel.FileRow;
import pulse.utils.SwingUtils;

public class UploadAction extends AbstractAction implements
		ListSelectionListener {

	private FilesPanel filesPanel;
	private JFileChooser fileChooser;
	private FileDialog fileDialog;

	public UploadAction(FilesPanel filesPanel) {
		this.filesPanel = filesPanel;

		putValue(Action.NAME, "Upload");

		putValue(
				Action.SHORT_DESCRIPTION, "Upload folders and files");
		// On macOS the native dialog picks files by default, so the tooltip tells users to hold
		// Command to pick folders instead.
		if (SwingUtils.IS_OS_MAC)
			putValue(
					Action.SHORT_DESCRIPTION,
					"<html>Upload files"
							+ " (press and hold &#8984; to upload folders)</html>");

		putValue(Action.SMALL_ICON,
				IconResources.getIcon("arrow_up_blue.png"));

		filesPanel.getTreeTable().getSelectionModel()
				.addListSelectionListener(this);
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Window owner = SwingUtils.getWindowForActionEvent(e);

		int selectedRow = filesPanel.getTreeTable().getSelectedRow();
		FileRow fileRow = (FileRow) filesPanel.getTreeTable().getRowAt(
				selectedRow);
		PulseFile pulseFile = (PulseFile) fileRow.getUserObject();

		String jobId = pulseFile.getJobId();
		String dirId = pulseFile.getDirId();

		// A selected row with dirId "0" allows only folders, any other allows both files and
		// folders; the Command modifier below narrows it to folders.
		int fileSelectionMode = JFileChooser.DIRECTORIES_ONLY;

		// for dirId "0" only folders can be chosen
		if (dirId.equals("0"))
			fileSelectionMode = JFileChooser.DIRECTORIES_ONLY;

		// otherwise files and folders can be chosen
		else
			fileSelectionMode = JFileChooser.FILES_AND_DIRECTORIES;

		// Command-clicking or Command-triggering the action sets META_MASK, which forces folder
		// selection.
		boolean metaDown = (e.getModifiers() & ActionEvent.META_MASK) == ActionEvent.META_MASK;

		// use command key to choose folders to upload
		if (metaDown) {
			fileSelectionMode = JFileChooser.DIRECTORIES_ONLY;
		}

		File[] files = chooseFiles(owner, fileSelectionMode);

		// Both a cancelled chooser (null) and an empty selection end the action without uploading.
		if (files == null || files.length == 0) {
			// user canceled or no files selected
			return;
		}

		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		// Every chosen file is sent to the same job and directory as the selected row, keeping its
		// local file name.
		for (File file : files) {
			PulseFile destinationFile = new PulseFile();
			destinationFile.setJobId(jobId);
			destinationFile.setDirId(dirId);
			destinationFile.setName(file.getName());

			FileInfo fileInfo = new FileInfo(file, destinationFile,
					Application.getPreferences().getLoginAccount());
			fileInfos.add(fileInfo);
		}

		FileUploader fileUploader = new FileUploader((Frame) owner);
		fileUploader.setFileInfos(fileInfos);
		// FileUploader is shown modally here, so isCancelled is read only after it has closed.
		fileUploader.setVisible(true);

		if (!fileUploader.isCancelled())
			filesPanel.refreshFiles();

	}

	private File[] chooseFiles(Window owner, int fileSelectionMode) {
		File[] files = null;

		if (SwingUtils.IS_OS_MAC) {
			if (fileDialog == null) {
				// create lazily
				if (owner instanceof JDialog) {
					fileDialog = new FileDialog(
							(JDialog) owner, "Upload", FileDialog.LOAD);
				} else {
					fileDialog = new FileDialog(
							(Frame) owner, "Upload", FileDialog.LOAD);
				}
			}

			// The native macOS dialog picks folders only while this system property is "true"; it
			// is reset to "false" after the dialog returns, so later dialogs pick files again.
			if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY)
				System.setProperty(
						"apple.awt.fileDialogForDirectories", "true");

			// Multiple mode allows selecting several entries, all returned by getFiles.
			fileDialog.setMultipleMode(true);
			fileDialog.setLocationRelativeTo(owner);
			fileDialog.setVisible(true);

			files = fileDialog.getFiles();

			System.setProperty(
					"apple.awt.fileDialogForDirectories", "false");
		} else {
			if (fileChooser == null) {
				// create lazily
				fileChooser = new JFileChooser();
			}

			fileChooser.setFileSelectionMode(fileSelectionMode);
			fileChooser.setMultiSelectionEnabled(true);
			// Rescanning makes the reused chooser show files added to its last directory since it
			// was last opened.
			fileChooser.rescanCurrentDirectory();

			// present chooser to user
			if (fileChooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
				return null;
			}

			files = fileChooser.getSelectedFiles();

		}
		return files;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updateEnabled();
	}

	private void updateEnabled() {
		// Any selected row enables uploading, whether it is a file or a folder.
		setEnabled(filesPanel.getTreeTable().getSelectedRowCount() > 0);
	}

}
