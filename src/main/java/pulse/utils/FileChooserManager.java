package pulse.utils;

/**
 * Holds the one file chooser the program shares, set back to its defaults for each caller.
 */
public class FileChooserManager {
    private static UniversalFileChooser fileChooser;

    public static UniversalFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = new UniversalFileChooser();
        }
        fileChooser.reset();
        return fileChooser;
    }
}
