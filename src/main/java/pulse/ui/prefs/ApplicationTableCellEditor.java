/*
 * Edits a table cell that holds an application path. The editor shows a left-aligned button with
 * the current path, and clicking it opens a file chooser. getTableCellEditorComponent captures the
 * cell value. actionPerformed replaces that value only when the user approves a file, then ends
 * editing, so the table reads the result through getCellEditorValue. Editing starts on a double
 * click or on any event that is not a mouse event.
 */
package pulse.ui.prefs;

import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableCellEditor;

import pulse.utils.SwingUtils;

public class ApplicationTableCellEditor extends AbstractCellEditor
		implements TableCellEditor, ActionListener {
	
	//---------------
	// Instance Fields
	//---------------
	private JideButton button;
	/**
	 * Holds the cell's value from the start of editing; cancelling the chooser leaves it
	 * unchanged, so the old path is written back.
	 */
	private String currentApplicationPath;
	/**
	 * Built on the first click and reused by later clicks, so the chooser keeps its last
	 * directory.
	 */
	private JFileChooser fileChooser;
	
	//-----------
	// Constructors
	//-----------
	public ApplicationTableCellEditor() {
		fileChooser = null;
		currentApplicationPath = null;
		button = new JideButton();
		button.addActionListener(this);
		button.setHorizontalAlignment(SwingConstants.LEFT);
	}
	
	//----------
	// Interface Implementation of TableCellEditor
	//----------
	@Override
	public Component getTableCellEditorComponent(JTable aTable,
			Object aValue, boolean aSelected, int aRow, int aColumn) {
		// The cast assumes the column holds only strings or null.
		currentApplicationPath = (String) aValue;
		if (aValue != null) {
			String lText = (String) aValue;
			button.setText(lText);
		}
		else {
			button.setText("");
		}
		return button;
	}

	@Override
	public Object getCellEditorValue() {
		return currentApplicationPath;
	}
	
	//---------
	// Interface Implementtion of Cell Editor
	//---------
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			// Single clicks do not start editing: a click count of 1 returns false and 2 returns
			// true.
			return ((MouseEvent) anEvent).getClickCount() >= 2;
		}
		return true;
	}
	
	//----------------
	// Interface Implementation of Action Listener
	//----------------
	@Override
	public void actionPerformed(ActionEvent anEvent) {
		if (fileChooser == null) {
		    // A new chooser starts at the first file system root.
		    fileChooser = new JFileChooser(FileSystemView.getFileSystemView().getRoots()[0]);
		}
		if (currentApplicationPath != null) {
			// Preselects the current path so the chooser opens where the existing application
			// lives.
			fileChooser.setSelectedFile(new File(currentApplicationPath));
		}
        if (fileChooser.showOpenDialog(SwingUtils.getWindowForActionEvent(anEvent)) == JFileChooser.APPROVE_OPTION) {
        	currentApplicationPath = fileChooser.getSelectedFile().getAbsolutePath();
        }
        // Runs on approve and on cancel alike, so every click ends the edit.
        fireEditingStopped();
	}
}
