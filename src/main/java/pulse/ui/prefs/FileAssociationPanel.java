/*
 * Builds the preferences section that maps file extensions to applications. A sortable table wraps
 * a model backed by the association list in the application preferences. Extensions are edited
 * with a single-click text field, and applications with the path renderer and file-chooser editor.
 * Add appends an empty association and opens its extension for typing. Remove deletes the selected
 * rows, mapping view rows to model rows because sorting can reorder them, and is enabled only
 * while a row is selected.
 */
package pulse.ui.prefs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.utils.SwingUtils;

public class FileAssociationPanel
		extends JPanel {
	
	//------------
	// Instance Fields
	//------------
	private SortableTable table;
	/**
	 * Reads and writes the preferences' list directly; indices in the table are view indices, so
	 * they are converted before use here.
	 */
	private FileAssociationTableModel tableModel;

	//---------------
	// Constructors
	//---------------
	public FileAssociationPanel() {
		tableModel = new FileAssociationTableModel();
		table = new SortableTable(tableModel);
		
		// Setting the context fires a data change, so the table re-reads its rows from the
		// preferences list.
		tableModel.setApplicationContext(Application.getPreferences());
		setLayout(new BorderLayout(0, 5));
		MultilineLabel lLabel = new MultilineLabel("You can override the default system editor for various file types here.");
		add(lLabel, BorderLayout.NORTH);
		add(createContentPanel(), BorderLayout.CENTER);
	}

	//------------
	//	Internal helper methods
	//------------
	private Component createContentPanel() {
		JPanel lPanel = new JPanel(new BorderLayout(10, 0));
		JScrollPane lScrollPane = SwingUtils.createScrollPane(table);
		lScrollPane.setPreferredSize(new Dimension(400, 150));
		lPanel.add(lScrollPane, BorderLayout.CENTER);
		// Stops an edit when focus leaves the table, so a typed extension is stored rather than
		// left pending.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// A keystroke that starts editing also moves focus into the editor.
		table.setSurrendersFocusOnKeystroke(true);
		table.setCellSelectionEnabled(true);
		table.getColumnModel().getColumn(FileAssociationTableModel.FILE_EXT_COL).setPreferredWidth(75);
		table.getColumnModel().getColumn(FileAssociationTableModel.APPLICATION_COL).setPreferredWidth(300);
		
		JTextField lTextField = new JTextField();
		lTextField.setBorder(BorderFactory.createEmptyBorder());
		DefaultCellEditor lCellEditor = new DefaultCellEditor(lTextField);
		// One click starts editing an extension, while the application column waits for a double
		// click.
		lCellEditor.setClickCountToStart(1);
		
		table.getColumnModel().getColumn(FileAssociationTableModel.FILE_EXT_COL).setCellEditor(lCellEditor);
		table.getColumnModel().getColumn(FileAssociationTableModel.APPLICATION_COL).setCellRenderer(new ApplicationTableCellRenderer());
		table.getColumnModel().getColumn(FileAssociationTableModel.APPLICATION_COL).setCellEditor(new ApplicationTableCellEditor());
		
		ButtonPanel lButtonPanel = new ButtonPanel(SwingConstants.VERTICAL);
		// RemoveAction's constructor registers with the table's selection model, so it relies on
		// the table already existing.
		lButtonPanel.add(new JButton(new AddAction()));
		lButtonPanel.add(new JButton(new RemoveAction()));
		lPanel.add(lButtonPanel, BorderLayout.EAST);
		return lPanel;
	}
	
	//--------
	// Inner Class Add Action
	//--------
	class AddAction
			extends AbstractAction {
		
		public AddAction() {
			putValue(AbstractAction.NAME, "Add");
			setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent anEvent) {
			FileAssociation lFileAssociation = new FileAssociation();
			// The new association is appended to the list, so it is the last model row; getRowAt
			// finds where sorting places it in the view.
			tableModel.addFileAssociation(lFileAssociation);
			// Opens the editor on the extension column of the new row, wherever the sort shows it,
			// and focuses it, so the user can type straight away.
			table.editCellAt(TableModelWrapperUtils.getRowAt(table.getModel(), tableModel.getRowCount() - 1), FileAssociationTableModel.FILE_EXT_COL);
			Component lEditorComponent = table.getEditorComponent();
			lEditorComponent.requestFocusInWindow();
		}

	}
	//---------
	// Inner Class Remove Action
	//---------
	class RemoveAction
			extends AbstractAction
			implements ListSelectionListener {
		
		public RemoveAction() {
			ListSelectionModel lSelectionModel = table.getSelectionModel();
			lSelectionModel.addListSelectionListener(this);
			putValue(AbstractAction.NAME, "Remove");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent anEvent) {
			// Selected rows are collected as objects before any removal, because each removal
			// shifts later indices. For example, with model rows 1 and 3 selected, removing row 1
			// by index first would move the old row 3 to index 2.
			int[] lIndices = table.getSelectedRows();
			List<FileAssociation> lFileAssociations = new ArrayList<FileAssociation>();
			for (int i = 0; i < lIndices.length; i++) {
				int lIndex = lIndices[i];
				int lActualIndex = TableModelWrapperUtils.getActualRowAt(table.getModel(), lIndex);
				FileAssociation lFileAssociation = tableModel.getFileAssociation(lActualIndex);
				lFileAssociations.add(lFileAssociation);
			}
			for (FileAssociation lFileAssociation: lFileAssociations) {
				// Each removal fires a full data change, which refreshes the table and its
				// selection.
				tableModel.removeFileAssociation(lFileAssociation);
			}
		}

		@Override
		public void valueChanged(ListSelectionEvent anEvent) {
			int lSelectedRowCount = table.getSelectedRowCount();
			// Re-evaluated on every selection change: zero selected rows disables the action.
			setEnabled(lSelectedRowCount > 0);
		}

	}

	
}
