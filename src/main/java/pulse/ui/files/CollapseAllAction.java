/*
 * Toolbar action that clears the tree table's selection and then collapses every row, so no
 * selected row stays hidden inside a collapsed branch.
 */
package pulse.ui.files;

import com.jidesoft.grid.TreeTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pulse.icons.IconResources;

public class CollapseAllAction extends AbstractAction {
	private TreeTable treeTable;

	public CollapseAllAction(TreeTable treeTable) {
		this.treeTable = treeTable;
		putValue(SMALL_ICON, IconResources.getIcon("collapseall.png"));
		putValue(SHORT_DESCRIPTION, "Collapse All");
	}

	public void actionPerformed(ActionEvent e) {
		treeTable.getSelectionModel().clearSelection();
		treeTable.collapseAll();
	}

}
