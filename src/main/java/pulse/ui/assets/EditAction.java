/*
 * Opens the selected asset's file for editing through the shared EditHelper, using the current
 * login account, and shows any error in a dialog. Like the other row actions, it enables itself
 * from the table's selection events.
 */
package pulse.ui.assets;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.domain.PulseAsset;
import pulse.domain.PulseFile;
import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.ui.files.EditHelper;
import pulse.utils.ExceptionDialog;
import pulse.utils.SwingUtils;

public class EditAction extends AbstractAction implements ListSelectionListener {
	
	private AssetsPanel assetsPanel;
	
	public EditAction(AssetsPanel assetsPanel) {
		this.assetsPanel = assetsPanel;
		
		putValue(AbstractAction.NAME, "Edit");
		putValue(AbstractAction.SHORT_DESCRIPTION, getValue(AbstractAction.NAME));
		putValue(AbstractAction.SMALL_ICON, IconResources.getIcon("pencil2.png"));
		
		// Starts disabled, and valueChanged turns it on once a row is selected.
		assetsPanel.getTable().getSelectionModel().addListSelectionListener(this);
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Window window = SwingUtils.getWindowForActionEvent(evt);
		
		try {
			// Only reachable with a selected row, because the action is disabled otherwise. Any
			// exception, including one from the edit helper, ends in the error dialog.
			PulseAsset selectedAsset = assetsPanel.getSelectedAsset();
			PulseFile pulseFile = selectedAsset.getPulseFile();
			LoginAccount loginAccount = Application.getPreferences().getLoginAccount();
		
			EditHelper.getEditHelper().editPulseFile((Frame) window, loginAccount, pulseFile, false);
		} catch (Exception ex) {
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
