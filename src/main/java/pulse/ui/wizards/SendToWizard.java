/*
 * Modal two-page dialog that sends a list of local files to a chosen job folder. The job page and
 * folder page fill one shared WizardParams. The finish action turns each local file into a
 * FileInfo aimed at that job and folder, hands them all to a FileUploader, and closes the wizard.
 */
package pulse.ui.wizards;

import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.ui.files.FileInfo;
import pulse.ui.files.FileUploader;

public class SendToWizard extends WizardDialog
{
	private WizardParams wizardParams = new WizardParams();
	private JobSelectionPage jobSelectionPage = new JobSelectionPage(wizardParams, "Select a Job", "Select the destination job", null);
	private FolderSelectionPage folderSelectionPage = new FolderSelectionPage(wizardParams, "Select a Folder", "Select the destination folder", null);
	private List<File> localFiles = new ArrayList<File>();

	public SendToWizard(Frame frame, List<File> localFiles)
	{
		super(frame, "Upload", true);
		// The given list replaces the empty default list.
		this.localFiles = localFiles;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(true);
		PageList list = new PageList();
		list.append(jobSelectionPage);
		list.append(folderSelectionPage);
		setPageList(list);
		setFinishAction(new FinishAction());
	}

	class FinishAction extends AbstractAction
	{
		public FinishAction()
		{
			putValue(Action.NAME, "Finish");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Finish is enabled only after the folder page has stored a non-null folder, so both
			// wizard values are set here. Each remote file takes the job id, the selected folder's
			// dir id, and the local file's name.
			List<FileInfo> fileInfos = new ArrayList<FileInfo>();
			for (File file : localFiles)
			{
				PulseFile remoteFile = new PulseFile();
				remoteFile.setJobId(wizardParams.getPulseJob().getId());
				remoteFile.setDirId(wizardParams.getPulseFile().getDirId());
				remoteFile.setName(file.getName());
				fileInfos.add(new FileInfo(file, remoteFile, Application.getPreferences().getLoginAccount()));
			}
			FileUploader uploader = new FileUploader(SendToWizard.this);
			uploader.setFileInfos(fileInfos);
			// The uploader is shown with this wizard as its owner before the wizard is disposed.
			uploader.setVisible(true);
			setDialogResult(RESULT_AFFIRMED);
			dispose();
		}
	}
}
