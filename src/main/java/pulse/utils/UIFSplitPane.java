/*
 * A JSplitPane that removes its own border and its divider's border each time a look and feel
 * installs its UI, since every updateUI call would otherwise bring them back.
 */
package pulse.utils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane without borders, on itself or on its divider.
 */
public class UIFSplitPane extends JSplitPane {

    public UIFSplitPane(int orientation, Component left, Component right) {
        super(orientation, left, right);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setBorder(BorderFactory.createEmptyBorder());
        // Only BasicSplitPaneUI and its subclasses expose a divider whose border can be cleared.
        if (getUI() instanceof BasicSplitPaneUI) {
            ((BasicSplitPaneUI) getUI()).getDivider().setBorder(null);
        }
    }

    public static UIFSplitPane createStrippedSplitPane(int orientation, Component left, Component right) {
        return new UIFSplitPane(orientation, left, right);
    }
}
