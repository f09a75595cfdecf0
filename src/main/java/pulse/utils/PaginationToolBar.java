/*
 * Toolbar that pages through a Pageable with first, previous, next and last buttons, a page number
 * field, a total label and a page-size combo. Each move asks the Pageable to load the target page,
 * then asks how many pages exist at the current size, and only then updates the shown number and
 * total. The fields pageNumber and numPages hold the shown state every action checks. Changing the
 * page size fires a pageSize property change and reloads page one; the constructor loads nothing,
 * so the owner must call firstPage or currentPage to show data.
 */
package pulse.utils;

import com.jidesoft.swing.JideButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import pulse.icons.IconResources;

public class PaginationToolBar extends JToolBar {

    public final static String PAGE_SIZE_PROPERTY = "pageSize";

    private FirstPageAction firstPageAction = new FirstPageAction();
    private PreviousPageAction previousPageAction = new PreviousPageAction();
    private NextPageAction nextPageAction = new NextPageAction();
    private LastPageAction lastPageAction = new LastPageAction();
    private GotoPageAction gotoPageAction = new GotoPageAction();
    private JTextField pageNumberTextField = new JTextField(3);
    private JLabel numPagesLabel = new JLabel();
    /**
     * Only these four sizes can be chosen; the combo is not editable, so setPageSize with any
     * other value leaves the selection unchanged.
     */
    private JComboBox pageSizeComboBox = new JComboBox(
            new Integer[]{25, 50, 100, 200});
    /**
     * Cleared by setInitialPageSize so a programmatic selection neither fires the property change
     * nor reloads page one.
     */
    private boolean pageSizeListenerEnabled = true;
    private int numPages = 1;
    private int pageNumber = 1;
    private Pageable pageable;

    public PaginationToolBar(Pageable pageable) {
        this.pageable = pageable;

        JideUtils.applyCommonSettings(this);

        pageNumberTextField.setMaximumSize(pageNumberTextField.getPreferredSize());

        JideButton firstPageButton    
                =
                JideUtils.createToolBarButton(firstPageAction);
        JideButton previousPageButton =
                JideUtils.createToolBarButton(previousPageAction);
        JideButton nextPageButton     
                =
                JideUtils.createToolBarButton(nextPageAction);
        JideButton lastPageButton   
                =
                JideUtils.createToolBarButton(lastPageAction);

        add(firstPageButton);
        add(previousPageButton);
        add(Box.createHorizontalStrut(10));
        add(new JLabel("page "));
        add(pageNumberTextField);
        add(new JLabel(" of "));
        add(numPagesLabel);
        add(Box.createHorizontalStrut(10));
        add(nextPageButton);
        add(lastPageButton);
        add(Box.createHorizontalGlue());
        add(pageSizeComboBox);

        // These run before the combo listener is attached below, so selecting 50 here triggers no
        // load and no event.
        setPageNumber(pageNumber);
        setNumPages(numPages);
        setPageSize(50);

        pageNumberTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter reuses the goto action, whose actionPerformed ignores its event, so null
                // is passed.
                if (e.getKeyChar() == '\n') {
                    gotoPageAction.actionPerformed(null);
                }
            }
        });

        pageNumberTextField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                // Selecting the whole number on focus lets typing replace it.
                pageNumberTextField.selectAll();
            }
        });

        pageSizeComboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (pageSizeListenerEnabled) {
                    // An old value of 0 differs from every listed size, so the event always fires.
                    firePropertyChange(PAGE_SIZE_PROPERTY, 0, getPageSize());

                    firstPage();
                }
            }
        });

        pageSizeComboBox.setMaximumSize(pageSizeComboBox.getPreferredSize());
    }

    /**
     * Chooses a size with the listener muted, so no event fires and no page loads.
     */
    public void setInitialPageSize(int pageSize) {
        pageSizeListenerEnabled = false;
        pageSizeComboBox.setSelectedItem(pageSize);
        pageSizeListenerEnabled = true;
    }

    public void setPageSize(int pageSize) {
        pageSizeComboBox.setSelectedItem(pageSize);
    }

    public int getPageSize() {
        return (Integer) pageSizeComboBox.getSelectedItem();
    }

    private void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        pageNumberTextField.setText(String.valueOf(pageNumber));
    }

    /**
     * Clamps to at least 1, so an empty source shows page 1 of 1: 0 becomes 1.
     */
    private void setNumPages(int numPages) {
        numPages = numPages < 1 ? 1 : numPages;
        this.numPages = numPages;
        numPagesLabel.setText(String.valueOf(numPages));
    }

    /**
     * Unlike the first-page button, this loads page one even when already there, so it also
     * refreshes after a size change.
     */
    public void firstPage() {
        int pageSize = getPageSize();
        pageable.getPage(1, pageSize);
        int newNumPages = pageable.getNumPages(pageSize);

        setPageNumber(1);
        setNumPages(newNumPages);
    }

    /**
     * Reloads the shown page and refreshes the total; pageNumber itself is kept as it is.
     */
    public void currentPage() {
        int pageSize = getPageSize();
        pageable.getPage(pageNumber, pageSize);
        setNumPages(pageable.getNumPages(pageSize));
    }

    private class FirstPageAction extends AbstractAction {

        public FirstPageAction() {
            putValue(SHORT_DESCRIPTION, "First Page");
            putValue(SMALL_ICON, IconResources.getIcon("arrow-stop-180.png"));
        }

        public void actionPerformed(ActionEvent e) {
            if (pageNumber <= 1) {
                return;
            }

            int pageSize = getPageSize();
            pageable.getPage(1, pageSize);
            int newNumPages = pageable.getNumPages(pageSize);

            setPageNumber(1);
            setNumPages(newNumPages);
        }
    }

    private class PreviousPageAction extends AbstractAction {

        public PreviousPageAction() {
            putValue(SHORT_DESCRIPTION, "Previous Page");
            putValue(SMALL_ICON, IconResources.getIcon("arrow-180.png"));
        }

        public void actionPerformed(ActionEvent e) {
            if (pageNumber <= 1) {
                return;
            }

            // A local holds the target page and the field changes only in setPageNumber after the
            // load, e.g. from page 3 the source is asked for page 2.
            int pageNumber = PaginationToolBar.this.pageNumber - 1;
            int pageSize = getPageSize();
            pageable.getPage(pageNumber, pageSize);
            int newNumPages = pageable.getNumPages(pageSize);

            setPageNumber(pageNumber);
            setNumPages(newNumPages);
        }
    }

    private class NextPageAction extends AbstractAction {

        public NextPageAction() {
            putValue(SHORT_DESCRIPTION, "Next Page");
            putValue(SMALL_ICON, IconResources.getIcon("arrow.png"));
        }

        public void actionPerformed(ActionEvent e) {
            // numPages was set by the previous load, so this bound reflects the page size in
            // effect then.
            if (pageNumber >= numPages) {
                return;
            }

            int pageNumber = PaginationToolBar.this.pageNumber + 1;
            int pageSize = getPageSize();
            pageable.getPage(pageNumber, pageSize);
            int newNumPages = pageable.getNumPages(pageSize);

            setPageNumber(pageNumber);
            setNumPages(newNumPages);
        }
    }

    private class LastPageAction extends AbstractAction {

        public LastPageAction() {
            putValue(SHORT_DESCRIPTION, "Last Page");
            putValue(SMALL_ICON, IconResources.getIcon("arrow-stop.png"));
        }

        public void actionPerformed(ActionEvent e) {
            if (pageNumber > numPages) {
                return;
            }

            // Jumps to the total recorded by the previous load, then refreshes the total from the
            // source.
            int pageNumber = numPages;
            int pageSize = getPageSize();
            pageable.getPage(pageNumber, pageSize);
            int newNumPages = pageable.getNumPages(pageSize);

            setPageNumber(pageNumber);
            setNumPages(newNumPages);
        }
    }

    private class GotoPageAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                // Text that is not a number, or a page outside 1 to numPages, takes the catch path
                // and the field is reset to the current page: with 4 pages, typing 7 shows the old
                // number again.
                int pageNumber = Integer.parseInt(pageNumberTextField.getText());

                if (pageNumber < 1 || pageNumber > numPages) {
                    throw new NumberFormatException();
                }

                // Entering the page already shown loads nothing.
                if (PaginationToolBar.this.pageNumber == pageNumber) {
                    return;
                }

                int pageSize = getPageSize();
                pageable.getPage(pageNumber, pageSize);
                int newNumPages = pageable.getNumPages(pageSize);

                setPageNumber(pageNumber);
                setNumPages(newNumPages);
            } catch (NumberFormatException nfe) {
                setPageNumber(PaginationToolBar.this.pageNumber);
            }
        }
    }
}
