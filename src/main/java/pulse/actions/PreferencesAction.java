/*
 * Builds a new Preferences dialog each time it fires and shows it over the main window; it is
 * usable only while logged in, through its base class.
 */
package pulse.actions;

import java.awt.event.ActionEvent;

import pulse.ui.PulseTrayIcon;
import pulse.ui.prefs.PreferencesDialog;

/**
 * Opens the Preferences dialog.
 */
public class PreferencesAction extends LoggedInAction {

    public PreferencesAction(PulseTrayIcon trayIcon) {
        super("Preferences", trayIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PreferencesDialog dialog = new PreferencesDialog(trayIcon.getApplicationFrame());
        dialog.pack();
        dialog.setLocationRelativeTo(trayIcon.getApplicationFrame());
        dialog.setVisible(true);
    }
}
