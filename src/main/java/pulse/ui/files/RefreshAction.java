/*
 * Reloads the files panel on demand and is enabled only while the panel has a pulse job. It
 * follows the panel's job property, so the enabled state changes whenever a job is set or cleared.
 */
package pulse.ui.files;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import pulse.icons.IconResources;

public class RefreshAction extends AbstractAction implements
		PropertyChangeListener {

	private FilesPanel filesPanel;

	public RefreshAction(FilesPanel filesPanel) {
		this.filesPanel = filesPanel;

		putValue(Action.NAME, "Refresh Files");
		putValue(Action.SMALL_ICON,
				IconResources.getIcon("refresh.png"));
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));

		// Only changes to the job property re-evaluate the state; the action starts disabled until
		// the first such change.
		filesPanel.addPropertyChangeListener(FilesPanel.PULSE_JOB_PROPERTY, this);

		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		filesPanel.refreshFiles();
	}

	private void updateEnabled() {
		// A null job means there is nothing to refresh.
		setEnabled(filesPanel.getPulseJob() != null);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		updateEnabled();
	}

}
