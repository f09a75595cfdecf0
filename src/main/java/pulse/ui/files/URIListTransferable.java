package pulse.ui.files;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The text/uri-list flavour in which Linux desktops drop files, and its conversion to files.
 */
public class URIListTransferable {
    public static final DataFlavor URI_LIST_FLAVOR = createFlavor();

    private static DataFlavor createFlavor() {
        try {
            return new DataFlavor("text/uri-list;class=java.lang.String");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the files of the file: URIs in the list, one per line; comment lines start with #.
     */
    public static List<File> getFileList(String data) {
        List<File> files = new ArrayList<>();
        for (String line : data.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            URI uri = URI.create(line);
            if ("file".equals(uri.getScheme())) {
                files.add(new File(uri));
            }
        }
        return files;
    }
}
