// Small stand-in for JIDE's commercial class com.jidesoft.grid.TreeTable, written for this program:
// a table over a TreeTableModel (directly or through TableModelWrappers) whose first model column is
// the tree column. That column's cells are indented by level, with an expand or collapse handle for
// rows that have children; a click on the handle, a double click in the column, or the right and
// left keys expand and collapse the row. The selected rows stay selected while rows are shown or
// hidden.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TreeTable extends JTable {
    // Width of one level of indentation, which is also the width of the handle area.
    private static final int INDENT = 18;

    private boolean fadeIcon;
    private int dragExpandDelay;
    private boolean restoringSelection;
    private List<ExpandableRow> selectedRows = new ArrayList<>();

    public TreeTable(TableModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row == -1 || column == -1 || convertColumnIndexToModel(column) != 0
                        || !SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                ExpandableRow expandableRow = getRowAt(row);
                int x = e.getX() - getCellRect(row, column, false).x - expandableRow.getLevel() * INDENT;
                boolean onHandle = x >= 0 && x < INDENT;
                if (expandableRow.hasChildren() && (onHandle || e.getClickCount() == 2)) {
                    getTreeTableModel().expandRow(expandableRow, !expandableRow.isExpanded());
                }
            }
        });
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("RIGHT"), "expandRow");
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("LEFT"), "collapseRow");
        getActionMap().put("expandRow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ExpandableRow row = getRowAt(getSelectionModel().getLeadSelectionIndex());
                if (row != null && row.hasChildren() && !row.isExpanded()) {
                    getTreeTableModel().expandRow(row, true);
                }
            }
        });
        getActionMap().put("collapseRow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ExpandableRow row = getRowAt(getSelectionModel().getLeadSelectionIndex());
                if (row != null && row.isExpanded()) {
                    getTreeTableModel().expandRow(row, false);
                } else if (row != null && getRowIndex(row.getParent()) != -1) {
                    setSelectedRow(row.getParent());
                }
            }
        });
    }

    private TreeTableModel getTreeTableModel() {
        return (TreeTableModel) TableModelWrapperUtils.getActualTableModel(getModel());
    }

    /**
     * The row shown at the given table row, or null for -1.
     */
    public ExpandableRow getRowAt(int row) {
        return getTreeTableModel().getRowAt(TableModelWrapperUtils.getActualRowAt(getModel(), row));
    }

    /**
     * The table row showing the given row, or -1 when it is not shown.
     */
    public int getRowIndex(ExpandableRow row) {
        for (int i = 0; i < getRowCount(); i++) {
            if (getRowAt(i) == row) {
                return i;
            }
        }
        return -1;
    }

    public void expandRow(int row, boolean expanded) {
        getTreeTableModel().expandRow(getRowAt(row), expanded);
    }

    public void expandAll() {
        setAllExpanded(true);
    }

    public void collapseAll() {
        setAllExpanded(false);
    }

    private void setAllExpanded(boolean expanded) {
        TreeTableModel model = getTreeTableModel();
        for (Object row : model.getRows(true)) {
            ((ExpandableRow) row).setExpanded(expanded && ((ExpandableRow) row).hasChildren());
        }
        model.refresh();
    }

    /**
     * Expands the row's parents, then selects the row and scrolls to it.
     */
    public void setSelectedRow(ExpandableRow row) {
        for (ExpandableRow parent = row.getParent(); parent != null; parent = parent.getParent()) {
            parent.setExpanded(true);
        }
        getTreeTableModel().refresh();
        int index = getRowIndex(row);
        if (index != -1) {
            getSelectionModel().setSelectionInterval(index, index);
            scrollRowToVisible(index);
        }
    }

    public void scrollRowToVisible(int row) {
        if (row != -1) {
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    public void setFadeIcon(boolean fadeIcon) {
        this.fadeIcon = fadeIcon;
    }

    public void setDragExpandDelay(int dragExpandDelay) {
        this.dragExpandDelay = dragExpandDelay;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        if (convertColumnIndexToModel(column) == 0 && component instanceof JComponent) {
            JComponent c = (JComponent) component;
            Border border = c.getBorder();
            // A renderer that keeps its border between calls must not collect one handle per paint.
            if (border instanceof CompoundBorder
                    && ((CompoundBorder) border).getOutsideBorder() instanceof HandleBorder) {
                border = ((CompoundBorder) border).getInsideBorder();
            }
            c.setBorder(BorderFactory.createCompoundBorder(new HandleBorder(getRowAt(row)), border));
        }
        return component;
    }

    // The selection is remembered as rows, so it can be put back after the model lists rows anew.
    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        if (!restoringSelection && selectedRows != null) {
            rememberSelection();
        }
    }

    private void rememberSelection() {
        selectedRows = new ArrayList<>();
        for (int row : getSelectedRows()) {
            selectedRows.add(getRowAt(row));
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // JTable calls this from its constructor, before the fields are set.
        if (selectedRows == null) {
            super.tableChanged(e);
            return;
        }
        List<ExpandableRow> rows = selectedRows;
        restoringSelection = true;
        super.tableChanged(e);
        getSelectionModel().clearSelection();
        for (ExpandableRow row : rows) {
            int index = getRowIndex(row);
            if (index != -1) {
                getSelectionModel().addSelectionInterval(index, index);
            }
        }
        restoringSelection = false;
        rememberSelection();
    }

    // Indents a tree column cell by its row's level and paints the handle of a row with children.
    private static class HandleBorder extends AbstractBorder {
        private final ExpandableRow row;

        HandleBorder(ExpandableRow row) {
            this.row = row;
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.set(0, (row.getLevel() + 1) * INDENT, 0, 0);
            return insets;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Icon icon = UIManager.getIcon(row.isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon");
            if (row.hasChildren() && icon != null) {
                icon.paintIcon(c, g, x + row.getLevel() * INDENT + (INDENT - icon.getIconWidth()) / 2,
                        y + (height - icon.getIconHeight()) / 2);
            }
        }
    }
}
