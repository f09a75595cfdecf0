/*
 * Helpers for JIDE TreeTable components and their TreeTableModel rows: expanding to a depth, fully
 * expanding subtrees, collecting the tree paths of expanded rows, finding the deepest level, and
 * reselecting a row by matching user objects along its path. The recursive helpers walk
 * ExpandableRow children depth first, and path collection and row matching only follow
 * GenericExpandableRow instances.
 */
package pulse.utils;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.tree.TreePath;

public class TreeTableUtils
{

	public static void expandTreeTable(TreeTable component, int nLevel)
	{
		component.expandAll();
		// Rows are visited from the last one upward, so collapsing a row, which removes the rows
		// beneath it, never shifts the indices still to be visited; with nLevel 2, every row whose
		// level is 1 or more is collapsed.
		for (int i = component.getRowCount() - 1; i >= 0; i--)
		{
			int level = ((ExpandableRow) component.getRowAt(i)).getLevel();
			if (level >= nLevel - 1)
			{
				component.expandRow(i, false);
			}
		}
		int row = component.getSelectedRow();
		if (row != -1 && component.getParent() instanceof JViewport)
		{
			JViewport viewport = (JViewport) component.getParent();
			Rectangle cellRect = component.getCellRect(row, 0, true);
			Rectangle viewRect = viewport.getViewRect();
			// Moving the rectangle down by the view height minus the row height makes the scroll
			// place the selected row at the top: for a row at y 400, 20 high, in a 300-high view,
			// the rectangle becomes 680 to 700 and the view scrolls to 400 to 700.
			cellRect.y = cellRect.y + viewRect.height - cellRect.height;
			component.scrollRectToVisible(cellRect);
		}
	}

	public static void expandRowFully(TreeTableModel treeTableModel, ExpandableRow row)
	{
		treeTableModel.expandRow(row, true);
		for (int i = 0; i < row.getChildrenCount(); i++)
		{
			expandRowFully(treeTableModel, (ExpandableRow) row.getChildAt(i));
		}
	}

	public static List<TreePath> getExpandedTreePaths(TreeTableModel treeTableModel)
	{
		List<TreePath> result = new ArrayList<TreePath>();
		for (ExpandableRow row : (List<ExpandableRow>) treeTableModel.getOriginalRows())
		{
			result.addAll(getExpandedTreePaths(row));
		}
		return result;
	}

	private static List<TreePath> getExpandedTreePaths(ExpandableRow row)
	{
		List<TreePath> result = new ArrayList<TreePath>();
		// A collapsed or non-Generic row ends the walk, so paths inside a collapsed subtree are
		// never reported even if they are expanded; each parent path comes before its children's
		// paths.
		if (row.isExpanded() && row instanceof GenericExpandableRow)
		{
			result.add(((GenericExpandableRow) row).getTreePath());
			for (ExpandableRow child : (List<ExpandableRow>) row.getChildren())
			{
				result.addAll(getExpandedTreePaths(child));
			}
		}
		return result;
	}

	public static int getMaxLevel(TreeTableModel treeTableModel)
	{
		// Returns 0 when the model has no rows.
		int max = 0;
		for (ExpandableRow row : (List<ExpandableRow>) treeTableModel.getOriginalRows())
		{
			max = Math.max(max, getMaxLevel(row));
		}
		return max;
	}

	private static int getMaxLevel(ExpandableRow row)
	{
		int max = row.getLevel();
		for (ExpandableRow child : (List<ExpandableRow>) row.getChildren())
		{
			max = Math.max(max, getMaxLevel(child));
		}
		return max;
	}

	public static void selectEquivalentRow(TreeTable treeTable, ExpandableRow row)
	{
		List<ExpandableRow> path = new ArrayList<ExpandableRow>();
		// Builds the chain from row up to its topmost GenericExpandableRow ancestor, root side
		// first; the chain is empty only when row is null.
		while (row != null)
		{
			path.add(0, row);
			if (!(row.getParent() instanceof GenericExpandableRow))
				break;
			row = (GenericExpandableRow) row.getParent();
		}
		if (path.isEmpty())
		{
			return;
		}
		TreeTableModel model = (TreeTableModel) TableModelWrapperUtils.getActualTableModel(treeTable.getModel());
		ExpandableRow container = (ExpandableRow) model.getRoot();
		// walk down from the root, matching each level by user object
		for (int i = 0; i < path.size(); i++)
		{
			ExpandableRow candidate = path.get(i);
			List<ExpandableRow> children = (List<ExpandableRow>) container.getChildren();
			ExpandableRow match = null;
			for (ExpandableRow child : children)
			{
				if (child instanceof GenericExpandableRow && candidate instanceof GenericExpandableRow
						&& ((GenericExpandableRow) child).getUserObject()
								.equals(((GenericExpandableRow) candidate).getUserObject()))
				{
					match = child;
					break;
				}
			}
			if (match == null)
			{
				break;
			}
			// Each match is selected in turn, so the final selection is the deepest row found; the
			// walk stops at the first level with no equal user object, leaving the nearest matched
			// ancestor selected.
			treeTable.setSelectedRow(match);
			container = match;
		}
	}

}
