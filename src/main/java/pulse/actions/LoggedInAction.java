/*
 * Base of the tray actions tied to the session: each instance subscribes itself to the event bus
 * and follows login and logout events to switch its enabled state.
 */
package pulse.actions;

import javax.swing.AbstractAction;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

import pulse.eventbus.LoginEvent;
import pulse.eventbus.LogoutEvent;
import pulse.ui.PulseTrayIcon;

/**
 * A tray action that is enabled only while the user is logged in.
 */
abstract class LoggedInAction extends AbstractAction {
    protected PulseTrayIcon trayIcon;

    LoggedInAction(String name, PulseTrayIcon trayIcon) {
        super(name);
        this.trayIcon = trayIcon;
        // Starts disabled; an action created after a login stays so until the next LoginEvent.
        setEnabled(false);
        AnnotationProcessor.process(this);
    }

    @EventSubscriber(eventClass = LoginEvent.class)
    public void onEvent(LoginEvent event) {
        setEnabled(true);
    }

    @EventSubscriber(eventClass = LogoutEvent.class)
    public void onEvent(LogoutEvent event) {
        setEnabled(false);
    }
}
