// Small stand-in for JIDE's commercial class com.jidesoft.grid.ExpandableRow, written for this
// program: a row of a TreeTableModel with a parent, child rows and an expanded state.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public class ExpandableRow {
    ExpandableRow parent;
    List<ExpandableRow> children = new ArrayList<>();
    private boolean expanded;

    /**
     * The value shown in the given column; subclasses override it.
     */
    public Object getValueAt(int column) {
        return null;
    }

    public ExpandableRow getParent() {
        return parent;
    }

    /**
     * The rows a caller gives a TreeTableModel are level 0, their children level 1, and so on.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The live list of child rows, empty (never null) for a row without children.
     */
    public List<?> getChildren() {
        return children;
    }

    public void setChildren(List<? extends ExpandableRow> rows) {
        removeAllChildren();
        for (ExpandableRow row : rows) {
            row.parent = this;
            children.add(row);
        }
    }

    /**
     * Removed rows keep their parent, so a row selected before a refresh can still name its path.
     */
    public void removeAllChildren() {
        children.clear();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int getChildrenCount() {
        return children.size();
    }

    public ExpandableRow getChildAt(int index) {
        return children.get(index);
    }
}
