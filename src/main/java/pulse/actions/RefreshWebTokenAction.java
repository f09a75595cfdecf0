package pulse.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pulse.ui.ApplicationFrame;

/**
 * Run by the main window's timer: asks the server for a new access token.
 */
public class RefreshWebTokenAction extends AbstractAction {
    private ApplicationFrame applicationFrame;

    public RefreshWebTokenAction(ApplicationFrame applicationFrame) {
        this.applicationFrame = applicationFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        applicationFrame.refreshWebToken();
    }
}
