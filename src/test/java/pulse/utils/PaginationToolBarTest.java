/*
 * Checks PaginationToolBar against a Pageable whose page count is 300 divided by the page size.
 * Buttons, the typed page number and setPageSize are expected to call getPage only when the page
 * really changes and stays in range. Each getPage call is logged as "page/size" in calls, and
 * expect compares and then clears that log. Buttons are found by tooltip, and typing is simulated
 * through the toolbar's own key listener, all on the event thread.
 */
package pulse.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PaginationToolBarTest {
    List<String> calls = new ArrayList<>();
    /**
     * Collects the new values of the page size property change events.
     */
    List<Object> sizeEvents = new ArrayList<>();
    PaginationToolBar toolBar;

    /**
     * Clicks the first JideButton among the toolbar's direct children whose tooltip equals the
     * text, and fails the test if there is none.
     */
    void click(String tooltip) {
        for (Component c : toolBar.getComponents()) {
            if (c instanceof JideButton && tooltip.equals(((JideButton) c).getToolTipText())) {
                ((JideButton) c).doClick();
                return;
            }
        }
        fail("no button " + tooltip);
    }

    JTextField field() {
        for (Component c : toolBar.getComponents()) {
            if (c instanceof JTextField) {
                return (JTextField) c;
            }
        }
        throw new AssertionError("no page number field");
    }

    /** Types the page number and presses Enter, as the toolbar's own key listener sees it. */
    void type(String text) {
        JTextField field = field();
        field.setText(text);
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        for (KeyListener l : field.getKeyListeners()) {
            // Only listeners from pulse packages get the synthetic Enter, so the listeners Swing
            // installs on the field do not act on it.
            if (l.getClass().getName().startsWith("pulse.")) {
                l.keyPressed(enter);
            }
        }
    }

    void expect(String... pages) {
        assertEquals(Arrays.asList(pages), calls);
        calls.clear();
    }

    @Test
    void pageActionsTypedPageAndPageSize() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            toolBar = new PaginationToolBar(new Pageable() {
                public int getNumPages(int pageSize) {
                    // 300 / 25 = 12 pages, and 300 / 100 = 3 pages.
                    return 300 / pageSize;
                }

                public void getPage(int pageNumber, int pageSize) {
                    calls.add(pageNumber + "/" + pageSize);
                }
            });
            toolBar.addPropertyChangeListener(PaginationToolBar.PAGE_SIZE_PROPERTY, e -> sizeEvents.add(e.getNewValue()));
            // Setting the initial size fetches no page; page 1 is fetched only by firstPage.
            toolBar.setInitialPageSize(25);
            assertEquals(25, toolBar.getPageSize());
            expect();
            toolBar.firstPage();
            expect("1/25");
            // On page 1, Previous and First do nothing. Next goes to 2, Last goes to 12, and Next
            // on page 12 does nothing.
            click("Previous Page");
            click("First Page");
            expect();
            click("Next Page");
            click("Last Page");
            click("Next Page");
            expect("2/25", "12/25");
            assertEquals("12", field().getText());
            click("Previous Page");
            click("First Page");
            expect("11/25", "1/25");
            assertEquals("1", field().getText());

            type("4");
            expect("4/25");
            // 13 is past the 12 pages, 0 is below 1, "four" is not a number, and 4 is already the
            // current page, so none of these loads a page.
            type("13");
            type("0");
            type("four");
            type("4");
            expect();
            assertEquals("4", field().getText());

            // Changing the size fires one property change event and goes back to page 1. Last then
            // reaches page 3, since 300 / 100 = 3.
            toolBar.setPageSize(100);
            expect("1/100");
            assertEquals(Arrays.asList(100), sizeEvents);
            assertEquals("1", field().getText());

            click("Last Page");
            expect("3/100");
        });
    }
}
