/*
 * Tool bar action labelled "Refresh Jobs" with a refresh icon; when triggered it calls the given
 * JobsPanel's refreshJobs, which reloads the current page using the current search text.
 */
package pulse.ui.jobs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import pulse.icons.IconResources;

public class RefreshAction extends AbstractAction {

  private JobsPanel jobsPanel;

  public RefreshAction(JobsPanel jobsPanel) {
    this.jobsPanel = jobsPanel;
    putValue(Action.NAME, "Refresh Jobs");
    putValue(Action.SMALL_ICON, IconResources.getIcon("refresh.png"));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    jobsPanel.refreshJobs();
  }

}
