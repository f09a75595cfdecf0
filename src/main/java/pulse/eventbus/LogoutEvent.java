package pulse.eventbus;

/**
 * Published when the session ends, either because its token expired or because the user logged
 * out.
 */
public class LogoutEvent {

    public enum Reason {
        TOKEN_EXPIRY, USER_LOGOUT
    }

    private final Reason reason;

    public LogoutEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
