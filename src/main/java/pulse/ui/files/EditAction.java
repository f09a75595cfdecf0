/*
 * Edit action that passes the selected pulse file, the files panel and the login account to the
 * shared EditHelper, asking for a latest-version check, so the file is fetched, opened and
 * watched. It is enabled only while the selection is a file rather than a folder, and any failure
 * is shown in an exception dialog over the action's window.
 */
package pulse.ui.files;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.utils.ExceptionDialog;
import pulse.utils.SwingUtils;

public class EditAction extends AbstractAction implements ListSelectionListener {

	private FilesPanel filesPanel;

	public EditAction(FilesPanel filesPanel) {
		this.filesPanel = filesPanel;

		putValue(NAME, "Edit");
		putValue(SHORT_DESCRIPTION, getValue(NAME));		
		putValue(SMALL_ICON, IconResources.getIcon("pencil2.png"));
		filesPanel.getTreeTable().getSelectionModel().addListSelectionListener(this);
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		Window win = SwingUtils.getWindowForActionEvent(e);

		try {
			PulseFile pulseFile = filesPanel.getSelectedPulseFile();
			LoginAccount loginAccount = Application.getPreferences().getLoginAccount();
			EditHelper.getEditHelper().editPulseFile((Frame) win, loginAccount, filesPanel, pulseFile, true);

		} catch (Exception ex) {
			ExceptionDialog.showDialog(win, ex);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		updateEnabled();
	}

	private void updateEnabled() {

		PulseFile pulseFile = filesPanel.getSelectedPulseFile();
		// The panel reports null when nothing is selected, and the action is then disabled.
		if (pulseFile == null) {
			setEnabled(false);
		} else {
			setEnabled(pulseFile.isFile());
		}
	}

}
