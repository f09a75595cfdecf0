/*
 * Prompts for a folder name, creates the folder on the server and inserts a matching row into the
 * files tree table in sorted position, then selects it. The OK action watches the text field's
 * caret and is enabled only when the trimmed name passes FileNameUtils and no sibling in the
 * target folder already has that name, ignoring case. The target folder is the selected row if it
 * is a directory, otherwise the selected row's parent. The server call runs through Foxtrot's
 * Worker.post, so the event thread keeps painting while actionPerformed waits for the new folder
 * id.
 */
package pulse.ui.files;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TableModelWrapperUtils;

import foxtrot.Worker;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import pulse.Application;
import pulse.domain.PulseFile;
import pulse.domain.PulseJob;
import pulse.prefs.LoginAccount;
import pulse.tasks.CreateFolder;
import pulse.ui.files.FileTreeTableModel.FileRow;
import pulse.utils.DefaultButton;
import pulse.utils.ExceptionDialog;
import pulse.utils.FileNameUtils;
import pulse.utils.ObjectUtils;
import pulse.utils.StringUtils;
import pulse.utils.SwingUtils;

public class NewFolderDialog extends StandardDialog {

	private JTextField nameTextField;
	private FilesPanel filesPanel;

	public NewFolderDialog(Frame owner, FilesPanel filesPanel) {
		// The dialog is modal and is disposed when closed from the window frame.
		super(owner, "New Folder", true);

		nameTextField = new JTextField(30);
		this.filesPanel = filesPanel;

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public NewFolderDialog(Dialog owner, FilesPanel filesPanel) {
		super(owner, "New Folder", true);

		nameTextField = new JTextField(30);
		this.filesPanel = filesPanel;

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {

		OKAction okAction = new OKAction();
		CancelAction cancelAction = new CancelAction();

		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		DefaultButton okButton = new DefaultButton(okAction);
		buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(new JButton(cancelAction),
				ButtonPanel.CANCEL_BUTTON);

		setDefaultCancelAction(cancelAction);
		setDefaultAction(okAction);
		getRootPane().setDefaultButton(okButton);

		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		FormLayout layout = new FormLayout("fill:pref:grow", "");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		builder.append("Enter the name of the new folder:");
		builder.append(nameTextField);

		// The tooltip lists the characters and names FileNameUtils rejects; caretUpdate pops it up
		// when the typed name is invalid.
		nameTextField.setToolTipText("<html>"
				+ StringUtils.toHtml(FileNameUtils
						.showInvalidCharactersOrNames()) + "</html>");

		return builder.getPanel();
	}

	class OKAction extends AbstractAction implements CaretListener {

		public OKAction() {
			putValue(Action.NAME, "OK");
			setEnabled(false);
			// Every edit or caret move re-checks the name, so OK starts disabled and tracks the
			// field's text.
			nameTextField.addCaretListener(this);
		}

		@Override
		public void caretUpdate(CaretEvent e) {
			String folderName = getFolderName();
			if (FileNameUtils.isInvalid(folderName)) {
				// folder name has invalid characters
				setEnabled(false);

				// An empty field is invalid too, but the tooltip is forced only once something has
				// been typed; the synthetic mouse-moved event makes ToolTipManager show it without
				// the user hovering.
				if (folderName.length() > 0) {
					// Show tooltip
					ToolTipManager.sharedInstance().mouseMoved(
							new MouseEvent(nameTextField, 0, 0, 0, 0, 0, 0,
									false));
				}
			} else
				setEnabled(!exists(folderName));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			try {
				LoginAccount loginAccount = Application.getPreferences()
						.getLoginAccount();
				SwingUtils.showBusyCursor(NewFolderDialog.this);

				PulseJob pulseJob = filesPanel.getPulseJob();
				PulseFile parentFolder = getParentFolder();
				String folderName = getFolderName();

				// create new folder on server
				String folderId = (String) Worker.post(new CreateFolder(
						loginAccount, pulseJob, parentFolder,
						folderName));

				// create new PulseFile instance for the new folder
				PulseFile newFolder = new PulseFile();
				newFolder.setType(PulseFile.Type.DIRECTORY);
				newFolder.setName(folderName);
				newFolder.setJobId(pulseJob.getId());

				// folderId and dirId are the same
				newFolder.setDirId(folderId);
				newFolder.setId(folderId);

				// add new folder to the tree table
				FileTreeTableModel model = (FileTreeTableModel) TableModelWrapperUtils
						.getActualTableModel(filesPanel.getTreeTable()
								.getModel());
				ExpandableRow parentRow = getParentRow();

				// FileRow is an inner class of the model, so it is created through the model
				// instance.
				FileTreeTableModel.FileRow child = model.new FileRow(newFolder);
				// Inserting at the computed index keeps the parent's children in the order
				// ObjectUtils.compareTo gives.
				model.addRow(
						parentRow,
						findInsertableChildPosition(parentRow,
								child), child);

				// select the newly created folder
				filesPanel.selectPulseFile(newFolder);

				// The dialog closes only on success; on an exception it stays open with the typed
				// name so the user can retry or cancel.
				setDialogResult(RESULT_AFFIRMED);
				dispose();
			} catch (Exception x) {
				ExceptionDialog.showDialog(NewFolderDialog.this, x);
			} finally {
				SwingUtils.hideBusyCursor(nameTextField);
			}

		}

		protected String getFolderName() {
			return nameTextField.getText().trim();
		}

		/**
		 * The parent is the selected row itself when it is a directory, otherwise the row
		 * containing the selected file, so creating from a selected file puts the new folder
		 * beside it.
		 */
		protected ExpandableRow getParentRow() {
			int selectedRow = filesPanel.getTreeTable().getSelectedRow();
			FileRow fileRow = (FileRow) filesPanel.getTreeTable().getRowAt(
					selectedRow);
			PulseFile pulseFile = (PulseFile) fileRow.getUserObject();

			if (pulseFile.isDirectory())
				return fileRow;

			return (ExpandableRow) fileRow.getParent();
		}

		protected PulseFile getParentFolder() {
			FileRow parentRow = (FileRow) getParentRow();
			return (PulseFile) parentRow.getUserObject();
		}

		protected boolean exists(String folderName) {
			ExpandableRow parentRow = getParentRow();
			return hasChild(parentRow, folderName);
		}

		/**
		 * Rows not yet loaded give a null child list, which counts as no clash; the loop casts
		 * each child to FileRow.
		 */
		protected boolean hasChild(ExpandableRow parent, String name) {
			List children = parent.getChildren();
			if (children == null)
				return false;

			for (FileRow child : (List<FileRow>) children) {
				if (((PulseFile) child.getUserObject()).getName()
						.equalsIgnoreCase(name))
					return true;
			}

			return false;
		}

		/**
		 * Returns the index of the first child the new row sorts before or equal to, or the child
		 * count to append at the end; e.g. with children "a", "c", "d" and new row "b", index 1 is
		 * returned if the rows compare by name. Non-FileRow children are skipped but still advance
		 * the index.
		 */
		protected int findInsertableChildPosition(ExpandableRow parent,
				FileTreeTableModel.FileRow row) {
			List children = parent.getChildren();
			int index = 0;

			if (children != null) {
				for (Object o : children) {
					if (o instanceof FileRow) {
						FileRow aRow = (FileRow) o;
						if (ObjectUtils.compareTo(row, aRow) <= 0)
							return index;
					}
					index++;
				}
			}
			return index;
		}
	}

	class CancelAction extends AbstractAction {

		public CancelAction() {
			putValue(Action.NAME, "Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog result lets the caller tell a cancel apart from a successful creation.
			setDialogResult(RESULT_CANCELLED);
			dispose();
		}
	}
}
