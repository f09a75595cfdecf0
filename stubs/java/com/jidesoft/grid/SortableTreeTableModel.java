// Small stand-in for JIDE's commercial class com.jidesoft.grid.SortableTreeTableModel, written for
// this program: the model a NavigationTreeTable shows over its given model. The program never sorts
// its tree, so the rows keep the wrapped model's order; the sortable option is only kept.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class SortableTreeTableModel extends TableModelWrapper {
    private int defaultSortableOption;

    public SortableTreeTableModel(TableModel model) {
        super(model);
    }

    public void setDefaultSortableOption(int defaultSortableOption) {
        this.defaultSortableOption = defaultSortableOption;
    }

    @Override
    protected int[] createRows() {
        return null;
    }
}
