/*
 * Singleton that opens remote pulse files for local editing. editPulseFile downloads the file into
 * a temporary copy and opens it in the editor the user associated with its extension, or with the
 * system default when there is none. It then starts a FileMonitor on the copy, keeping at most one
 * monitor per pulse file. On logout the helper stops and drops every monitor.
 */
package pulse.ui.files;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

import pulse.Application;
import pulse.ApplicationResources;
import pulse.domain.PulseFile;
import pulse.eventbus.LogoutEvent;
import pulse.prefs.LoginAccount;
import pulse.ui.prefs.FileAssociation;
import pulse.utils.FileUtils;
import pulse.utils.SwingUtils;

public class EditHelper {
	private ArrayList<FileMonitor> fileMonitors = new ArrayList<FileMonitor>();
	/**
	 * Created eagerly; the constructor's AnnotationProcessor call registers onEvent as a logout
	 * subscriber on the event bus.
	 */
	private static EditHelper editHelper = new EditHelper();

	private EditHelper() {
		AnnotationProcessor.process(this);
	}

	public static EditHelper getEditHelper() {
		return editHelper;
	}

	public void editPulseFile(Frame parentFrame, LoginAccount loginAccount, PulseFile pulseFile, boolean checkLatest)
			throws Exception {
		editPulseFile(parentFrame, loginAccount, null, pulseFile, checkLatest);
	}

	public void editPulseFile(Frame parentFrame, LoginAccount loginAccount, FilesPanel filesPanel, PulseFile pulseFile,
			boolean checkLatest) throws Exception {
		// The local file stays null unless the pulse file has a name to build a temporary copy
		// from.
		FileInfo fileInfo = new FileInfo(null, pulseFile, loginAccount);

		if (pulseFile.getName() != null) {
			// The copy goes into the application's temporary folder and is deleted when the JVM
			// exits.
			File localFile = FileUtils.createTempFile(new File(ApplicationResources.pulseTemp), pulseFile.getName());
			localFile.deleteOnExit();
			fileInfo.setLocalFile(localFile);
		}

		List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
		fileInfoList.add(fileInfo);

		FileDownloader fileDownloader = new FileDownloader(parentFrame, fileInfoList);
		fileDownloader.setCheckLatest(checkLatest);
		fileDownloader.setVisible(true);

		// When the download was cancelled, no editor is launched and no monitor is started.
		if (fileDownloader.isCancelled()) {
			return;
		}

		String command = getUserPreferredEditor(fileInfo.getLocalFile());
		if (command != null) {
			String[] execCommand = null;

			// On macOS, "open -a" launches the configured application with the file; elsewhere the
			// configured path is run directly. Passing an array keeps a file path with spaces as
			// one argument.
			if (SwingUtils.IS_OS_MAC) {
				execCommand = new String[] { "open", "-a", command, fileInfo.getLocalFile().getAbsolutePath() };
			} else {
				execCommand = new String[] { command, fileInfo.getLocalFile().getAbsolutePath() };
			}

			Runtime.getRuntime().exec(execCommand);
		} else {
			SwingUtils.editFile(fileInfo.getLocalFile());
		}

		addFileMonitor(parentFrame, filesPanel, fileInfo);

	}

	/**
	 * Each association's extension is trimmed, lowercased and stripped of a leading dot, so " .TXT
	 * " matches report.txt. Blank entries are skipped and the first match wins; the result is null
	 * when the file has no extension or nothing matches.
	 */
	public String getUserPreferredEditor(File file) {

		String fileExt = getFileExtension(file);
		if (fileExt == null) {
			return null;
		}

		List<FileAssociation> fileAssociations = Application.getPreferences().getFileAssociations();
		for (FileAssociation fileAssociation : fileAssociations) {
			String userFileExt = Objects.toString(fileAssociation.getFileExt(), "").toLowerCase().trim();
			String editor = Objects.toString(fileAssociation.getApplicationPath(), "").trim();

			// ignore any pointless entries, blank or never filled in
			if ((userFileExt.length() == 0) || (editor.length() == 0)) {
				continue;
			}

			// remove leading period from extension for comparison
			if (userFileExt.startsWith(".")) {
				userFileExt = userFileExt.substring(1);
			}

			if (userFileExt.equals(fileExt)) {
				return editor;
			}
		}
		return null;
	}

	private String getFileExtension(File file) {
		String fileName = file.getName();
		int i = fileName.lastIndexOf('.');
		// A name with no dot, or one ending in a dot such as "notes.", has no extension;
		// "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
		if (i == -1 || i == fileName.length() - 1) {
			return null;
		} else {
			return fileName.substring(i + 1).toLowerCase();
		}
	}

	private void addFileMonitor(Frame parentFrame, FilesPanel filesPanel, FileInfo fileInfo) {

		// get rid of an existing monitor for the same file if one exists
		for (FileMonitor fileMonitor : fileMonitors) {
			if (fileMonitor.getFileInfo().getPulseFile().equals(fileInfo.getPulseFile())) {
				fileMonitor.setForceStop(true);
				// The loop breaks right after the removal, so the list is never iterated after it
				// changes.
				fileMonitors.remove(fileMonitor);
				break;
			}
		}

		// create a new file monitor to monitor the file
		FileMonitor fileMonitor = new FileMonitor(parentFrame, filesPanel, fileInfo);
		fileMonitors.add(fileMonitor);
		fileMonitor.start();

	}

	@EventSubscriber(eventClass = LogoutEvent.class)
	public void onEvent(LogoutEvent event) {
		for (FileMonitor fileMonitor : this.fileMonitors) {
			fileMonitor.setForceStop(true);
		}
		fileMonitors.clear();
	}

}
