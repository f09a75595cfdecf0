package pulse.utils;

import javax.swing.filechooser.FileSystemView;

/**
 * Windows helpers.
 */
public class WindowsUtils {

    /**
     * Returns the current user's desktop folder, which is the file system view's home on Windows.
     */
    public static String getCurrentUserDesktopPath() {
        return FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath();
    }
}
