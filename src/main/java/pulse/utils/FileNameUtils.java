package pulse.utils;

import java.util.Arrays;
import java.util.List;

/**
 * The rules a new folder or file name must keep to be valid on every desktop the program runs on.
 */
public class FileNameUtils {
    private static final String INVALID_CHARACTERS = "\\/:*?\"<>|";
    private static final List<String> RESERVED_NAMES = Arrays.asList("CON", "PRN", "AUX", "NUL",
            "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
            "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9");

    /**
     * Returns true for an empty name, a name with an invalid character or ending in a dot, and a
     * reserved name with or without an extension.
     */
    public static boolean isInvalid(String name) {
        if (name == null || name.isEmpty() || name.endsWith(".")) {
            return true;
        }
        for (char c : name.toCharArray()) {
            if (c < ' ' || INVALID_CHARACTERS.indexOf(c) != -1) {
                return true;
            }
        }
        int dot = name.indexOf('.');
        String base = dot == -1 ? name : name.substring(0, dot);
        return RESERVED_NAMES.contains(base.toUpperCase());
    }

    /**
     * Returns the rules as text, one per line.
     */
    public static String showInvalidCharactersOrNames() {
        StringBuilder sb = new StringBuilder("A name cannot contain any of the following characters:\n");
        for (char c : INVALID_CHARACTERS.toCharArray()) {
            sb.append(c).append(' ');
        }
        sb.append("\nA name cannot end with a period.\nA name cannot be any of the following:\n");
        sb.append(String.join(", ", RESERVED_NAMES));
        return sb.toString();
    }
}
