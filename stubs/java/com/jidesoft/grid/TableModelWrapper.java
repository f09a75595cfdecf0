// Small stand-in for JIDE's commercial class com.jidesoft.grid.TableModelWrapper, written for this
// program: the base of the models that show another model's rows filtered or reordered. It
// follows the wrapped model's changes and passes cell reads and edits to the wrapped rows.
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public abstract class TableModelWrapper extends AbstractTableModel implements TableModelListener {
    private final TableModel model;
    // rows[i] is the wrapped model's row shown at row i; null shows every row in order.
    private int[] rows;

    protected TableModelWrapper(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    /**
     * The wrapped model's rows to show, in order, or null for all of them unchanged.
     */
    protected abstract int[] createRows();

    /**
     * Computes the shown rows again, after the filter or the order changed.
     */
    protected void refresh() {
        rows = createRows();
        fireTableDataChanged();
    }

    public TableModel getActualModel() {
        return model;
    }

    public int getActualRowAt(int row) {
        return rows == null || row < 0 ? row : rows[row];
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        boolean unchanged = rows == null;
        rows = createRows();
        if (unchanged && rows == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableChanged(
                    new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        } else {
            fireTableDataChanged();
        }
    }

    @Override
    public int getRowCount() {
        return rows == null ? model.getRowCount() : rows.length;
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(getActualRowAt(row), column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(getActualRowAt(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, getActualRowAt(row), column);
    }
}
