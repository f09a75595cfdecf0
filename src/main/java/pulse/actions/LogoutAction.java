package pulse.actions;

import java.awt.event.ActionEvent;

import org.bushe.swing.event.EventBus;

import pulse.Application;
import pulse.eventbus.LogoutEvent;
import pulse.ui.PulseTrayIcon;

/**
 * Logs the user out: the session's token is forgotten, the stored one too, and the Login window
 * comes back.
 */
public class LogoutAction extends LoggedInAction {

    public LogoutAction(PulseTrayIcon trayIcon) {
        super("Logout", trayIcon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.getPreferences().getLoginAccount().setWebToken(null);
        EventBus.publish(new LogoutEvent(LogoutEvent.Reason.USER_LOGOUT));
    }
}
