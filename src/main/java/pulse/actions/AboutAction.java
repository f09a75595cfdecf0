/*
 * Builds a fresh About dialog on each use and shows it over the main window.
 */
package pulse.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pulse.ui.AboutDialog;
import pulse.ui.PulseTrayIcon;

/**
 * Shows the About dialog.
 */
public class AboutAction extends AbstractAction {
    private PulseTrayIcon trayIcon;

    public AboutAction(PulseTrayIcon trayIcon) {
        super("About");
        this.trayIcon = trayIcon;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AboutDialog dialog = new AboutDialog(trayIcon.getApplicationFrame());
        dialog.pack();
        // When there is no main window yet, this gets null and centres the dialog on the screen.
        dialog.setLocationRelativeTo(trayIcon.getApplicationFrame());
        dialog.setVisible(true);
    }
}
