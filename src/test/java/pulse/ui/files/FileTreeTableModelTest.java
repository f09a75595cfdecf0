/*
 * Checks FileTreeTableModel's FileRow: the order rows take when sorted and the value each column
 * gives. Rows wrap PulseFile objects parsed from JSON by JsonUtils. Because FileRow is an inner
 * class, each one is created through the one model instance.
 */
package pulse.ui.files;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import pulse.domain.PulseFile;
import pulse.ui.files.FileTreeTableModel.FileRow;
import pulse.utils.JsonUtils;

class FileTreeTableModelTest {
    FileTreeTableModel model = new FileTreeTableModel();

    FileRow row(String json) {
        return model.new FileRow(JsonUtils.fromJson(json, PulseFile.class));
    }

    @Test
    void rowsSortFoldersFirstThenByName() {
        // The expected order alpha, Zeta, A.txt, b.txt puts directories before files and compares
        // names without case. A case-sensitive compare would put "Zeta" before "alpha", because
        // 'Z' (90) sorts before 'a' (97).
        FileRow b = row("{type:FILE,name:'b.txt'}");
        FileRow zeta = row("{type:DIRECTORY,name:'Zeta'}");
        FileRow a = row("{type:FILE,name:'A.txt'}");
        FileRow alpha = row("{type:DIRECTORY,name:'alpha'}");
        List<FileRow> rows = new ArrayList<>(Arrays.asList(b, zeta, a, alpha));
        Collections.sort(rows);
        assertEquals(Arrays.asList(alpha, zeta, a, b), rows);
    }

    @Test
    void valuesPerColumn() {
        FileRow file = row("{id:'7',jobId:'101',dirId:'3',type:FILE,name:'Proof.pdf',version:4,author:'demo',"
                + "uploaded:'2026-01-14T09:12:00',size:2048}");
        // The name column is expected to give the row object itself, while the type column gives
        // the extension without its dot.
        assertSame(file, file.getValueAt(FileTreeTableModel.NAME_COL));
        assertEquals(4, file.getValueAt(FileTreeTableModel.VERS_COL));
        assertEquals("demo", file.getValueAt(FileTreeTableModel.AUTH_COL));
        assertEquals(LocalDateTime.of(2026, 1, 14, 9, 12), file.getValueAt(FileTreeTableModel.UPDATED_COL));
        assertEquals("pdf", file.getValueAt(FileTreeTableModel.TYPE_COL));
        // The size comes back boxed as a Long, so the expected value is written 2048L.
        assertEquals(2048L, file.getValueAt(FileTreeTableModel.SIZE_COL));

        FileRow folder = row("{id:'3',jobId:'101',dirId:'3',type:DIRECTORY,name:'Artwork',version:1,author:'demo',"
                + "uploaded:'2026-01-14T09:12:00',size:0}");
        // A folder gives null for version and author but still reports its upload time.
        assertNull(folder.getValueAt(FileTreeTableModel.VERS_COL));
        assertNull(folder.getValueAt(FileTreeTableModel.AUTH_COL));
        assertEquals(LocalDateTime.of(2026, 1, 14, 9, 12), folder.getValueAt(FileTreeTableModel.UPDATED_COL));

        // A row that wraps something other than a PulseFile is expected to give null rather than
        // throw.
        assertNull(model.new FileRow("not a file").getValueAt(FileTreeTableModel.NAME_COL));
    }
}
