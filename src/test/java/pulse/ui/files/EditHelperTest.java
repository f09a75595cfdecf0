/*
 * Checks how EditHelper picks an editor for a file from the file associations held in the
 * application preferences. The test clears that list, fills it with rows and then asks for several
 * file names. Matching is expected to ignore case, surrounding spaces and a leading dot, to skip
 * rows with a blank extension or path, and to take the first of two rows for the same extension.
 */
package pulse.ui.files;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import pulse.Application;
import pulse.ui.prefs.FileAssociation;

class EditHelperTest {

    static FileAssociation association(String ext, String application) {
        FileAssociation a = new FileAssociation();
        a.setFileExt(ext);
        a.setApplicationPath(application);
        return a;
    }

    @Test
    void preferredEditorByExtension() {
        List<FileAssociation> associations = Application.getPreferences().getFileAssociations();
        associations.clear();
        associations.add(association("  ", "/usr/bin/blank-extension"));
        // The txt row has a blank path, so it must be passed over in favour of the " .TXT " row
        // below it.
        associations.add(association("txt", "  "));
        associations.add(association(" .TXT ", " /usr/bin/gedit "));
        associations.add(association("pdf", "/usr/bin/evince"));
        associations.add(association("pdf", "/usr/bin/second"));
        EditHelper helper = EditHelper.getEditHelper();
        assertEquals("/usr/bin/gedit", helper.getUserPreferredEditor(new File("/tmp/notes.txt")));
        assertEquals("/usr/bin/evince", helper.getUserPreferredEditor(new File("Proof.PDF")));
        assertNull(helper.getUserPreferredEditor(new File("Makefile")));
        assertNull(helper.getUserPreferredEditor(new File("trailing.")));
        assertNull(helper.getUserPreferredEditor(new File("letter.doc")));

        // a row added in Preferences and left empty keeps null values
        associations.add(0, new FileAssociation());
        // Rows with null fields must neither throw nor match anything.
        associations.add(1, association("doc", null));
        assertEquals("/usr/bin/gedit", helper.getUserPreferredEditor(new File("notes.txt")));
        assertNull(helper.getUserPreferredEditor(new File("letter.doc")));
    }
}
