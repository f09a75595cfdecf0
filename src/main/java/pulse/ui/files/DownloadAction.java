/*
 * Download action, enabled while the tree table has any selected row. For a remote file it asks
 * for a save location, confirms an overwrite and passes one FileInfo to FileDownloader. For a
 * folder it asks for a local folder and walks the selected row's subtree, mapping each remote file
 * to a matching local path. Entries whose names resolve outside the chosen folder are skipped. The
 * downloader then opens with latest-version checks turned on.
 */
package pulse.ui.files;

import com.jidesoft.grid.TreeTable;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.icons.IconResources;
import pulse.ui.files.FileTreeTableModel.FileRow;
import pulse.utils.FileChooserManager;
import pulse.utils.SwingUtils;
import pulse.utils.UniversalFileChooser;

public class DownloadAction extends AbstractAction implements ListSelectionListener {

	private TreeTable treeTable;
	private JFileChooser fileChooser;
	private FileDialog fileDialog;

	public DownloadAction(FilesPanel filesPanel) {

		treeTable = filesPanel.getTreeTable();

		putValue(NAME, "Download");
		putValue(SHORT_DESCRIPTION, getValue(NAME));		
		putValue(SMALL_ICON, IconResources.getIcon("arrow_down_green.png"));
		treeTable.getSelectionModel().addListSelectionListener(this);
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {

		Window win = SwingUtils.getWindowForActionEvent(e);
		// Only the first selected row is downloaded, even when several rows are selected.
		int selectedRow = treeTable.getSelectedRow();
		FileRow selectedFileRow = (FileRow) treeTable.getRowAt(selectedRow);
		PulseFile selectedFile = (PulseFile) selectedFileRow.getUserObject();

		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		if (selectedFile.isFile()) {
			File outputFile = chooseFile(win, selectedFile.getName());
			if (outputFile == null) {
				return;
			}

			if (outputFile.exists()) {
				int result = JOptionPane.showConfirmDialog(win, outputFile.getAbsolutePath() + " exists. Overwrite?",
						"Save", JOptionPane.YES_NO_OPTION);
				if (result != JOptionPane.YES_OPTION) {
					return;
				}
			}

			fileInfos.add(new FileInfo(outputFile, selectedFile, Application.getPreferences().getLoginAccount()));
		} else {
			File folder = chooseFolder(win);
			if (folder == null) {
				return;
			}

			// The folder's own name is checked too; with a chosen folder of /home/u/Desktop and a
			// name of "..", the path normalizes to /home/u, which is not within the chosen folder,
			// so nothing is downloaded.
			File targetFolder = new File(folder, selectedFile.getName());
			if (!isWithin(folder, targetFolder)) {
				return;
			}

			addFiles(targetFolder, selectedFileRow, fileInfos);

			// An empty remote folder, or one whose children were all skipped, gives nothing to
			// download, and no dialog opens.
			if (fileInfos.size() == 0) {
				return;
			}
		}

		FileDownloader fileDownloader = new FileDownloader((Frame) win, fileInfos);
		fileDownloader.setCheckLatest(true);
		fileDownloader.setVisible(true);

	}

	/**
	 * Only files are added to the list; for each subfolder the method recurses with that folder's
	 * local path, so the local layout mirrors the remote tree.
	 */
	private void addFiles(File file, FileRow fileRow, List<FileInfo> fileInfos) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		List<FileRow> files = (List<FileRow>) fileRow.getChildren();
		for (FileRow f : files) {
			PulseFile pulseFile = (PulseFile) f.getUserObject();
			File localFile = new File(file, pulseFile.getName());
			if (!isWithin(file, localFile)) {
				continue;
			}
			if (pulseFile.isFile()) {
				fileInfos.add(new FileInfo(localFile, pulseFile, Application.getPreferences().getLoginAccount()));
			} else {
				addFiles(localFile, f, fileInfos);
			}
		}
	}

	/**
	 * Both paths are made absolute and normalized so ".." segments are resolved before comparing.
	 * Path.startsWith compares whole name elements, so /a/bc is not within /a/b. The parent itself
	 * does not count as within, and a path that cannot be built counts as outside.
	 */
	private static boolean isWithin(File parent, File child) {
		try {
			Path parentPath = parent.toPath().toAbsolutePath().normalize();
			Path childPath = child.toPath().toAbsolutePath().normalize();
			return childPath.startsWith(parentPath) && !childPath.equals(parentPath);
		} catch (InvalidPathException ex) {
			return false;
		}
	}

	private File chooseFile(Window win, String filename) {
		File file = null;

		// On macOS a native AWT save dialog is used. It is built once with the window type its
		// constructor needs and then reused; a null file name from it means the user cancelled.
		if (SwingUtils.IS_OS_MAC) {
			if (fileDialog == null){
				if (win instanceof JDialog) {
					fileDialog = new FileDialog((JDialog) win, "Save", FileDialog.SAVE);
				} else {
					fileDialog = new FileDialog((Frame) win, "Save", FileDialog.SAVE);
				}
			}
			fileDialog.setFile(filename);
			fileDialog.setLocationRelativeTo(win);
			fileDialog.setVisible(true);
			final String result = fileDialog.getFile();
			if (result == null)
				return null;
			file = new File(fileDialog.getDirectory(), result);
		} else {
			if (fileChooser == null){
				fileChooser = new JFileChooser();
			}
			// The selection is preset to the remote name in the last directory, and the directory
			// is rescanned so the listing shows files that changed since the last use.
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), filename));
			fileChooser.rescanCurrentDirectory();
			int result = fileChooser.showSaveDialog(win);
			if (result != JFileChooser.APPROVE_OPTION) {
				return null;
			}
			file = fileChooser.getSelectedFile();
		}
		return file;
	}

	/**
	 * Uses the shared chooser as a directories-only save dialog that starts at the desktop;
	 * actionPerformed treats a null result as a cancel.
	 */
	protected File chooseFolder(Window parentWindow) {
		UniversalFileChooser chooser = FileChooserManager.getFileChooser();
		chooser.setDialogType(UniversalFileChooser.DialogType.SAVE);
		chooser.setParentWindow(parentWindow);
		chooser.setFileSelectionMode(UniversalFileChooser.FileSelectionMode.DIRECTORIES_ONLY);
		chooser.setCurrentDirectory(UniversalFileChooser.getCurrentUserDesktopPath());
		return chooser.getSelectedFile();
	}

	public void valueChanged(ListSelectionEvent e) {
		updateEnabled();
	}

	private void updateEnabled() {
		setEnabled(treeTable.getSelectedRowCount() > 0);
	}

}
