package pulse.tasks;

/**
 * The server answered a call with a status other than 2xx.
 */
public class PulseException extends Exception {
    private final int status;

    public PulseException(String operation, int status) {
        super("Pulse " + operation + " failed with HTTP status " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
