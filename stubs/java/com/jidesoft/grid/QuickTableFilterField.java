// Small stand-in for JIDE's commercial class com.jidesoft.grid.QuickTableFilterField, written for
// this program: a QuickFilterField whose display model shows the rows of the given model that
// contain the typed text in any column, ignoring case, together with the parent rows of those
// rows when the given model is a tree table model.
package com.jidesoft.grid;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.stream.IntStream;

import javax.swing.table.TableModel;

public class QuickTableFilterField extends QuickFilterField {
    private final FilterModel displayModel;

    public QuickTableFilterField(TableModel model) {
        displayModel = new FilterModel(model);
    }

    public TableModel getDisplayTableModel() {
        return displayModel;
    }

    @Override
    public void applyFilter(String text) {
        displayModel.setText(text);
    }

    static class FilterModel extends TableModelWrapper {
        private String text = "";

        FilterModel(TableModel model) {
            super(model);
        }

        void setText(String text) {
            this.text = text.toLowerCase();
            refresh();
        }

        @Override
        protected int[] createRows() {
            if (text.isEmpty()) {
                return null;
            }
            TableModel model = getActualModel();
            TableModel actualModel = TableModelWrapperUtils.getActualTableModel(model);
            TreeTableModel treeModel =
                    actualModel instanceof TreeTableModel ? (TreeTableModel) actualModel : null;
            Map<ExpandableRow, Integer> indexes = new IdentityHashMap<>();
            boolean[] shown = new boolean[model.getRowCount()];
            for (int i = 0; i < shown.length; i++) {
                ExpandableRow row = null;
                if (treeModel != null) {
                    row = treeModel.getRowAt(TableModelWrapperUtils.getActualRowAt(model, i));
                    indexes.put(row, i);
                }
                if (matches(model, i)) {
                    shown[i] = true;
                    // Shown rows are in tree order, so every parent of this row is indexed by now.
                    for (ExpandableRow parent = row; parent != null; parent = parent.getParent()) {
                        Integer index = indexes.get(parent);
                        if (index != null) {
                            shown[index] = true;
                        }
                    }
                }
            }
            return IntStream.range(0, shown.length).filter(i -> shown[i]).toArray();
        }

        private boolean matches(TableModel model, int row) {
            for (int column = 0; column < model.getColumnCount(); column++) {
                Object value = model.getValueAt(row, column);
                if (value != null && value.toString().toLowerCase().contains(text)) {
                    return true;
                }
            }
            return false;
        }
    }
}
