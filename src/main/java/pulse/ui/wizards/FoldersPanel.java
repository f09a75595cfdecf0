/*
 * Shows a folder-only tree table for picking an upload destination. It reuses FilesPanel's table
 * and model, with a toolbar limited to new folder, expand all and collapse all, and with no popup
 * or drag and drop. refreshFiles loads the selected job's file tree, keeps only folders through
 * the recursive createFileRows, and installs the result under one expanded root row.
 */
package pulse.ui.wizards;

import foxtrot.Worker;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.prefs.LoginAccount;
import pulse.tasks.GetFiles;
import pulse.ui.files.CollapseAllAction;
import pulse.ui.files.ExpandAllAction;
import pulse.ui.files.FileTreeTableModel.FileRow;
import pulse.ui.files.FilesPanel;
import pulse.utils.ExceptionDialog;
import pulse.utils.JideUtils;
import pulse.utils.SwingUtils;

public class FoldersPanel extends FilesPanel
{
	protected Component createToolBar()
	{
		JToolBar toolBar = JideUtils.createToolBar();
		toolBar.add(JideUtils.createToolBarButton(newFolderAction, true));
		toolBar.addSeparator();
		toolBar.add(JideUtils.createToolBarButton(new ExpandAllAction(treeTable)));
		toolBar.add(JideUtils.createToolBarButton(new CollapseAllAction(treeTable)));
		return toolBar;
	}

	public void configurePopup()
	{
		// Do nothing here
	}

	public void configureDragAndDrop()
	{
		// Do nothing here
	}

	public void refreshFiles()
	{
		try
		{
			// With no job the table is emptied. The finally block still hides the cursor and
			// clears the status.
			if (pulseJob == null)
			{
				treeTableModel.setOriginalRows(new ArrayList<FileRow>());
				return;
			}

			LoginAccount loginAccount = Application.getPreferences().getLoginAccount();
			SwingUtils.showBusyCursor(this);

			// foxtrot's Worker.post runs GetFiles off the event thread while Swing events keep
			// being dispatched, then returns its result, a tree model whose root node is used
			// here.
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) Worker.post(new GetFiles(loginAccount, pulseJob.getId(), "0"))).getRoot();

			// Create a new root row for the loaded root node
			FileRow newRootRow = treeTableModel.new FileRow(rootNode.getUserObject());
			newRootRow.setExpanded(true);

			// Add the child nodes
			List<FileRow> fileRows = createFileRows(rootNode);
			// Children are set only when there are any, so a job with no folders gets a bare root
			// row.
			if (fileRows.size() > 0)
			{
				newRootRow.setChildren(fileRows);
			}

			// Redraw the tree
			List<FileRow> originalRows = new ArrayList<FileRow>();
			originalRows.add(newRootRow);
			treeTableModel.setOriginalRows(originalRows);
			treeTableModel.refresh();
		}

		catch (Exception ex)
		{
			ExceptionDialog.showDialog(this, ex);
		}

		finally
		{
			SwingUtils.hideBusyCursor(this);
			setStatus("");
		}
	}

	/**
	 * Recursively builds rows for folders only. For a root holding file f and folder B, where B
	 * holds folder C and file g, it returns a single row for B with C as its only child. Each
	 * level is sorted by FileRow's natural order.
	 */
	protected List<FileRow> createFileRows(DefaultMutableTreeNode rootNode)
	{
		List<FileRow> fileRows = new ArrayList<FileRow>();

		int childCount = rootNode.getChildCount();
		PulseFile rowFile;
		DefaultMutableTreeNode node;

		for (int i = 0; i < childCount; i++)
		{
			node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			rowFile = (PulseFile) node.getUserObject();

			if (rowFile.isFile())
			{
				continue;
			}

			FileRow newRow = treeTableModel.new FileRow(rowFile);

			List<FileRow> children = createFileRows(node);
			if (children.size() > 0)
			{
				newRow.setChildren(children);
			}

			fileRows.add(newRow);
		}

		Collections.sort(fileRows);
		return fileRows;
	}
}
