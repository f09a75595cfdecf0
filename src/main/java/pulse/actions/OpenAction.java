package pulse.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pulse.ui.ApplicationFrame;
import pulse.ui.LoginFrame;
import pulse.ui.PulseTrayIcon;

/**
 * Shows the main window when logged in, creating it with its saved window state on first use, and
 * the Login window otherwise.
 */
public class OpenAction extends AbstractAction {
    private PulseTrayIcon trayIcon;

    public OpenAction(PulseTrayIcon trayIcon) {
        super("Open");
        this.trayIcon = trayIcon;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (trayIcon.isLoggedIn()) {
            ApplicationFrame frame = createApplicationFrame();
            frame.setVisible(true);
            frame.toFront();
        } else {
            LoginFrame frame = trayIcon.getLoginFrame();
            if (frame == null) {
                frame = new LoginFrame();
                frame.pack();
                frame.setLocationRelativeTo(null);
                trayIcon.setLoginFrame(frame);
            }
            frame.setVisible(true);
            frame.toFront();
        }
    }

    /**
     * The main window, created with its saved window state on first use; creating it starts its
     * PulseThread and token refresh.
     */
    public ApplicationFrame createApplicationFrame() {
        ApplicationFrame frame = trayIcon.getApplicationFrame();
        if (frame == null) {
            frame = new ApplicationFrame(trayIcon);
            frame.restoreWindowState();
            trayIcon.setApplicationFrame(frame);
        }
        return frame;
    }
}
