/*
 * Watches drags over the files tree table, rejecting any spot with no row or with a row whose
 * PulseFile dir id is "0", and expands a folder once the pointer has rested on it for a second.
 * dragOver records the hovered row in lastRow and restarts a one-shot Swing timer; when it fires
 * on the event thread, expandRow opens that row and scrolls its last child into view. Moving below
 * the rows or dropping stops a pending expand.
 */
package pulse.ui.files;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.NavigationTreeTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import pulse.domain.PulseFile;
import pulse.utils.ObjectUtils;

public class FileDropTargetListener implements DropTargetListener {
	private NavigationTreeTable treeTable;
	private FileTreeTableModel treeTableModel;
	private ExpandableRow lastRow;
	private Point lastPoint;
	private Timer hoverTimer;
	
	public FileDropTargetListener(FilesPanel filesPanel) {
		
		this.treeTable = filesPanel.getTreeTable();
		
		this.treeTableModel = (FileTreeTableModel) TableModelWrapperUtils.getActualTableModel(treeTable.getModel());
		
		// One-shot, 1000 ms: moving from row 4 to row 5 after 0.6 s restarts the count, so row 5
		// opens one second later and row 4 never does.
		hoverTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				expandRow();
			}
		});
		
		hoverTimer.setRepeats(false);
	}
	
    private void expandRow() {
    	
    	if (lastRow == null) {
    		return;
    	}
    	
    	if (!lastRow.hasChildren()) {
    		return;
    	}
    	
    	treeTableModel.expandRow(lastRow, true);
    	
    	// Scrolling to the last child brings the newly shown children into view; it is skipped if
    	// the row did not end up expanded.
    	if (lastRow.isExpanded() && lastRow.hasChildren()) {
    		ExpandableRow lastChildRow = (ExpandableRow) lastRow.getChildAt(lastRow.getChildrenCount() - 1);
    		int lastChildRowIdx = treeTable.getRowIndex(lastChildRow);
    		treeTable.scrollRowToVisible(lastChildRowIdx);
    	}
	}
    
    @Override
	public void dropActionChanged(DropTargetDragEvent e) {
	}

	@Override
	public void dragExit(DropTargetEvent e) {
	}

	@Override
	public void dragEnter(DropTargetDragEvent e) {
		// Prevent initial entry into parent directory
		if (!canDrop(e)) {
    		e.rejectDrag();
    	}
	}
	
	@Override
	public void dragOver(DropTargetDragEvent e) {
		
    	// The rejection does not return, so rows that refuse a drop are still tracked and can
    	// still be expanded by hovering.
    	if ( !canDrop(e)) {
    		e.rejectDrag();
    	}
		
		Point point = e.getLocation();
		
		// dragOver repeats while the pointer is still; an unchanged point skips the row lookup.
		if (ObjectUtils.equals(point, lastPoint)) {
    		return;
    	}
		
		lastPoint = point;
		
		// Remember the row under the pointer and expand it after hovering
		int rowIdx = treeTable.rowAtPoint(point);
		if (rowIdx == -1) {
			// Below the rows no folder is hovered, so a pending expand is dropped.
			hoverTimer.stop();
			lastRow = null;
			return;
		}
		
		ExpandableRow row = (ExpandableRow) treeTable.getRowAt(rowIdx);
		// Staying on the same row leaves the running countdown untouched.
		if (ObjectUtils.equals(row, lastRow)) {
			return;
		}
		
		lastRow = row;
		hoverTimer.restart();
		
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		hoverTimer.stop();
	}
	
	private boolean canDrop(DropTargetDragEvent e) {
		Point point = e.getLocation();
		int rowIdx = treeTable.rowAtPoint(point);
		if (rowIdx == -1) {
			return false;
		}
		FileTreeTableModel.FileRow currRow = ((FileTreeTableModel.FileRow) treeTable.getRowAt(rowIdx));
		PulseFile pulseFile = (PulseFile) currRow.getUserObject();
		if (pulseFile.getDirId().equals("0")) {
			// Can't drag into parent directory
			return false;
		}
		return true;
	}

}
