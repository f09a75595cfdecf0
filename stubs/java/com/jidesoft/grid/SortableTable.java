// Small stand-in for JIDE's commercial class com.jidesoft.grid.SortableTable, written for this
// program: a table that shows its model through a sorting wrapper. Clicking a column header sorts
// by that column ascending, a second click descending, a third click restores the model's order.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class SortableTable extends JTable {
    private boolean sortable = true;

    public SortableTable(TableModel model) {
        super(new SortModel(model));
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (sortable && column != -1 && SwingUtilities.isLeftMouseButton(e)) {
                    ((SortModel) getModel()).sortBy(convertColumnIndexToModel(column));
                }
            }
        });
    }

    /**
     * A table that is not sortable shows its model's order and ignores header clicks.
     */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
        if (!sortable) {
            ((SortModel) getModel()).sortBy(-1);
        }
    }

    static class SortModel extends TableModelWrapper {
        private int column = -1;
        private boolean ascending;

        SortModel(TableModel model) {
            super(model);
        }

        void sortBy(int newColumn) {
            if (newColumn == -1 || newColumn != column) {
                column = newColumn;
                ascending = true;
            } else if (ascending) {
                ascending = false;
            } else {
                column = -1;
            }
            refresh();
        }

        @Override
        protected int[] createRows() {
            if (column == -1 || column >= getActualModel().getColumnCount()) {
                return null;
            }
            TableModel model = getActualModel();
            Comparator<Integer> order =
                    (a, b) -> compare(model.getValueAt(a, column), model.getValueAt(b, column));
            Integer[] rows = IntStream.range(0, model.getRowCount()).boxed().toArray(Integer[]::new);
            Arrays.sort(rows, ascending ? order : order.reversed());
            return Arrays.stream(rows).mapToInt(Integer::intValue).toArray();
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        private static int compare(Object a, Object b) {
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            if (a instanceof Comparable && a.getClass().isInstance(b)) {
                return ((Comparable) a).compareTo(b);
            }
            return a.toString().compareToIgnoreCase(b.toString());
        }
    }
}
