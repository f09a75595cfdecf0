/*
 * Checks three FileUtils helpers: createTempFile, the two byte-count formatters, and the total
 * size of a folder tree. The file tests use a JUnit temporary folder as the parent.
 */
package pulse.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {
    @TempDir
    Path dir;

    @Test
    void createTempFileKeepsTheNameInAFolderOfItsOwn() throws Exception {
        // Two files with the same name are expected to coexist because each goes into its own new
        // subfolder of dir. The grandparent check confirms exactly one level of nesting.
        File one = FileUtils.createTempFile(dir.toFile(), "Report Q1 (final).pdf");
        File two = FileUtils.createTempFile(dir.toFile(), "Report Q1 (final).pdf");
        assertEquals("Report Q1 (final).pdf", one.getName());
        assertEquals("Report Q1 (final).pdf", two.getName());
        assertNotEquals(one, two);
        assertTrue(one.isFile() && two.isFile());
        assertEquals(dir.toFile(), one.getParentFile().getParentFile());
        // A name with "../" segments must still land one folder below dir and not climb out of it.
        assertEquals(dir.toFile(), FileUtils.createTempFile(dir.toFile(), "../../x.txt").getParentFile().getParentFile());
    }

    @Test
    void sizesAsTextAtUnitBoundaries() {
        // The unit steps by 1024 with one decimal, so 1536 / 1024 gives "1.5 KB". Below 1024,
        // whole bytes are printed.
        assertEquals("0 B", FileUtils.humanReadableByteCount(0));
        assertEquals("1023 B", FileUtils.humanReadableByteCount(1023));
        assertEquals("1.0 KB", FileUtils.humanReadableByteCount(1024));
        assertEquals("1.5 KB", FileUtils.humanReadableByteCount(1536));
        assertEquals("1.0 MB", FileUtils.humanReadableByteCount(1L << 20));
        assertEquals("1.0 GB", FileUtils.humanReadableByteCount(1L << 30));
        assertEquals("1.0 TB", FileUtils.humanReadableByteCount(1L << 40));

        // Sizes round up to whole KB with a grouping separator. 1025 bytes gives "2 KB", and 5 <<
        // 20 = 5,242,880 bytes gives "5,120 KB".
        assertEquals("0 KB", FileUtils.getFileSizeInKB(0));
        assertEquals("1 KB", FileUtils.getFileSizeInKB(1));
        assertEquals("1 KB", FileUtils.getFileSizeInKB(1024));
        assertEquals("2 KB", FileUtils.getFileSizeInKB(1025));
        assertEquals("5,120 KB", FileUtils.getFileSizeInKB(5L << 20));
    }

    @Test
    void totalFileLengthCountsNestedFolders() throws Exception {
        Files.write(dir.resolve("a.txt"), new byte[3]);
        Path deeper = Files.createDirectories(dir.resolve("sub/deeper"));
        Files.createDirectories(dir.resolve("empty"));
        Files.write(dir.resolve("sub/b.txt"), new byte[5]);
        Files.write(deeper.resolve("c.txt"), new byte[7]);
        // 3 + 5 + 7 = 15 bytes across three levels, and an empty folder totals 0.
        assertEquals(15, FileUtils.getTotalFileLength(dir.toFile()));
        assertEquals(0, FileUtils.getTotalFileLength(dir.resolve("empty").toFile()));
    }
}
