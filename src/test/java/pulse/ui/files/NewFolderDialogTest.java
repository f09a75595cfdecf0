/*
 * Checks that NewFolderDialog enables its OK action only for a folder name that is valid and not
 * already used in the target folder. The test builds Job / Artwork / {Proofs / proof.pdf, Final}
 * in a FilesPanel's model, selects a row and types names into the dialog's text field. It does all
 * of this on the Swing event thread through invokeAndWait.
 */
package pulse.ui.files;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import pulse.domain.PulseFile;
import pulse.ui.files.FileTreeTableModel.FileRow;

class NewFolderDialogTest {

    /**
     * Depth-first search of nested containers that returns the first JTextField it finds, or null
     * when there is none.
     */
    static JTextField find(Container container) {
        for (Component c : container.getComponents()) {
            JTextField found = c instanceof JTextField ? (JTextField) c
                    : c instanceof Container ? find((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds each row through the panel's own model so that it belongs to the tree the dialog
     * reads. Children come from the varargs and form an empty list when none are given.
     */
    FileRow row(FilesPanel panel, PulseFile.Type type, String dirId, String name, FileRow... children) {
        PulseFile f = new PulseFile();
        f.setType(type);
        f.setJobId("106");
        f.setDirId(dirId);
        f.setName(name);
        FileRow row = panel.treeTableModel.new FileRow(f);
        row.setChildren(Arrays.asList(children));
        return row;
    }

    @Test
    void okOnlyForAValidNewName() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            FilesPanel panel = new FilesPanel();
            FileRow proof = row(panel, PulseFile.Type.FILE, "2", "proof.pdf");
            FileRow artwork = row(panel, PulseFile.Type.DIRECTORY, "1", "Artwork",
                    row(panel, PulseFile.Type.DIRECTORY, "2", "Proofs", proof),
                    row(panel, PulseFile.Type.DIRECTORY, "3", "Final"));
            panel.treeTableModel.setOriginalRows(Arrays.asList(row(panel, PulseFile.Type.DIRECTORY, "0", "Job", artwork)));
            panel.getTreeTable().setSelectedRow(artwork);

            NewFolderDialog dialog = new NewFolderDialog((Frame) null, panel);
            dialog.pack();
            JTextField name = find(dialog.getContentPane());
            Action ok = dialog.getDefaultAction();
            assertFalse(ok.isEnabled());
            // Only "  Artwork " should enable OK. "Proofs", "FINAL" and " final " clash with
            // existing subfolders of Artwork once case and spaces are ignored. "a:b", "CON" and
            // "name." break the name rules, and the empty text is refused. "Artwork" is the
            // selected folder itself, not one of its children, so that name is free.
            for (String text : new String[] { "Proofs", "FINAL", " final ", "a:b", "CON", "name.", "  Artwork ", "" }) {
                name.setText(text);
                assertEquals(text.equals("  Artwork "), ok.isEnabled(), text);
            }

            // with a file selected, the new folder goes into the file's folder
            panel.getTreeTable().setSelectedRow(proof);
            // The target is now Proofs, whose only child is proof.pdf. So "Final", and even
            // "proofs" (the folder's own name), are accepted.
            name.setText("Final");
            assertTrue(ok.isEnabled());
            name.setText("proofs");
            assertTrue(ok.isEnabled());
            dialog.dispose();
        });
    }
}
