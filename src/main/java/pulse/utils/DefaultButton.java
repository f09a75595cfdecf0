package pulse.utils;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * The button of a window's default action, the one Enter presses.
 */
public class DefaultButton extends JButton {
    public DefaultButton(Action action) {
        super(action);
    }
}
