package pulse.utils;

import com.jidesoft.grid.ExpandableRow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * A tree table row that carries a user object. Rows order by their user objects, and a row's tree
 * path lists the user objects from its top row down to itself, so rows rebuilt from equal user
 * objects give equal paths.
 */
public class GenericExpandableRow extends ExpandableRow implements Comparable<GenericExpandableRow> {

    private Object userObject;

    public GenericExpandableRow(Object userObject) {
        this.userObject = userObject;
    }

    public Object getUserObject() {
        return userObject;
    }

    /**
     * The path stops below the first parent that is not a GenericExpandableRow, such as the
     * model's invisible root.
     */
    public TreePath getTreePath() {
        List<Object> path = new ArrayList<Object>();
        for (ExpandableRow row = this; row instanceof GenericExpandableRow; row = row.getParent()) {
            path.add(0, ((GenericExpandableRow) row).getUserObject());
        }
        return new TreePath(path.toArray());
    }

    /**
     * The user objects, such as PulseFiles, must be Comparable with each other.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compareTo(GenericExpandableRow other) {
        return ((Comparable) userObject).compareTo(other.getUserObject());
    }

    /**
     * The user object's text, which the files filter matches against the name column.
     */
    @Override
    public String toString() {
        return String.valueOf(userObject);
    }
}
