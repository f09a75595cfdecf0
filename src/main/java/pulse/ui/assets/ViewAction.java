/*
 * Opens the selected asset for reading by downloading the file to a temporary copy and then
 * launching an application on it. The download runs through FileDownloader, and the launch happens
 * only if the download was not cancelled. A user-preferred editor from EditHelper is used when one
 * is set. Otherwise the system's default handler opens the file.
 */
package pulse.ui.assets;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.ApplicationResources;
import pulse.domain.PulseAsset;
import pulse.domain.PulseFile;
import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.ui.files.EditHelper;
import pulse.ui.files.FileDownloader;
import pulse.ui.files.FileInfo;
import pulse.utils.ExceptionDialog;
import pulse.utils.FileUtils;
import pulse.utils.SwingUtils;

public class ViewAction extends AbstractAction implements ListSelectionListener {

	private AssetsPanel assetsPanel;

	public ViewAction(AssetsPanel assetsPanel) {
		this.assetsPanel = assetsPanel;

		putValue(AbstractAction.NAME, "View");
		putValue(AbstractAction.SHORT_DESCRIPTION, getValue(AbstractAction.NAME));
		putValue(AbstractAction.SMALL_ICON, IconResources.getIcon("view.png"));

		assetsPanel.getTable().getSelectionModel().addListSelectionListener(this);
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Window window = SwingUtils.getWindowForActionEvent(evt);

		try {
			PulseAsset selectedAsset = assetsPanel.getSelectedAsset();
			PulseFile pulseFile = selectedAsset.getPulseFile();
			LoginAccount loginAccount = Application.getPreferences().getLoginAccount();

			// The copy goes in the application's temp folder under the remote file's name and is
			// deleted when the JVM exits.
			File tempFile = FileUtils.createTempFile(new File(ApplicationResources.pulseTemp), pulseFile.getName());
			tempFile.deleteOnExit();

			FileInfo fileInfo = new FileInfo(tempFile, pulseFile, loginAccount);

			List<FileInfo> fileInfos = new ArrayList<>();
			fileInfos.add(fileInfo);

			FileDownloader fileDownloader = new FileDownloader((Frame) window, fileInfos);
			fileDownloader.setCheckLatest(false);
			fileDownloader.setVisible(true);

			// isCancelled is read after setVisible returns, and a cancelled download launches
			// nothing.
			if (fileDownloader.isCancelled()) {
				return;
			}

			String editor = EditHelper.getEditHelper().getUserPreferredEditor(fileInfo.getLocalFile());
			if (editor != null) {
				String[] cmd;

				// On macOS the editor name goes to the open command's -a option. Elsewhere the
				// editor is run directly with the file path as its argument.
				if (SwingUtils.IS_OS_MAC) {
					cmd = new String[]{ "open", "-a", editor, fileInfo.getLocalFile().getAbsolutePath() };
				} else {
					cmd = new String[]{ editor, fileInfo.getLocalFile().getAbsolutePath() };
				}

				Runtime.getRuntime().exec(cmd);

			} else {
				SwingUtils.openFile(fileInfo.getLocalFile());
			}

		} catch (Exception ex) {
			// Any failure, from creating the temp file to starting the program, is shown in an
			// error dialog.
			ExceptionDialog.showDialog(window, ex);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updateEnabled();
	}

	private void updateEnabled() {
		setEnabled(assetsPanel.getSelectedAsset() != null);
	}
}
