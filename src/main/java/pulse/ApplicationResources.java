package pulse;

import java.awt.Color;
import java.io.File;

/**
 * Where the program keeps its files, under a folder in the user's home, and its shared colours.
 */
public class ApplicationResources {
    public static final String pulseHome = System.getProperty("user.home") + File.separator + ".pulse";
    public static final String pulsePrefs = pulseHome + File.separator + "prefs.json";
    public static final String pulseToken = pulseHome + File.separator + "token";
    public static final String pulseTemp = pulseHome + File.separator + "temp";
    public static final Color blueBackground = new Color(0x1f4e79);
}
