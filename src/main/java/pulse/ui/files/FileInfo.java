/*
 * Pairs a local file with the remote PulseFile it belongs to and the login account used to reach
 * it; the fields are mutable because the transfer code fills them in as it goes.
 */
package pulse.ui.files;

import java.io.File;

import pulse.domain.PulseFile;
import pulse.prefs.LoginAccount;

public class FileInfo {
	
	/**
	 * May be null; FileDownloader then sets a temp file here.
	 */
	private File localFile;
	private PulseFile pulseFile;
	private LoginAccount loginAccount;
	
	public FileInfo(File localFile, PulseFile pulseFile, LoginAccount loginAccount) {
		this.localFile = localFile;
		this.pulseFile = pulseFile;
		this.loginAccount = loginAccount;
	}

	public File getLocalFile() {
		return localFile;
	}

	public void setLocalFile(File localFile) {
		this.localFile = localFile;
	}

	public PulseFile getPulseFile() {
		return pulseFile;
	}

	public void setPulseFile(PulseFile pulseFile) {
		this.pulseFile = pulseFile;
	}

	public LoginAccount getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(LoginAccount loginAccount) {
		this.loginAccount = loginAccount;
	}
	
}
