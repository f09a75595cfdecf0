// Small stand-in for JIDE's commercial class com.jidesoft.grid.NavigationTreeTable, written for
// this program: a TreeTable that shows its given model through a SortableTreeTableModel, which
// getModel() returns.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class NavigationTreeTable extends TreeTable {

    public NavigationTreeTable(TableModel model) {
        super(new SortableTreeTableModel(model));
    }
}
