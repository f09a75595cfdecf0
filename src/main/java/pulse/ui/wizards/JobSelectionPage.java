/*
 * First wizard page, where the user picks the destination job. Each settled selection change
 * enables Next only when a job is selected, and writes the job, or null, into the shared
 * WizardParams that the folder page reads. Opening the page refreshes the job list and focuses the
 * table, except when the user arrives back from the next page.
 */
package pulse.ui.wizards;

import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.DefaultWizardPage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.domain.PulseJob;
import pulse.ui.jobs.JobsPanel;

public class JobSelectionPage extends DefaultWizardPage implements PageListener
{
	private WizardParams wizardParams;
	private JobsPanel jobsPanel;

	public JobSelectionPage(WizardParams wizardParams, String name, String title, Icon icon)
	{
		super(name, title, icon);
		this.wizardParams = wizardParams;
		addPageListener(this);
	}

	public void setupWizardButtons()
	{
		// Back is disabled on this first page, and Finish is hidden because a folder must still be
		// chosen.
		fireButtonEvent(ButtonEvent.DISABLE_BUTTON, ButtonNames.BACK);
		fireButtonEvent(ButtonEvent.DISABLE_BUTTON, ButtonNames.FINISH);
		fireButtonEvent(ButtonEvent.HIDE_BUTTON, ButtonNames.FINISH);
		updateNextButton();
	}

	private void updateNextButton()
	{
		PulseJob selected = jobsPanel.getSelectedJob();
		if (selected == null)
		{
			fireButtonEvent(ButtonEvent.DISABLE_BUTTON, ButtonNames.NEXT);
		}
		else
		{
			fireButtonEvent(ButtonEvent.ENABLE_BUTTON, ButtonNames.NEXT);
		}

		wizardParams.setPulseJob(selected);
	}

	public JComponent createWizardContent()
	{
		jobsPanel = new JobsPanel();
		jobsPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate events fire while the selection is still changing, so the check
				// runs once, on the final selection.
				if (e.getValueIsAdjusting())
				{
					return;
				}

				updateNextButton();
			}
		});
		return jobsPanel;
	}

	public void pageEventFired(PageEvent event)
	{
		if (event.getID() == PageEvent.PAGE_OPENED)
		{
			// Reopening the page through the Back button skips the refresh, so the job chosen
			// before stays selected.
			if (event.getSource() != getOwner().getButtonPanel().getButtonByName(ButtonNames.BACK))
			{
				jobsPanel.refreshJobs();
				// Focus is requested later, after the refresh's pending events have run on the
				// event thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						jobsPanel.getTable().requestFocus();
					}
				});
			}
		}
	}
}
