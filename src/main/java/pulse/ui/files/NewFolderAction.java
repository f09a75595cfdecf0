/*
 * Enables a "New Folder" command only while a row is selected in the files tree table and the
 * selected entry is not a directory whose dirId is "0". Selection changes in the table re-evaluate
 * the enabled state. When run, it opens a NewFolderDialog owned by the window the event came from,
 * sized and centered before it is shown.
 */
package pulse.ui.files;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.domain.PulseFile;
import pulse.utils.SwingUtils;

public class NewFolderAction extends AbstractAction implements
		ListSelectionListener {

	private FilesPanel filesPanel;

	public NewFolderAction(FilesPanel filesPanel) {
		this.filesPanel = filesPanel;

		putValue(Action.NAME, "New Folder");
		putValue(Action.SHORT_DESCRIPTION, "Create New Folder");
		putValue(Action.SMALL_ICON, UIManager.getIcon("Tree.openIcon"));

		// Listening to the table's selection keeps the enabled state in step with the chosen row;
		// the action starts disabled until a row is selected.
		filesPanel.getTreeTable().getSelectionModel()
				.addListSelectionListener(this);
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		NewFolderDialog newFolderDialog = null;

		Window window = SwingUtils.getWindowForActionEvent(e);
		// NewFolderDialog has separate Frame and Dialog constructors, so the owner is cast to
		// whichever type it is.
		if (window instanceof Frame)
			newFolderDialog = new NewFolderDialog((Frame) window, filesPanel);
		else
			newFolderDialog = new NewFolderDialog((Dialog) window, filesPanel);

		newFolderDialog.pack();
		newFolderDialog.setLocationRelativeTo(null);
		newFolderDialog.setVisible(true);

	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updateEnabled();
	}

	private void updateEnabled() {
		// With no selected row the action stays off, so getSelectedPulseFile is reached only when
		// a row is selected.
		if (filesPanel.getTreeTable().getSelectedRowCount() == 0)
			setEnabled(false);
		else {
			PulseFile pulseFile = filesPanel.getSelectedPulseFile();

			// do not enable the action for directories whose dirId is "0"
			if (pulseFile.isDirectory() && pulseFile.getDirId().equals("0"))
				setEnabled(false);
			else
				setEnabled(true);
		}
	}
}
