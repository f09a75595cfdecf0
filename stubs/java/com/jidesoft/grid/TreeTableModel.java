// Small stand-in for JIDE's commercial class com.jidesoft.grid.TreeTableModel, written for this
// program: a table model over a tree of ExpandableRows that lists the rows whose parents are all
// expanded, in tree order.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel extends AbstractTableModel {
    // The invisible root: its children are the original rows, which are level 0.
    private final ExpandableRow root = new ExpandableRow() {
        @Override
        public int getLevel() {
            return -1;
        }
    };
    private List<ExpandableRow> rows = new ArrayList<>();

    public ExpandableRow getRoot() {
        return root;
    }

    public List<?> getOriginalRows() {
        return root.getChildren();
    }

    public void setOriginalRows(List<? extends ExpandableRow> originalRows) {
        root.setChildren(originalRows);
        refresh();
    }

    /**
     * Every row of the tree when all is true, collapsed ones included; otherwise the shown rows.
     */
    public List<?> getRows(boolean all) {
        List<ExpandableRow> result = new ArrayList<>();
        addRows(root, all, result);
        return result;
    }

    private void addRows(ExpandableRow parent, boolean all, List<ExpandableRow> result) {
        for (ExpandableRow row : parent.children) {
            result.add(row);
            if (all || row.isExpanded()) {
                addRows(row, all, result);
            }
        }
    }

    /**
     * Lists the shown rows again after rows were added, removed, expanded or collapsed.
     */
    public void refresh() {
        List<ExpandableRow> shown = new ArrayList<>();
        addRows(root, false, shown);
        rows = shown;
        fireTableDataChanged();
    }

    public void expandRow(ExpandableRow row, boolean expanded) {
        row.setExpanded(expanded);
        refresh();
    }

    public void addRow(ExpandableRow parent, int index, ExpandableRow child) {
        child.parent = parent;
        parent.children.add(index, child);
        refresh();
    }

    public ExpandableRow getRowAt(int rowIndex) {
        return rowIndex < 0 ? null : rows.get(rowIndex);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).getValueAt(columnIndex);
    }
}
