package pulse.eventbus;

/**
 * Published once the user is signed in. The main window is opened unless the event says not to,
 * as after an automatic login at start.
 */
public class LoginEvent {
    private final boolean showApplicationFrame;

    public LoginEvent() {
        this(true);
    }

    public LoginEvent(boolean showApplicationFrame) {
        this.showApplicationFrame = showApplicationFrame;
    }

    public boolean isShowApplicationFrame() {
        return showApplicationFrame;
    }
}
