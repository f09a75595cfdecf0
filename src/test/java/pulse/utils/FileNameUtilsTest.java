/*
 * Checks FileNameUtils.isInvalid against good and bad names, and that the rules message mentions
 * each rule.
 */
package pulse.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FileNameUtilsTest {

    @Test
    void isInvalidKeepsTheNameRules() {
        // Bad names: null, empty, any of / \ : * ? " < > |, a control character such as tab, a
        // reserved device name in any case even with one or more extensions, and a name ending in
        // a period.
        for (String bad : new String[] { null, "", "a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b",
                "tab\tname", "con", "CON", "Nul.txt", "com1", "LPT9.tar.gz", "name.", "..." }) {
            assertTrue(FileNameUtils.isInvalid(bad), bad);
        }
        // A reserved name counts only as the whole stem, so "Console", "COM10" and "my con" pass;
        // a leading or inner period is also allowed.
        for (String good : new String[] { "Artwork", "a.b", ".hidden", "Console", "COM10", "my con", "Proofs v2" }) {
            assertFalse(FileNameUtils.isInvalid(good), good);
        }
    }

    @Test
    void messageNamesTheRules() {
        String message = FileNameUtils.showInvalidCharactersOrNames();
        for (String part : new String[] { "\\", "/", ":", "*", "?", "\"", "<", ">", "|", "period", "CON", "LPT9" }) {
            assertTrue(message.contains(part), part);
        }
    }
}
