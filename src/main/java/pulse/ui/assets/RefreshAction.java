/*
 * Toolbar action that reloads the assets panel's current page.
 */
package pulse.ui.assets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pulse.icons.IconResources;

public class RefreshAction extends AbstractAction {

    private AssetsPanel assetsPanel;

    /**
     * Unlike the row actions, it does not watch the selection, so it stays enabled.
     */
    public RefreshAction(AssetsPanel assetsPanel) {
        this.assetsPanel = assetsPanel;

        putValue(AbstractAction.NAME, "Refresh");
        putValue(AbstractAction.SMALL_ICON, IconResources.getIcon("refresh.png"));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        assetsPanel.refreshAssets();
    }
}
