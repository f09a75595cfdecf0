package pulse.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers: temporary copies that keep a remote file's own name, and sizes as text.
 */
public class FileUtils {

    /**
     * Creates an empty file of the given name in a new folder of its own under the given folder,
     * so that the name is kept as it is. The folder is deleted when the program exits.
     */
    public static File createTempFile(File dir, String name) throws IOException {
        dir.mkdirs();
        File folder = Files.createTempDirectory(dir.toPath(), "pulse").toFile();
        folder.deleteOnExit();
        File file = new File(folder, new File(name).getName());
        file.createNewFile();
        return file;
    }

    /**
     * Returns the size in bytes, KB, MB and so on, with one decimal, for example "1.5 KB".
     */
    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format("%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Returns the size in whole kilobytes, rounded up, for example "2 KB" for 1025 bytes.
     */
    public static String getFileSizeInKB(long bytes) {
        return String.format("%,d KB", (bytes + 1023) / 1024);
    }

    /**
     * Returns the total length of the files in a folder and its subfolders.
     */
    public static long getTotalFileLength(File dir) {
        long total = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                total += file.isFile() ? file.length() : getTotalFileLength(file);
            }
        }
        return total;
    }
}
