package pulse.ui.prefs;

import java.io.File;
import java.io.Serializable;

/**
 * Serializable pairing of a file extension with an application path. Both values are null until
 * the user fills them in.
 */
public class FileAssociation
		implements Serializable {
	
	//---------------
	// Instance Fields
	//---------------
	private String fileExt;
	private String applicationPath;
	
	//----------
	// Accessors
	//----------
	public String getFileExt() {
		return fileExt;
	}
	
	public void setFileExt(String aFileExt) {
		fileExt = aFileExt;
	}
	
	public String getApplicationPath() {
		return applicationPath;
	}
	
	public void setApplicationPath(String anApplicationPath) {
		applicationPath = anApplicationPath;
	}
	
	/**
	 * Get the application name for a given path name. The method strips away the path name and the file extension.
	 * @param aString the path name
	 * @return the application name
	 */
	public static String getApplicationName(String aString) {
		if (aString == null) {
			return null;
		}
		File lFile = new File(aString);
		String lString = lFile.getName();
		// Only the last extension is removed. For example, "/opt/x/app.tar.gz" gives "app.tar", a
		// name with no dot is returned whole, and ".app" gives "".
		int lIndex = lString.lastIndexOf('.');
		if (lIndex != -1) {
			lString = lString.substring(0, lIndex);
		}
		return lString;
	}
}
