/*
 * Checks TreeTableUtils on a JIDE NavigationTreeTable that shows a QuickTableFilterField's display
 * model over a FileTreeTableModel. It covers collecting expanded tree paths, reselecting the row
 * equal to an old row after the model is refilled, and finding the deepest level. Each call to
 * tree() builds new row objects whose tree paths are expected to compare equal to those of earlier
 * builds.
 */
package pulse.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.jidesoft.grid.NavigationTreeTable;
import com.jidesoft.grid.QuickTableFilterField;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import pulse.domain.PulseFile;
import pulse.ui.files.FileTreeTableModel;
import pulse.ui.files.FileTreeTableModel.FileRow;

class TreeTableUtilsTest {
    FileTreeTableModel model = new FileTreeTableModel();

    /**
     * Every row is built through the shared model, with children set from the varargs.
     */
    FileRow row(PulseFile.Type type, String dirId, String name, FileRow... children) {
        PulseFile f = new PulseFile();
        f.setType(type);
        f.setJobId("101");
        f.setDirId(dirId);
        f.setName(name);
        FileRow row = model.new FileRow(f);
        row.setChildren(Arrays.asList(children));
        return row;
    }

    /** Job / Artwork / Proofs / proof.pdf, and Copy / text.doc; returns the four rows on the way to proof.pdf. */
    FileRow[] tree() {
        FileRow proof = row(PulseFile.Type.FILE, "2", "proof.pdf");
        FileRow proofs = row(PulseFile.Type.DIRECTORY, "2", "Proofs", proof);
        FileRow artwork = row(PulseFile.Type.DIRECTORY, "1", "Artwork", proofs);
        FileRow copy = row(PulseFile.Type.DIRECTORY, "3", "Copy", row(PulseFile.Type.FILE, "3", "text.doc"));
        FileRow top = row(PulseFile.Type.DIRECTORY, "0", "Job", artwork, copy);
        return new FileRow[] { top, artwork, proofs, proof };
    }

    @Test
    void selectsTheEquivalentRowAfterARefresh() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            QuickTableFilterField filterField = new QuickTableFilterField(model);
            NavigationTreeTable table = new NavigationTreeTable(filterField.getDisplayTableModel());
            FileRow[] old = tree();
            model.setOriginalRows(Arrays.asList(old[0]));
            // Selecting proof.pdf is expected to expand its three ancestors, which are then
            // reported top first as the expanded paths.
            table.setSelectedRow(old[3]);
            List<TreePath> expanded = TreeTableUtils.getExpandedTreePaths(model);
            assertEquals(Arrays.asList(old[0].getTreePath(), old[1].getTreePath(), old[2].getTreePath()), expanded);

            FileRow[] fresh = tree();
            model.setOriginalRows(Arrays.asList(fresh[0]));
            // The new rows start collapsed, yet the saved paths still match them by value.
            assertFalse(fresh[1].isExpanded());
            assertTrue(expanded.contains(fresh[2].getTreePath()));
            // Selecting by the old proof.pdf row should select fresh[3] and expand every folder on
            // the way to it.
            TreeTableUtils.selectEquivalentRow(table, old[3]);
            assertSame(fresh[3], table.getRowAt(table.getSelectedRow()));
            assertTrue(fresh[0].isExpanded() && fresh[1].isExpanded() && fresh[2].isExpanded());

            // the file is gone: its deepest remaining folder is selected; no selection selects nothing
            FileRow[] gone = tree();
            gone[2].removeAllChildren();
            model.setOriginalRows(Arrays.asList(gone[0]));
            TreeTableUtils.selectEquivalentRow(table, old[3]);
            assertSame(gone[2], table.getRowAt(table.getSelectedRow()));
            TreeTableUtils.selectEquivalentRow(table, null);
        });
    }

    @Test
    void maxLevelCountsCollapsedRows() {
        // An empty model has level 0. With Job at level 0, proof.pdf sits at level 3 even though
        // no row is expanded.
        assertEquals(0, TreeTableUtils.getMaxLevel(model));
        model.setOriginalRows(Arrays.asList(tree()[0]));
        assertEquals(3, TreeTableUtils.getMaxLevel(model));
    }
}
