package pulse.icons;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * The program's icons, read from this package, and the desktop's icons for file types.
 */
public class IconResources {
    private static final Map<String, Icon> extensionIcons = new HashMap<>();

    public static Icon getIcon(String name) {
        return new ImageIcon(IconResources.class.getResource(name));
    }

    /**
     * Returns the icon the desktop shows for files with this extension, asked once per extension.
     */
    public static synchronized Icon getIconByExtension(String extension) {
        Icon icon = extensionIcons.get(extension);
        if (icon == null) {
            try {
                File temp = File.createTempFile("icon", extension == null ? "" : "." + extension);
                icon = FileSystemView.getFileSystemView().getSystemIcon(temp);
                temp.delete();
            } catch (Exception e) {
                // the look and feel's file icon is used below
            }
            if (icon == null) {
                icon = UIManager.getIcon("FileView.fileIcon");
            }
            extensionIcons.put(extension, icon);
        }
        return icon;
    }
}
