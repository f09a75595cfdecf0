/*
 * Passes macOS application events to the tray icon's actions, each called with a synthetic
 * ActionEvent whose source is the tray icon. Opening a URI and opening preferences act only while
 * the tray icon reports a login. Quit, About and reopening the app are always forwarded.
 */
package pulse.ui;

import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.AppReopenedEvent;
import java.awt.desktop.AppReopenedListener;
import java.awt.desktop.OpenURIEvent;
import java.awt.desktop.OpenURIHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.net.URI;

import pulse.Shell;

public class MacOsHandler implements AboutHandler, QuitHandler, PreferencesHandler, OpenURIHandler,
        AppReopenedListener {

    private PulseTrayIcon trayIcon;

    public MacOsHandler(PulseTrayIcon trayIcon) {
        this.trayIcon = trayIcon;
    }

    @Override
    public void openURI(OpenURIEvent e) {
        // A URI opened while logged out is dropped; otherwise its text is passed as the single
        // argument to a new Shell.
        if (this.trayIcon.isLoggedIn()) {
            URI uri = e.getURI();
            new Shell(new String[]{uri.toString()});
        }
    }

    @Override
    public void handlePreferences(PreferencesEvent e) {
        if (this.trayIcon.isLoggedIn()) {
            this.trayIcon.getPreferencesAction().actionPerformed(new ActionEvent(this.trayIcon, 0, ""));
        }
    }

    @Override
    public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
        // A quit request always runs the exit action.
        this.trayIcon.getExitAction().actionPerformed(new ActionEvent(this.trayIcon, 0, ""));
    }

    @Override
    public void handleAbout(AboutEvent e) {
        this.trayIcon.getAboutAction().actionPerformed(new ActionEvent(this.trayIcon, 0, ""));
    }

    @Override
    public void appReopened(AppReopenedEvent e) {
        this.trayIcon.getOpenAction().actionPerformed(new ActionEvent(this.trayIcon, 0, ""));
    }
}
