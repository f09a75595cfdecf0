package pulse.eventbus;

/**
 * Published just before the program exits.
 */
public class ExitEvent {
}
