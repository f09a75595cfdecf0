/*
 * Checks three rules of PulseFile on objects built by pf, all in job 101 unless changed
 * afterwards. Sorting puts directories before files and orders names without regard to case. The
 * extension is the text after the last dot, or null when there is no dot or no name. Equality and
 * hashCode ignore the id but depend on the directory id, name, type and job id.
 */
package pulse.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class PulseFileTest {

    /**
     * Fixes the job id at 101, so equalAcrossVersionsOnly resets it on the one file that must
     * differ by job.
     */
    static PulseFile pf(PulseFile.Type type, String dirId, String id, String name) {
        PulseFile f = new PulseFile();
        f.setType(type);
        f.setJobId("101");
        f.setDirId(dirId);
        f.setId(id);
        f.setName(name);
        return f;
    }

    @Test
    void foldersFirstThenNameIgnoringCase() {
        PulseFile b = pf(PulseFile.Type.FILE, "0", "1", "b.txt");
        PulseFile zeta = pf(PulseFile.Type.DIRECTORY, "5", "5", "Zeta");
        PulseFile a = pf(PulseFile.Type.FILE, "0", "2", "A.txt");
        PulseFile alpha = pf(PulseFile.Type.DIRECTORY, "6", "6", "alpha");
        List<PulseFile> files = new ArrayList<>(Arrays.asList(b, zeta, a, alpha));
        Collections.sort(files);
        // alpha comes before Zeta because case is ignored, and both folders come before A.txt and
        // b.txt even though they were added between them.
        assertEquals(Arrays.asList(alpha, zeta, a, b), files);
    }

    @Test
    void extensionIsTheTextAfterTheLastDot() {
        assertEquals("gz", pf(PulseFile.Type.FILE, "0", "1", "archive.tar.gz").getExtension());
        assertEquals("PDF", pf(PulseFile.Type.FILE, "0", "1", "Proof.PDF").getExtension());
        // A name with no dot gives null, the same as a missing name, not an empty string.
        assertNull(pf(PulseFile.Type.FILE, "0", "1", "Makefile").getExtension());
        assertNull(pf(PulseFile.Type.FILE, "0", "1", null).getExtension());
    }

    @Test
    void equalAcrossVersionsOnly() {
        PulseFile v1 = pf(PulseFile.Type.FILE, "3", "10", "Proof.pdf");
        // The same dirId 3 and name with ids 10 and 11 stand for two versions of one file, so they
        // must be equal and hash alike.
        PulseFile v2 = pf(PulseFile.Type.FILE, "3", "11", "Proof.pdf");
        assertEquals(v1, v2);
        assertEquals(v1.hashCode(), v2.hashCode());
        assertNotEquals(v1, pf(PulseFile.Type.FILE, "4", "10", "Proof.pdf"));
        assertNotEquals(v1, pf(PulseFile.Type.FILE, "3", "10", "proof2.pdf"));
        assertNotEquals(v1, pf(PulseFile.Type.DIRECTORY, "3", "10", "Proof.pdf"));
        PulseFile otherJob = pf(PulseFile.Type.FILE, "3", "10", "Proof.pdf");
        otherJob.setJobId("102");
        assertNotEquals(v1, otherJob);
        assertNotEquals(v1, null);
    }
}
