// Small stand-in for JIDE's commercial class com.jidesoft.grid.TableModelWrapperUtils, written for
// this program: unwraps the models that TableModelWrapper stacks on each other.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {

    /**
     * The innermost model under any wrappers.
     */
    public static TableModel getActualTableModel(TableModel model) {
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return model;
    }

    /**
     * The innermost model's row shown at the given row of model; -1 stays -1.
     */
    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof TableModelWrapper) {
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getActualModel();
        }
        return row;
    }

    /**
     * The row of model that shows the innermost model's given row, or -1 when none does.
     */
    public static int getRowAt(TableModel model, int actualRow) {
        for (int row = 0; row < model.getRowCount(); row++) {
            if (getActualRowAt(model, row) == actualRow) {
                return row;
            }
        }
        return -1;
    }
}
