/*
 * Static factories build JIDE and Swing widgets with shared toolbar, menu and sizing settings,
 * plus helpers for table scrolling, color blending and recursive color installation. Every toolbar
 * button factory drops the mnemonic and focusability, and all but the icon-only one force a black
 * rollover foreground. Several factories size a JIDE component from the preferred size of a
 * throwaway editable JComboBox so fields line up, branching on the Mac flag from SwingUtils.
 * installColors walks a component tree depth-first, descending into menu popups, and stops at
 * classes listed as exceptions.
 */
package pulse.utils;

import com.jgoodies.looks.BorderStyle;
import com.jgoodies.looks.HeaderStyle;
import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.combobox.DateExComboBox;
import com.jidesoft.combobox.FolderChooserComboBox;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.TableStyleProvider;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.JideToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;

public class JideUtils {

    /**
     * These colors are public and not final, so any code can reassign them; createBannerPanel
     * reads BANNER_BACKGROUND each time it runs, so a change affects only banners built
     * afterwards.
     */
    public static Color TITLE_BACKGROUND = new Color(0x2b2d37);
    public static Color BANNER_BACKGROUND = new Color(0x3a3c49);
    public static Color NAVIGATION_BACKGROUND = new Color(0xe1e5eb);
    
    /**
     * Creates a label with the given text, font and foreground color.
     *
     * @param s the label text
     * @param font the label font
     * @param color the label's color
     *
     * @return the label with the proper settings
     */
    public static JLabel createLabel(String s, Font font, Color color) {
        JLabel label = new JLabel(s);
        label.setFont(font);
        label.setForeground(color);

        return label;
    }

    /**
     * Builds a dark header strip: the title in 12-point white Dialog text fills the center, the
     * icon sits at the east edge, and 10-pixel gaps separate them.
     */
    public static JPanel createBannerPanel(String title, ImageIcon icon) {
        JPanel banner = new JPanel(new BorderLayout( 10, 10 ));
        banner.setBorder(BorderFactory.createEmptyBorder( 12, 10, 12, 10 ));
        
        banner.setBackground(BANNER_BACKGROUND);

        JLabel label = new JLabel(title);
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        label.setForeground(Color.WHITE);

        banner.add(label, BorderLayout.CENTER);
        banner.add(new JLabel(icon), BorderLayout.EAST);

        return banner;
    }

    /**
     * Returns a plain Swing tabbed pane on Mac OS and a Jide tabbed pane
     * everywhere else.
     *
     * @return the tabbed pane
     */
    public static JTabbedPane createTabbedPane() {
        if (SwingUtils.IS_OS_MAC) {
            JTabbedPane tabbedPane = new JTabbedPane();
            return tabbedPane;
        }
        
        return createJideTabbedPane();
    }
    
    public static JideTabbedPane createJideTabbedPane() {
        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_DEFAULT);

        return tabbedPane;
    }
    
    /**
     * The three client properties are keys read by the JGoodies Looks look and feels: a single
     * header style, a separator border and a flat, non-3D bar.
     */
    public static JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        menuBar.putClientProperty("jgoodies.headerStyle", HeaderStyle.SINGLE);
        menuBar.putClientProperty("Plastic.borderStyle", BorderStyle.SEPARATOR);
        menuBar.putClientProperty("Plastic.is3D", Boolean.FALSE);

        return menuBar;
    }

    public static JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();

        applyCommonSettings(toolBar);

        return toolBar;
    }

    /**
     * Public so toolbars built elsewhere can share the same look: buttons highlight on rollover,
     * the bar cannot be dragged out of its container, and it has no border.
     */
    public static void applyCommonSettings(JToolBar toolBar) {
        toolBar.setRollover(true);
        toolBar.setFloatable(false);     
        toolBar.setBorder(BorderFactory.createEmptyBorder());
    }
    
    /**
     * Creates a text-less tool bar split button whose popup menu is passed to
     * the customizer each time it is shown.
     *
     * @param action the button action
     *
     * @param customizer the popup menu customizer, may be null
     *
     * @return the split button
     */
    public static JideSplitButton createToolBarSplitButton(Action action, JideMenu.PopupMenuCustomizer customizer) {
        // Subclassed so the customizer fills the popup menu each time it is about to be shown; the
        // customizer runs before the superclass call, and hiding the menu skips it.
        final JideSplitButton splitButton = new JideSplitButton(action) {
            @Override
            public void setPopupMenuVisible(boolean v) {
                if (v && customizer != null) {
                    JPopupMenu menu = getPopupMenu();
                    customizer.customize(menu);
                }

                super.setPopupMenuVisible(v);
            }
        };
        splitButton.setText(null);
        splitButton.setMnemonic(0);
        splitButton.setFocusable(false);
        splitButton.setForegroundOfState(ThemePainter.STATE_ROLLOVER, Color.BLACK);

        // Mirrors the rollover color on the whole button: the foreground turns black on entry and
        // the saved color returns on exit. Disabled buttons are left alone, and oldColor stays
        // null until a first enabled entry, so an exit without one changes nothing.
        splitButton.addMouseListener( new MouseAdapter() {
            private Color oldColor;

            @Override
            public void mouseEntered(MouseEvent e) {
                if (splitButton.isEnabled()) {
                    oldColor = splitButton.getForeground();
                    splitButton.setForeground(Color.BLACK);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (splitButton.isEnabled() && oldColor != null) {
                    splitButton.setForeground(oldColor);
                }
            }
        });

        return splitButton;
    }

    public static JideButton createToolBarButton(Action action) {
        return createToolBarButton(action, false);
    }

    /**
     * With showText false the action's name is cleared so only its icon shows; because the button
     * is not focusable, clicking it does not take keyboard focus from the component in use.
     */
    public static JideButton createToolBarButton(Action action, boolean showText) {
        JideButton button = new JideButton(action);

        if (!showText) {
            button.setText(null);
        }
        button.setMnemonic(0);
        button.setFocusable(false);
        button.setForegroundOfState(ThemePainter.STATE_ROLLOVER, Color.BLACK);

        return button;
    }

    public static JideButton createToolBarButton(Action action, 
            boolean showText, int horizontalTextPosition, int verticalTextPosition) {

        JideButton button = new JideButton(action);

        if (!showText) {
            button.setText(null);
        }
        button.setMnemonic(0);
        button.setFocusable(false);
        button.setHorizontalTextPosition(horizontalTextPosition);
        button.setVerticalTextPosition(verticalTextPosition);
        button.setForegroundOfState(ThemePainter.STATE_ROLLOVER, Color.BLACK);

        return button;
    }

    /**
     * Icon-only variant with no action attached and no black rollover foreground, unlike the
     * action-based factories.
     */
    public static JideButton createToolBarButton(Icon icon) {
        JideButton button = new JideButton(icon);

        button.setText(null);
        button.setMnemonic(0);
        button.setFocusable(false);

        return button;
    }

    public static JideToggleButton createToolBarToggleButton(Action action) {
        return createToolBarToggleButton(action, false);
    }

    /**
     * Also forces black text in the selected state, so a pressed toggle shows black text as well
     * as a hovered one.
     */
    public static JideToggleButton createToolBarToggleButton(
            Action action, boolean showText) {

        JideToggleButton button = new JideToggleButton(action);

        if (!showText) {
            button.setText(null);
        }
        button.setMnemonic(0);
        button.setFocusable(false);
        button.setForegroundOfState(ThemePainter.STATE_ROLLOVER, Color.BLACK);
        button.setForegroundOfState(ThemePainter.STATE_SELECTED, Color.BLACK);

        return button;
    }

    /**
     * Builds a date combo whose pop-up calendar starts weeks on Monday.
     */
    public static DateExComboBox createDateComboBox() {
        DateExComboBox dateComboBox = new DateExComboBox() {
            @Override
            protected DateChooserPanel createDateChooserPanel() {
                DateChooserPanel dateChooserPanel = super.createDateChooserPanel();
                dateChooserPanel.setFirstDayOfWeek(Calendar.MONDAY);
                
                return dateChooserPanel;
            }    
        };
        // This editable JComboBox is built only to read its preferred size under the current look
        // and feel and is never shown; on Mac 10 pixels of width are added, e.g. 150 by 26 becomes
        // 160 by 26.
        JComboBox comboBox = new JComboBox();
        comboBox.setEditable(true);
        Dimension size = comboBox.getPreferredSize();
        
        if (SwingUtils.IS_OS_MAC) {
            size.setSize(size.getWidth() + 10.0, size.getHeight());
        }
        
        dateComboBox.setPreferredSize(size);
        
        return dateComboBox;
    }

    public static FolderChooserComboBox createFolderChooserComboBox() {
        FolderChooserComboBox folderChooserComboBox = new FolderChooserComboBox();
        
        // Only on Mac is the preferred size replaced with that of an editable JComboBox; elsewhere
        // the folder chooser keeps its own size.
        if (SwingUtils.IS_OS_MAC) {
            JComboBox comboBox = new JComboBox();
            comboBox.setEditable(true);
            Dimension size = comboBox.getPreferredSize();
            
            folderChooserComboBox.setPreferredSize(size);
        }
        
        return folderChooserComboBox;
    }

    /**
     * The spinner borrows its preferred size from a throwaway editable combo: a plain JComboBox on
     * Mac, a DateExComboBox elsewhere.
     */
    public static DateSpinner createDateSpinner() {
        DateSpinner dateSpinner = new DateSpinner();
        
        if (SwingUtils.IS_OS_MAC) {
            JComboBox comboBox = new JComboBox();
            comboBox.setEditable(true);
            Dimension size = comboBox.getPreferredSize();

            dateSpinner.setPreferredSize(size);
        }
        else {
            DateExComboBox comboBox = new DateExComboBox();
            comboBox.setEditable(true);
            Dimension size = comboBox.getPreferredSize();

            dateSpinner.setPreferredSize(size);        
        }
        
        return dateSpinner;
    }

    /**
     * Rows alternate between white at even indexes and a pale blue-gray, RGB 243, 246, 250, at odd
     * ones; the array order decides which color comes first.
     */
    public static TableStyleProvider createTableStyleProvider() {
        Color evenRowColor = Color.WHITE;
        Color oddRowColor = new Color(243, 246, 250);

        return new RowStripeTableStyleProvider(new Color[] { evenRowColor, oddRowColor});
    }

    /**
     * Scrolls the table's viewport so the given cell lands near the middle; it does nothing when
     * the table's parent is not a JViewport, as when it is not in a scroll pane.
     */
    public static void scrollToCenter(JTable table, int rowIndex, int vColIndex) {
        if (!(table.getParent() instanceof JViewport)) {
            return;
        }

        JViewport viewport = (JViewport) table.getParent();
        Rectangle cellRect = table.getCellRect(rowIndex, vColIndex, true);
        Rectangle vRect = viewport.getViewRect();
        
        // Moves the cell rectangle into viewport-relative coordinates, the space
        // JViewport.scrollRectToVisible works in; the offsets below are the gap that would center
        // the cell, e.g. a 100-wide cell in a 400-wide view gives 150.
        cellRect.setLocation(cellRect.x - vRect.x, cellRect.y - vRect.y);
        int centerX = (vRect.width - cellRect.width) / 2;
        int centerY = (vRect.height - cellRect.height) / 2;
        
        // A cell left of that offset is pushed that far further left, one right of it that far
        // further right, so scrolling just enough to reveal the moved rectangle centers the cell:
        // a cell at x 50 becomes a target at -100, the view shifts left by 100 and the cell lands
        // at 150; a cell at 300 becomes 450, the view shifts right by 150 and the cell again lands
        // at 150.
        if (cellRect.x < centerX) {
            centerX = -centerX;
        }
        
        if (cellRect.y < centerY) {
            centerY = -centerY;
        }
        
        cellRect.translate(centerX, centerY);
        viewport.scrollRectToVisible(cellRect);
    }
    
    /**
     * Blends each channel toward white as c times (1 - factor) plus 255 times factor, truncated:
     * red 100 with factor 0.5 gives 177, factor 0 keeps the color and factor 1 gives white. The
     * result is opaque whatever c's alpha, and factors outside 0 to 1 can push a channel outside 0
     * to 255, which the Color constructor rejects.
     */
    public static Color bleach(Color c, float factor) {
        int r = (int)(((c.getRed() * (1 - factor) / 255) + factor) * 255);
        int g = (int)(((c.getGreen() * (1 - factor) / 255) + factor) * 255);
        int b = (int)(((c.getBlue() * (1 - factor) / 255) + factor) * 255);

        return new Color(r, g, b);
    }
    
    /**
     * Darkens toward black by scaling each channel by (1 - factor), truncated: factor 0.5 roughly
     * halves each channel and factor 1 gives black; the result is opaque whatever c's alpha.
     */
    public static Color stain(Color c, float factor) {
        int r = (int)(((c.getRed() * (1 - factor) / 255) - 0) * 255);
        int g = (int)(((c.getGreen() * (1 - factor) / 255) - 0) * 255);
        int b = (int)(((c.getBlue() * (1 - factor) / 255) - 0) * 255);

        return new Color(r, g, b);
    }
    
    public static void installColors(Component component, Color background, Color foreground) {
        installColors(component, background, foreground, null);
    }
    
    /**
     * Sets both colors on the component and recursively on every descendant. A component whose
     * class is one of the exceptions, or a subclass of one, is skipped together with its whole
     * subtree, e.g. passing JComboBox.class leaves every combo and its inner parts at their own
     * colors.
     */
    public static void installColors(Component component, Color background, Color foreground, Class[] propagatorExceptions) {
        if (component == null) {
            return;
        }
        
        if (propagatorExceptions != null) {
            for (Class clazz : propagatorExceptions) {
                if (clazz.isAssignableFrom(component.getClass())) {
                    return;
                }
            }
        }
        
        component.setBackground(background);
        component.setForeground(foreground);

        Component[] components = null;

        // JMenu is tested before Container because a menu's items live in its popup menu, not
        // among its own children, so getComponents would miss them.
        if (component instanceof JMenu) {
            components = ((JMenu)component).getMenuComponents();
        }
        else if (component instanceof Container) {
            components = ((Container)component).getComponents();
        }

        if (components != null) {
            for (Component subComponent : components) {
                installColors(subComponent, background, foreground, propagatorExceptions);
            }
        }
    }
}
