/*
 * Checks the start of a returning user: with a logged-in account saved in the preferences file and
 * its refresh token stored, Application.main logs in without showing any frame and replaces the
 * stored token. It then sends -shutdown from a second Shell until an exit with status 0 is
 * recorded.
 */
package pulse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Frame;
import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.bushe.swing.event.EventBus;
import org.junit.jupiter.api.Test;

import pulse.eventbus.LoginEvent;
import pulse.prefs.LoginAccount;
import pulse.prefs.Prefs;
import pulse.utils.CryptoUtils;
import pulse.utils.JsonUtils;

class AutoLoginTest {

    @Test
    void startLogsInWithTheStoredRefreshTokenAndTakesCommands() throws Exception {
        PulseServerFixture.startTray();
        LoginAccount account = PulseServerFixture.login();
        Prefs prefs = new Prefs();
        prefs.setLoginAccount(account);
        // The account is written to the preferences file so that main finds it at start.
        JsonUtils.serialize(prefs, new File(ApplicationResources.pulsePrefs));
        // Read before the start so the token after the automatic login can be compared with it.
        String storedToken = CryptoUtils.readRefreshTokenFromLocalStorage();

        // With room for one event, add throws IllegalStateException if a second LoginEvent arrives
        // while the first is still queued.
        BlockingQueue<LoginEvent> logins = new ArrayBlockingQueue<>(1);
        // A strong subscription keeps the lambda listener from being garbage collected while the
        // test waits.
        EventBus.subscribeStrongly(LoginEvent.class, event -> logins.add((LoginEvent) event));
        Application.main(new String[0]);

        // Waits at most 30 seconds; null means no login happened.
        LoginEvent login = logins.poll(30, TimeUnit.SECONDS);
        assertNotNull(login);
        assertFalse(login.isShowApplicationFrame());
        // No JFrame may show, which covers the login window as well as the main one.
        for (Frame frame : Frame.getFrames()) {
            assertFalse(frame instanceof JFrame && frame.isShowing(), frame.getTitle());
        }
        // A different stored token shows the automatic login traded the old one for a new one.
        assertNotEquals(storedToken, CryptoUtils.readRefreshTokenFromLocalStorage());

        // The main window, never opened, still takes commands from a second start.
        BlockingQueue<Integer> exits = new ArrayBlockingQueue<>(1);
        PulseServerFixture.catchExits(exits);
        try {
            Integer exit = null;
            // The command is sent again each second until an exit status arrives or 30 tries have
            // passed.
            for (int i = 0; i < 30 && exit == null; i++) {
                new Shell(new String[] {"-shutdown"});
                exit = exits.poll(1, TimeUnit.SECONDS);
            }
            assertEquals(0, exit);
        } finally {
            // Removes whatever security manager is installed, so it does not outlive this test.
            System.setSecurityManager(null);
        }
    }
}
