/*
 * Opens the selected file's page in the system browser, built from the logged-in account's server
 * URL, the file's job id, directory id and file id. It listens to the files table selection and is
 * enabled only when the selected entry is a file, not a directory or nothing. Any failure while
 * building or opening the address is shown in an exception dialog owned by the event's window.
 */
package pulse.ui.files;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.utils.ExceptionDialog;
import pulse.utils.SwingUtils;

public class OpenInPulseAction extends AbstractAction implements
		ListSelectionListener {

	private FilesPanel filesPanel;

	public OpenInPulseAction(FilesPanel filesPanel) {
		this.filesPanel = filesPanel;

		putValue(Action.NAME, "Open in Pulse");
		putValue(Action.SHORT_DESCRIPTION,
				getValue(Action.NAME));

		filesPanel.getTreeTable().getSelectionModel()
				.addListSelectionListener(this);
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Window window = SwingUtils.getWindowForActionEvent(e);

		try {
			PulseFile pulseFile = filesPanel.getSelectedPulseFile();

			// The address is the server URL followed by "/v2/passport/", the job id, "/files/",
			// the directory id, then "#" and the file id as the fragment.
			String url = Application.getPreferences().getLoginAccount()
					.getServerURL()
					+ "/v2/passport/"
					+ pulseFile.getJobId()
					+ "/files/"
					+ pulseFile.getDirId() + "#" + pulseFile.getId();
			SwingUtils.browseURI(url);
		} catch (Exception x) {
			ExceptionDialog.showDialog(window, x);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updateEnabled();
	}

	private void updateEnabled() {
		PulseFile pulseFile = filesPanel.getSelectedPulseFile();

		// With nothing selected getSelectedPulseFile returns null here, which disables the action.
		if (pulseFile == null)
			setEnabled(false);
		else
			setEnabled(pulseFile.isFile());

	}
}
