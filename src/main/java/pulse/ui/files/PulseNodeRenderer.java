/*
 * Renders tree nodes whose user object is a PulseFile by showing the file's name and always
 * drawing them with the non-leaf icon; other values keep the default rendering.
 */
package pulse.ui.files;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pulse.domain.PulseFile;

public class PulseNodeRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if (value instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
			if (treeNode.getUserObject() instanceof PulseFile) {
				// show the file name and render it as a non-leaf node
				value = ((PulseFile) treeNode.getUserObject()).getName();
				// Forcing non-leaf makes every PulseFile node take the folder-style icon even when
				// it has no children.
				leaf = false;
			}
		}
		return super.getTreeCellRendererComponent(tree, value, sel, expanded,
				leaf, row, hasFocus);

	}
}
