/*
 * Second wizard page, where the user picks the destination folder within the job chosen earlier.
 * Opening the page sets up the buttons and reloads the folder tree for the job held in the shared
 * WizardParams. Each selection change re-checks Finish and stores the chosen folder, or null, back
 * into WizardParams for the finish action.
 */
package pulse.ui.wizards;

import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.DefaultWizardPage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.domain.PulseFile;

public class FolderSelectionPage extends DefaultWizardPage implements PageListener
{
	private WizardParams wizardParams;
	private FoldersPanel foldersPanel;

	public FolderSelectionPage(WizardParams wizardParams, String name, String title, Icon icon)
	{
		super(name, title, icon);
		this.wizardParams = wizardParams;
		addPageListener(this);
	}

	public void setupWizardButtons()
	{
		// On this last page Next is hidden and Finish is shown, with its enabled state decided by
		// the current selection.
		fireButtonEvent(ButtonEvent.HIDE_BUTTON, ButtonNames.NEXT);
		fireButtonEvent(ButtonEvent.SHOW_BUTTON, ButtonNames.BACK);
		fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.BACK);
		fireButtonEvent(ButtonEvent.SHOW_BUTTON, ButtonNames.FINISH);
		updateFinishButton();
	}

	private void updateFinishButton()
	{
		PulseFile selected = foldersPanel.getSelectedPulseFile();
		// Finish stays disabled when nothing is selected, a file row is selected, or the folder's
		// dir id is "0". Clearing the stored folder keeps any such choice from reaching the finish
		// action.
		if (selected == null || selected.isFile() || selected.getDirId().equals("0"))
		{
			fireButtonEvent(ButtonEvent.DISABLE_BUTTON, ButtonNames.FINISH);
			wizardParams.setPulseFile(null);
		}
		else
		{
			fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.FINISH);
			wizardParams.setPulseFile(selected);
		}
	}

	public JComponent createWizardContent()
	{
		foldersPanel = new FoldersPanel();
		foldersPanel.getTreeTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				updateFinishButton();
			}
		});
		return foldersPanel;
	}

	public void pageEventFired(PageEvent event)
	{
		if (event.getID() == PageEvent.PAGE_OPENED)
		{
			setupWizardButtons();
			foldersPanel.setPulseJob(null);
			foldersPanel.setPulseJob(wizardParams.getPulseJob());
			foldersPanel.refreshFiles();
		}
	}
}
