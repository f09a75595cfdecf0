/*
 * Mutable holder shared by both wizard pages and the finish action. The job page sets the job, and
 * the folder page sets the folder or null.
 */
package pulse.ui.wizards;

import pulse.domain.PulseFile;
import pulse.domain.PulseJob;

public class WizardParams
{
	private PulseJob pulseJob;
	private PulseFile pulseFile;

	public PulseJob getPulseJob()
	{
		return pulseJob;
	}

	public void setPulseJob(PulseJob pulseJob)
	{
		this.pulseJob = pulseJob;
	}

	public PulseFile getPulseFile()
	{
		return pulseFile;
	}

	public void setPulseFile(PulseFile pulseFile)
	{
		this.pulseFile = pulseFile;
	}
}
