package pulse.actions;

import java.awt.SystemTray;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.bushe.swing.event.EventBus;

import pulse.eventbus.ExitEvent;
import pulse.ui.PulseTrayIcon;

/**
 * Tells the open windows to save their state, takes the tray icon down and exits.
 */
public class ExitAction extends AbstractAction {
    private PulseTrayIcon trayIcon;

    public ExitAction(PulseTrayIcon trayIcon) {
        super("Exit");
        this.trayIcon = trayIcon;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EventBus.publish(new ExitEvent());
        SystemTray.getSystemTray().remove(trayIcon);
        System.exit(0);
    }
}
