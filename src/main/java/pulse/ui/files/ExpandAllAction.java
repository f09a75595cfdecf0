/*
 * Toolbar action that clears the tree table's selection and then expands every row, so the
 * previous selection does not carry over into the newly expanded view.
 */
package pulse.ui.files;

import com.jidesoft.grid.TreeTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pulse.icons.IconResources;

public class ExpandAllAction extends AbstractAction {
	private TreeTable treeTable;

	public ExpandAllAction(TreeTable treeTable) {
		this.treeTable = treeTable;

		putValue(SMALL_ICON, IconResources.getIcon("expandall.png"));
		putValue(SHORT_DESCRIPTION, "Expand All");
	}

	public void actionPerformed(ActionEvent e) {
		treeTable.getSelectionModel().clearSelection();
		treeTable.expandAll();
	}

}
