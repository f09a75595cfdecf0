/*
 * Starts the single running instance or forwards arguments to it. main binds the local sign-in
 * server first, so a second start without arguments fails on the taken port and exits. It then
 * loads the preferences and installs the look and feel before start runs on the event thread.
 * start puts up the tray icon, tries an automatic login and otherwise opens the Login window. The
 * preferences sit in a static field that getPreferences fills on first use if main has not.
 */
package pulse;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import pulse.icons.IconResources;
import pulse.prefs.Prefs;
import pulse.themes.White;
import pulse.ui.PulseTrayIcon;
import pulse.utils.JsonUtils;

/**
 * Starts the program: with arguments, hands them to the running instance; without, loads the
 * preferences, puts the tray icon up and logs in.
 */
public class Application {
    private static Prefs preferences;
    private static WebServer webServer;
    private static PulseTrayIcon trayIcon;

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            new Shell(args);
            return;
        }
        try {
            // Binding the port also serves as the single-instance check: an IOException here is
            // taken to mean that another copy holds it.
            webServer = new WebServer();
        } catch (IOException e) {
            System.err.println("Pulse File Explorer is already running.");
            System.exit(1);
        }
        preferences = loadPreferences();
        PlasticLookAndFeel.setPlasticTheme(new White());
        UIManager.setLookAndFeel(new PlasticLookAndFeel());
        LookAndFeelFactory.installJideExtension();
        SwingUtilities.invokeLater(Application::start);
    }

    private static void start() {
        Image image = ((ImageIcon) IconResources.getIcon("pulse_16.png")).getImage();
        trayIcon = new PulseTrayIcon(image, "Pulse File Explorer");
        try {
            SystemTray.getSystemTray().add(trayIcon);
        } catch (Exception e) {
            System.err.println("No system tray: " + e);
        }
        trayIcon.attemptAutoLogin();
        if (!trayIcon.isLoggedIn()) {
            trayIcon.getOpenAction().actionPerformed(new ActionEvent(trayIcon, 0, ""));
        }
    }

    static Prefs loadPreferences() {
        File file = new File(ApplicationResources.pulsePrefs);
        try {
            if (file.exists()) {
                return JsonUtils.deserialize(file, Prefs.class);
            }
        } catch (Exception e) {
            System.err.println("Preferences not read: " + e);
        }
        return new Prefs();
    }

    public static Prefs getPreferences() {
        if (preferences == null) {
            preferences = loadPreferences();
        }
        return preferences;
    }

    public static WebServer getWebServer() {
        return webServer;
    }
}
