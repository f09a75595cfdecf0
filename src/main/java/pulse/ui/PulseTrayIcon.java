/*
 * Provides the system tray icon that owns the application's shared actions and tracks the login
 * state. The icon starts with a dimmed image and loggedIn false. A LoginEvent restores the full
 * image, disposes the login frame and opens or just creates the application frame. A LogoutEvent
 * reverses this: it disposes the application frame, clears the token or the whole account, and
 * runs the open action. attemptAutoLogin can raise that LoginEvent from a stored refresh token. On
 * macOS the constructor also routes desktop events through a MacOsHandler.
 */
package pulse.ui;

import foxtrot.Worker;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractAction;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

import pulse.Application;
import pulse.ApplicationResources;
import pulse.actions.AboutAction;
import pulse.actions.ExitAction;
import pulse.actions.LogoutAction;
import pulse.actions.OpenAction;
import pulse.actions.PreferencesAction;
import pulse.eventbus.LoginEvent;
import pulse.eventbus.LogoutEvent;
import pulse.prefs.LoginAccount;
import pulse.prefs.Prefs;
import pulse.prefs.WebToken;
import pulse.tasks.RefreshWebToken;
import pulse.utils.CryptoUtils;
import pulse.utils.ExceptionDialog;
import pulse.utils.JsonUtils;
import pulse.utils.SwingUtils;

public class PulseTrayIcon extends TrayIcon {
    private OpenAction openAction;
    private PreferencesAction preferencesAction;
    private LogoutAction logoutAction;
    private AboutAction aboutAction;
    private ExitAction exitAction;

    private ApplicationFrame applicationFrame;
    private LoginFrame loginFrame;

    /**
     * Read by MacOsHandler to decide whether URI and preferences requests are acted on.
     */
    private boolean loggedIn;

    /**
     * Full-colour image kept so the login and logout handlers can switch between it and the dimmed
     * form.
     */
    private Image image;

    public PulseTrayIcon(Image image, String tooltip) {
        super(image, tooltip);
        this.openAction = new OpenAction(this);
        this.preferencesAction = new PreferencesAction(this);
        this.logoutAction = new LogoutAction(this);
        this.aboutAction = new AboutAction(this);
        this.exitAction = new ExitAction(this);

        this.image = image;
        // Shows the dimmed image until a LoginEvent arrives.
        this.setImage(this.getDisabledImage(image));
        this.setImageAutoSize(true);
        this.setPopupMenu(this.createPopupMenu());

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only the primary button opens the application, through the same action as the
                // menu's first item.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    openAction.actionPerformed(new ActionEvent(PulseTrayIcon.this, 0, ""));
                }
            }
        });

        if (SwingUtils.IS_OS_MAC) {
            MacOsHandler macHandler = new MacOsHandler(this);
            Desktop.getDesktop().setAboutHandler(macHandler);
            Desktop.getDesktop().setQuitHandler(macHandler);
            Desktop.getDesktop().setPreferencesHandler(macHandler);
            Desktop.getDesktop().setOpenURIHandler(macHandler);
            Desktop.getDesktop().addAppEventListener(macHandler);
        }

        // Registers both onEvent methods with the EventBus, so login and logout events reach this
        // icon.
        AnnotationProcessor.process(this);
    }

    private PopupMenu createPopupMenu() {
        PopupMenu popup = new PopupMenu();
        popup.add(this.createMenuItem(this.openAction));
        popup.addSeparator();
        popup.add(this.createMenuItem(this.preferencesAction));
        popup.add(this.createMenuItem(this.logoutAction));
        popup.add(this.createMenuItem(this.aboutAction));
        popup.addSeparator();
        popup.add(this.createMenuItem(this.exitAction));
        return popup;
    }

    /**
     * macOS gets a transparent form of the image; other systems get a grayed one.
     */
    private Image getDisabledImage(Image image) {
        if (SwingUtils.IS_OS_MAC) {
            return SwingUtils.getTransparentImage(image);
        } else { // Windows and linux
            return SwingUtils.getGrayedImage(image);
        }
    }

    /**
     * An AWT MenuItem does not follow an Action, so the listener copies isEnabled into the item on
     * every property change of the action.
     */
    private MenuItem createMenuItem(AbstractAction action) {
        final MenuItem item = new MenuItem((String) action.getValue(AbstractAction.NAME));
        item.addActionListener(action);
        item.setEnabled(action.isEnabled());
        action.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                item.setEnabled(action.isEnabled());
            }
        });
        return item;
    }

    /**
     * Returns quietly when no refresh token is stored or no server URL is saved. RefreshWebToken
     * runs through Worker.post, keeping events flowing while it works. LoginEvent(false) builds
     * the application frame without showing it. Any exception ends the attempt silently and leaves
     * the icon logged out.
     */
    public void attemptAutoLogin() {
        try {
            String refreshToken = CryptoUtils.readRefreshTokenFromLocalStorage();
            if (refreshToken == null) {
                return;
            }
            // Grab server name
            Prefs prefs = Application.getPreferences();
            LoginAccount loginAccount = prefs.getLoginAccount();
            String serverUrl = loginAccount.getServerURL();
            if (serverUrl == null) {
                return;
            }
            WebToken webToken = (WebToken) Worker.post(new RefreshWebToken(
                    serverUrl, refreshToken));
            loginAccount.setWebToken(webToken);
            EventBus.publish(new LoginEvent(false));
        } catch (Exception e) {
            // do nothing.
        }
    }

    @EventSubscriber(eventClass = LoginEvent.class)
    public void onEvent(LoginEvent event) {
        this.setImage(this.image);
        this.loggedIn = true;
        if (this.loginFrame != null) {
            this.loginFrame.dispose();
            this.loginFrame = null;
        }
        // True shows the application frame through the open action; false only builds it, as an
        // auto-login does.
        if (event.isShowApplicationFrame()) {
            this.openAction.actionPerformed(new ActionEvent(this, 0, ""));
        } else {
            this.openAction.createApplicationFrame();
        }
    }

    @EventSubscriber(eventClass = LogoutEvent.class)
    public void onEvent(LogoutEvent event) {
        this.setImage(this.getDisabledImage(this.image));
        this.loggedIn = false;
        if (this.applicationFrame != null) {
            this.applicationFrame.dispose();
            this.applicationFrame = null;
        }
        Prefs prefs = Application.getPreferences();

        // On token expiry the account and its server URL stay in memory with only the token
        // cleared, and nothing is written. Any other reason removes the account and rewrites the
        // prefs file.
        if (event.getReason() == LogoutEvent.Reason.TOKEN_EXPIRY) {
            prefs.getLoginAccount().setWebToken(null);
        } else {
            prefs.setLoginAccount(null);
            try {
                JsonUtils.serialize(prefs, new File(ApplicationResources.pulsePrefs));
            } catch (Exception e) {
                ExceptionDialog.showDialog(null, e);
            }
        }
        // Finally runs the open action, as a left click on the icon does.
        this.openAction.actionPerformed(new ActionEvent(this, 0, ""));
    }

    public OpenAction getOpenAction() {
        return openAction;
    }

    public LogoutAction getLogoutAction() {
        return logoutAction;
    }

    public PreferencesAction getPreferencesAction() {
        return preferencesAction;
    }

    public AboutAction getAboutAction() {
        return aboutAction;
    }

    public ExitAction getExitAction() {
        return exitAction;
    }

    public ApplicationFrame getApplicationFrame() {
        return applicationFrame;
    }

    public void setApplicationFrame(ApplicationFrame applicationFrame) {
        this.applicationFrame = applicationFrame;
    }

    public LoginFrame getLoginFrame() {
        return loginFrame;
    }

    public void setLoginFrame(LoginFrame loginFrame) {
        this.loginFrame = loginFrame;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
