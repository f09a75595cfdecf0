/*
 * Static helpers for Swing code: launching files and URIs, building GridBagConstraints, walking
 * component trees, moving focus, blocking input behind a wait cursor, filtering images, and
 * creating preconfigured scroll panes, buttons, menu items and text listeners. The OS flags, and
 * in browseURI the Java flags, are computed once from system properties and choose how files and
 * URIs are launched: xdg-open on Linux, otherwise mostly java.awt.Desktop, with rundll32 or the
 * Mac open command as alternatives. Every GridBagConstraints overload ends with weight 1.0 on each
 * axis its fill stretches and 0 elsewhere, and several of them read one int as either a fill or an
 * anchor. The cursor methods share the mouseConsumer and keyConsumer listeners on the root pane's
 * glass pane; each hide call undoes its matching show call, and both return early when the glass
 * pane is already in the target state.
 */
package pulse.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.JTextComponent;

public class SwingUtils
{

	/**
	 * Read once when the class loads, so the version and OS flags below never change afterwards
	 * and the launch methods always take the same branch within one run.
	 */
	private static final String JAVA_VERSION = System.getProperty("java.version");
	public final static boolean IS_JAVA_1_4 = JAVA_VERSION.startsWith("1.4");
	public final static boolean IS_JAVA_5 = JAVA_VERSION.startsWith("1.5");
	public final static boolean IS_JAVA_6 = JAVA_VERSION.startsWith("1.6");
	/**
	 * Both OR_LATER flags are derived by exclusion: for a version such as "17.0.2" none of the
	 * three prefixes match, so IS_JAVA_5_OR_LATER and IS_JAVA_6_OR_LATER are true while IS_JAVA_6
	 * is false, and "1.5.0_22" gives true for the first and false for the second.
	 */
	public final static boolean IS_JAVA_5_OR_LATER = !IS_JAVA_1_4;
	public final static boolean IS_JAVA_6_OR_LATER = (!IS_JAVA_1_4 && !IS_JAVA_5);

	private static final String OS_NAME = System.getProperty("os.name");
	/**
	 * Only the Linux test ignores case, upper-casing with the root locale so the result does not
	 * depend on the default locale; the Mac and Windows tests are case-sensitive prefix checks.
	 */
	public final static boolean IS_OS_LINUX = OS_NAME.toUpperCase(Locale.ROOT).startsWith("LINUX");
	public final static boolean IS_OS_MAC = OS_NAME.startsWith("Mac");
	public final static boolean IS_OS_WINDOWS = OS_NAME.startsWith("Windows");

	/**
	 * Joined with a space by windowsOpen to form the command prefix placed before the path.
	 */
	private static final String WIN_PATH = "rundll32";
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

	/**
	 * These shared Insets instances are placed directly into the constraints built below, and
	 * Insets fields are public, so changing them changes every layout that used them.
	 */
	public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
	public static final Insets SMALL_INSETS = new Insets(3, 3, 3, 3);
	public static final Insets LARGE_INSETS = new Insets(5, 5, 5, 5);
	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(0, 0, 0, 0);

	/**
	 * The empty adapters do nothing themselves; adding them to a visible glass pane makes it the
	 * target for mouse and key events, so input stops reaching the components beneath while a wait
	 * cursor shows. Add and remove must use the same instances, which is why they are fields.
	 */
	static MouseListener mouseConsumer = new MouseAdapter()
	{
	};
	static KeyListener keyConsumer = new KeyAdapter()
	{
	};

	/**
	 * One filter instance of each kind is shared by every image created below.
	 */
	private static GrayFilter grayFilter = new GrayFilter();
	private static TransparentFilter transparentFilter = new TransparentFilter();

	/**
	 * Passes the path to the Windows file protocol handler through rundll32; exec starts the
	 * process and returns without waiting, so a failure inside the launched handler is not
	 * reported here.
	 */
	public static void windowsOpen(String path) throws IOException
	{
		String cmd = WIN_PATH + " " + WIN_FLAG;
		cmd += " " + path;
		Runtime.getRuntime().exec(cmd);
	}

	public static void openFile(File path) throws Exception
	{
		if (IS_OS_LINUX)
		{
			// The array form passes the absolute path as a single argument, and the method returns
			// once xdg-open starts, without checking its exit status.
			String[] cmdarray = new String[] { "xdg-open", path.getAbsolutePath() };
			Runtime.getRuntime().exec(cmdarray);
		}
		else
		{
			try
			{
				Desktop.getDesktop().open(path);
			}
			catch (Exception e)
			{
				// Only Windows has a fallback after a Desktop failure; on other systems the
				// original exception is rethrown to the caller.
				if (IS_OS_WINDOWS)
				{
					windowsOpen(path.getAbsolutePath());
				}
				else
					throw e;
			}
		}
	}

	/**
	 * On Linux the file is opened with xdg-open exactly as openFile does; elsewhere any failure of
	 * Desktop.edit, such as no registered editor, falls back to Desktop.open, whose own exception
	 * then propagates.
	 */
	public static void editFile(File path) throws Exception
	{
		if (IS_OS_LINUX)
		{
			String[] cmdarray = new String[] { "xdg-open", path.getAbsolutePath() };
			Runtime.getRuntime().exec(cmdarray);
		}
		else
		{
			try
			{
				Desktop.getDesktop().edit(path);
			}
			catch (Exception e)
			{
				Desktop.getDesktop().open(path);
			}
		}
	}

	/**
	 * Branches are tried in order, so the Desktop route wins on any non-Linux runtime whose
	 * version string does not start with "1.4" or "1.5", and the Mac and Windows commands are
	 * reached only on those older runtimes. A malformed path makes new URI throw
	 * URISyntaxException before anything is launched.
	 */
	public static void browseURI(String path) throws Exception
	{
		if (IS_OS_LINUX)
		{
			String[] cmdarray = new String[] { "xdg-open", path };
			Runtime.getRuntime().exec(cmdarray);
		}
		else if (IS_JAVA_6_OR_LATER)
		{
			Desktop.getDesktop().browse(new URI(path));
		}
		else if (IS_OS_MAC)
		{
			String[] cmdarray = new String[] { "open", path };
			Runtime.getRuntime().exec(cmdarray);
		}
		else if (IS_OS_WINDOWS)
		{
			windowsOpen(path);
		}
		else
		{
			throw new Exception("Browse not supported in this version of Java");
		}
	}

	/**
	 * Convenience method that creates a grid bag constraints object for a gridx,
	 * gridy, anchor, fill and insets.
	 * 
	 * @param gridx the x grid
	 * @param gridy the y grid
	 * @param anchor the anchor location
	 * @param fill the fill method
	 * @param inset the insets
	 * @return GridBagConstraints
	 */
	public static GridBagConstraints createGridBagConstraints(int gridx, int gridy, int anchor, int fill,
			Insets inset)
	{
		// Weight follows fill: BOTH gives wx and wy 1.0, HORIZONTAL only wx, VERTICAL only wy, and
		// NONE or any other value leaves both at 0, so the cell takes extra space only along the
		// axes it stretches.
		double wx = 0.0, wy = 0.0;
		switch (fill)
		{
		case GridBagConstraints.BOTH:
			wy = 1.0;
			wx = 1.0;
			break;
		case GridBagConstraints.HORIZONTAL:
			wx = 1.0;
			break;
		case GridBagConstraints.VERTICAL:
			wy = 1.0;
			break;
		}
		// Always a single cell with no internal padding.
		GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, 1, 1, wx, wy, anchor, fill, inset, 0, 0);
		return gbc;
	}

	/**
	 * Convenience method that creates a grid bag constraints object for a gridx,
	 * gridy, anchor, and fill.
	 * 
	 * @param gridx the x grid
	 * @param gridy the y grid
	 * @param anchor the anchor location
	 * @param fill the fill method
	 * @return GridBagConstraints
	 */
	public static GridBagConstraints createGridBagConstraints(int gridx, int gridy, int anchor, int fill)
	{
		return createGridBagConstraints(gridx, gridy, anchor, fill, EMPTY_INSETS);
	}

	/**
	 * Convenience method that creates a grid bag constraints. A fill value is
	 * used as fill with a centered anchor, any other value is used as anchor.
	 * 
	 * @param rule fill or anchor value
	 */
	public final static GridBagConstraints createGridBagConstraints(int gridx, int gridy, int gridwidth,
			int gridheight, int rule, Insets insets)
	{
		double wx = 0.0, wy = 0.0;

		if (insets == null)
			insets = EMPTY_INSETS;

		// The fill constants NONE, BOTH, HORIZONTAL and VERTICAL are 0 to 3 and the standard
		// anchor constants are all larger, so one int can carry either; rule NORTH gives anchor
		// NORTH, fill NONE and zero weights, while rule HORIZONTAL gives anchor CENTER, fill
		// HORIZONTAL, wx 1.0 and wy 0.
		switch (rule)
		{
		case GridBagConstraints.NONE:
		case GridBagConstraints.BOTH:
		case GridBagConstraints.HORIZONTAL:
		case GridBagConstraints.VERTICAL:
			// NONE falls through this inner switch with both weights left at 0.
			switch (rule)
			{
			case GridBagConstraints.BOTH:
				wy = 1.0;
				wx = 1.0;
				break;
			case GridBagConstraints.HORIZONTAL:
				wx = 1.0;
				break;
			case GridBagConstraints.VERTICAL:
				wy = 1.0;
				break;
			}
			return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, wx, wy, GridBagConstraints.CENTER,
					rule, insets, 0, 0);
		default:
			return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, wx, wy, rule,
					GridBagConstraints.NONE, insets, 0, 0);
		}
	}

	/**
	 * Convenience method that creates a grid bag constraints.
	 * 
	 * @param anchor the anchor location
	 * @param fill the fill method
	 */
	public final static GridBagConstraints createGridBagConstraints(int gridx, int gridy, int gridwidth,
			int gridheight, int anchor, int fill)
	{
		// Same weight rule as the insets variant, but with a caller-supplied span and always empty
		// insets.
		double wx = 0.0, wy = 0.0;

		switch (fill)
		{
		case GridBagConstraints.BOTH:
			wy = 1.0;
			wx = 1.0;
			break;
		case GridBagConstraints.HORIZONTAL:
			wx = 1.0;
			break;
		case GridBagConstraints.VERTICAL:
			wy = 1.0;
			break;
		}
		GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, wx, wy, anchor,
				fill, EMPTY_INSETS, 0, 0);
		return gbc;
	}

	/**
	 * Convenience method that creates a grid bag constraints. A fill value is
	 * used as fill with a centered anchor, any other value is used as anchor.
	 * 
	 * @param anchor fill or anchor value
	 */
	public final static GridBagConstraints createGridBagConstraints(int gridx, int gridy, int anchor,
			Insets insets)
	{
		double wx = 0.0, wy = 0.0;
		int fill = GridBagConstraints.NONE;
		int actualAnchor = GridBagConstraints.CENTER;

		// A null insets argument is allowed and becomes EMPTY_INSETS; the two-int and three-int
		// overloads below depend on this by passing null.
		if (insets == null)
			insets = EMPTY_INSETS;

		// The anchor argument doubles as a fill: a fill constant sets fill and weights while the
		// anchor stays CENTER, and any other value becomes the anchor with fill NONE. For example
		// HORIZONTAL yields fill HORIZONTAL, anchor CENTER, wx 1.0 and wy 0.
		switch (anchor)
		{
		case GridBagConstraints.NONE:
			break;
		case GridBagConstraints.BOTH:
			wy = 1.0;
			wx = 1.0;
			fill = anchor;
			break;
		case GridBagConstraints.HORIZONTAL:
			wx = 1.0;
			fill = anchor;
			break;
		case GridBagConstraints.VERTICAL:
			wy = 1.0;
			fill = anchor;
			break;
		default:
			actualAnchor = anchor;
		}

		GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, 1, 1, wx, wy, actualAnchor, fill, insets,
				0, 0);
		return gbc;
	}

	/**
	 * Convenience method that creates a grid bag constraints.
	 */
	public final static GridBagConstraints createGridBagConstraints(int gridx, int gridy, Insets insets)
	{
		return createGridBagConstraints(gridx, gridy, GridBagConstraints.CENTER, insets);
	}

	/**
	 * Convenience method that creates a grid bag constraints.
	 */
	public final static GridBagConstraints createGridBagConstraints(int gridx, int gridy)
	{
		// CENTER is not a fill constant, so this yields fill NONE, zero weights and empty insets.
		return createGridBagConstraints(gridx, gridy, GridBagConstraints.CENTER, null);
	}

	/**
	 * Convenience method that creates a grid bag constraints.
	 * 
	 * @param fill fill or anchor value
	 */
	public final static GridBagConstraints createGridBagConstraints(int gridx, int gridy, int fill)
	{
		// Goes to the overload taking insets, so the value is read as a fill or an anchor by the
		// same rule.
		return createGridBagConstraints(gridx, gridy, fill, null);
	}

	/**
	 * Convenience method that creates a grid bag constraints.
	 * 
	 * @param rule fill or anchor value
	 */
	public final static GridBagConstraints createGridBagConstraints(int rule)
	{
		// Always cell 0,0 with a one-by-one span, routed through the anchor-and-fill overload with
		// empty insets; a fill value is centered, and any other value is used as the anchor with
		// fill NONE.
		switch (rule)
		{
		case GridBagConstraints.NONE:
		case GridBagConstraints.BOTH:
		case GridBagConstraints.HORIZONTAL:
		case GridBagConstraints.VERTICAL:
			return createGridBagConstraints(0, 0, GridBagConstraints.CENTER, rule);
		default:
			return createGridBagConstraints(0, 0, rule, GridBagConstraints.NONE);
		}
	}

	/**
	 * Results come from a HashSet, so the array order is unspecified and bears no relation to
	 * z-order or tree order.
	 */
	public static Component[] getAllDecendents(Container container)
	{
		HashSet set = new HashSet();
		getAllDecendents(set, container);
		Component[] array = new Component[set.size()];
		set.toArray(array);
		return array;
	}

	/**
	 * Depth first: each child is added before its own descendants are visited, and because every
	 * JComponent is a Container the walk descends into all of them. How duplicates are treated
	 * depends on the collection the caller passes.
	 */
	public static void getAllDecendents(Collection set, Container container)
	{
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Component c = components[i];
			set.add(c);
			if (c instanceof Container)
				getAllDecendents(set, (Container) c);
		}
	}

	/**
	 * convenience method to scroll to visible.
	 * 
	 * @param jc JComponent
	 */
	public static void scrollToVisible(JComponent jc)
	{
		// This walks up to the first JViewport ancestor and adds the offset of each ancestor below
		// it, giving the rectangle in the viewport's own space. With no viewport ancestor, nothing
		// scrolls.
		Container parent = jc.getParent();
		Rectangle r = jc.getBounds();
		int w = r.width;
		int h = r.height;
		int x = r.x;
		int y = r.y;
		while (true)
		{
			if (parent == null)
				break;
			if (parent instanceof JViewport)
			{
				JViewport viewport = (JViewport) parent;
				viewport.scrollRectToVisible(new Rectangle(x, y, w, h));
				break;
			}
			// Each ancestor's bounds are relative to its own parent, so summing them converts
			// coordinates: a component at (10, 20) in a panel at (5, 100) that sits directly in
			// the viewport is scrolled to as (15, 120).
			Rectangle o = parent.getBounds();
			x += o.x;
			y += o.y;
			parent = parent.getParent();
		}
	}

	/**
	 * convenience method to request focus.
	 * 
	 * @param jc JComponent
	 */
	public static void requestFocus(JComponent jc)
	{
		Container parent;
		// At each JTabbedPane parent the tab holding the current component is selected, so nested
		// tabbed panes all switch to the path leading to jc; the walk stops at the Window or when
		// the parent is null.
		for (JComponent focus = jc; focus != null; focus = (JComponent) parent)
		{
			parent = focus.getParent();
			if (parent instanceof JTabbedPane)
			{
				JTabbedPane tabbedPane = (JTabbedPane) parent;
				tabbedPane.setSelectedComponent(focus);
			}
			if (parent instanceof Window)
			{
				break;
			}
		}
		// Focus is requested only after all tabs are selected, because a component in a hidden tab
		// is not showing and cannot take focus.
		jc.requestFocus();
	}

	public final static void showBusyCursor(Component comp)
	{
		JRootPane root = SwingUtilities.getRootPane(comp);
		if (root == null)
			return;
		JComponent glassPane = (JComponent) root.getGlassPane();
		// A visible glass pane means a busy state is already active, so returning here keeps the
		// listeners from being added twice.
		if (glassPane.isVisible())
			return;
		glassPane.addKeyListener(keyConsumer);
		glassPane.addMouseListener(mouseConsumer);
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.setVisible(true);
		// Focus moves to the glass pane so key events go to keyConsumer rather than to the
		// component that held focus.
		glassPane.requestFocus();
	}

	public static final void hideBusyCursor(Component comp)
	{
		JRootPane root = SwingUtilities.getRootPane(comp);
		if (root == null)
			return;
		JComponent glassPane = (JComponent) root.getGlassPane();
		if (!glassPane.isVisible())
			return;
		glassPane.removeKeyListener(keyConsumer);
		glassPane.removeMouseListener(mouseConsumer);
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		glassPane.setVisible(false);
		// Focus returns to comp itself, not to whichever component held it before showBusyCursor.
		comp.requestFocus();
	}

	public final static void showWaitCursor(Component comp)
	{
		// Unlike showBusyCursor, this resolves the window first, accepting a Window directly, and
		// does not move focus; it returns silently when no window or root pane is found.
		Window window = null;
		if (comp instanceof Window)
		{
			window = (Window) comp;
		}
		else
		{
			window = SwingUtilities.getWindowAncestor(comp);
		}
		if (window == null)
			return;
		JRootPane root = SwingUtilities.getRootPane(window);
		if (root == null)
			return;
		JComponent glassPane = (JComponent) root.getGlassPane();
		if (glassPane.isVisible())
			return;
		glassPane.addKeyListener(keyConsumer);
		glassPane.addMouseListener(mouseConsumer);
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.setVisible(true);
	}

	public static final void hideWaitCursor(Component comp)
	{
		Window window = null;
		if (comp instanceof Window)
		{
			window = (Window) comp;
		}
		else
		{
			window = SwingUtilities.getWindowAncestor(comp);
		}
		if (window == null)
			return;
		JRootPane root = SwingUtilities.getRootPane(window);
		if (root == null)
			return;
		JComponent glassPane = (JComponent) root.getGlassPane();
		// Mirrors showWaitCursor and leaves focus where it is.
		if (!glassPane.isVisible())
			return;
		glassPane.removeKeyListener(keyConsumer);
		glassPane.removeMouseListener(mouseConsumer);
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		glassPane.setVisible(false);
	}

	/**
	 * convenience method for resizing icons (e.g. adding large icons to menus).
	 * 
	 * @param ii ImageIcon
	 * @param w int
	 * @param h int
	 * @return ImageIcon
	 */
	public static ImageIcon getScaledIcon(ImageIcon ii, int w, int h)
	{
		// ReplicateScaleFilter drops or duplicates pixels with no smoothing; a new image is built
		// from the filtered source and ii is left unchanged.
		ReplicateScaleFilter filter = new ReplicateScaleFilter(w, h);
		Image img = Toolkit.getDefaultToolkit()
				.createImage(new FilteredImageSource(ii.getImage().getSource(), filter));
		ImageIcon icon = new ImageIcon(img);
		return icon;
	}

	public static ImageIcon getGrayedIcon(ImageIcon ii)
	{
		// Uses the shared grayFilter; the new icon wraps a new image and the original icon is not
		// modified.
		Image img = Toolkit.getDefaultToolkit()
				.createImage(new FilteredImageSource(ii.getImage().getSource(), grayFilter));
		ImageIcon icon = new ImageIcon(img);
		return icon;
	}

	public static Image getGrayedImage(Image img)
	{
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(img.getSource(), grayFilter));
	}

	/**
	 * masks the alpha to roughly 50%.
	 * 
	 * @param img Image
	 * @return Image
	 */
	public static Image getTransparentImage(Image img)
	{
		// transparentFilter is applied per pixel to a new image, leaving img unchanged.
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(img.getSource(),
				transparentFilter));
	}

	public static JScrollPane createScrollPane(Component component)
	{
		// Defaults to an always-visible vertical scroll bar.
		return createScrollPane(component, true);
	}

	public static JScrollPane createScrollPane(Component component, boolean vertical)
	{
		JScrollPane scrollPane = new JScrollPane(component);
		// The white viewport background shows wherever the component does not cover the viewport.
		scrollPane.getViewport().setBackground(Color.WHITE);
		// With vertical false, the default as-needed vertical policy stays in effect.
		if (vertical)
		{
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}
		return scrollPane;
	}

	public static JScrollPane createStrippedScrollPane(Component component)
	{
		JScrollPane scrollPane = createScrollPane(component);
		// Only the outer border is removed; the viewport color and scroll bar policy come from
		// createScrollPane.
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	public static JScrollPane createStrippedScrollPane(Component component, boolean vertical)
	{
		JScrollPane scrollPane = createScrollPane(component, vertical);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	public static JSplitPane createStrippedSplitPane(int orientation, Component left, Component right,
			double resizeWeight)
	{
		JSplitPane splitPane = UIFSplitPane.createStrippedSplitPane(orientation, left, right);
		// The resize weight is the share of extra space given to left and must lie in 0..1. For
		// example, 0.3 gives left 30 percent of any growth.
		splitPane.setResizeWeight(resizeWeight);
		return splitPane;
	}

	public static JButton createToolBarButton(Icon icon)
	{
		JButton jb = new JButton(icon);
		// The button keeps only its icon: the text is cleared, the mnemonic removed and focus
		// disabled, so a click does not take focus from the current focus owner.
		jb.setText(null);
		jb.setMnemonic(0);
		jb.setFocusable(false);
		return jb;
	}

	public static JButton createToolBarButton(Action action)
	{
		// The constructor applies the action's name and mnemonic, so they are cleared afterwards,
		// leaving the action's icon and tooltip.
		JButton jb = new JButton(action);
		jb.setText(null);
		jb.setMnemonic(0);
		jb.setFocusable(false);
		return jb;
	}

	public static JToggleButton createToolBarToggleButton(Action action)
	{
		// Same stripping as createToolBarButton, applied to a toggle button.
		JToggleButton jb = new JToggleButton(action);
		jb.setText(null);
		jb.setMnemonic(0);
		jb.setFocusable(false);
		return jb;
	}

	public static JMenuItem createMenuItem(Action action)
	{
		// The reverse of the toolbar buttons: menu items keep the action's text but drop its icon
		// and tooltip.
		JMenuItem jmi = new JMenuItem(action);
		jmi.setIcon(null);
		jmi.setToolTipText(null);
		return jmi;
	}

	public static JCheckBoxMenuItem createCheckBoxMenuItem(Action action)
	{
		// Same stripping as createMenuItem, applied to a check box item.
		JCheckBoxMenuItem jmi = new JCheckBoxMenuItem(action);
		jmi.setIcon(null);
		jmi.setToolTipText(null);
		return jmi;
	}

	public static JCheckBox createCheckBox(String text)
	{
		JCheckBox check = new JCheckBox(text);
		// The empty border and non-opaque setting remove the default padding and background, so
		// the parent's background shows through.
		check.setBorder(BorderFactory.createEmptyBorder());
		check.setOpaque(false);
		return check;
	}

	public static JRadioButton createRadioButton(String text)
	{
		JRadioButton radio = new JRadioButton(text);
		radio.setBorder(BorderFactory.createEmptyBorder());
		radio.setOpaque(false);
		return radio;
	}

	public static void addSelectAllFocusAdapter(JTextComponent comp)
	{
		// Runs on every focus gain, including focus coming back from another window, so the whole
		// text is selected each time.
		comp.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				comp.selectAll();
			}
		});
	}

	public static void addAncestorAddedListener(JTextComponent comp)
	{
		// ancestorAdded fires whenever the field or one of its ancestors is added or made visible,
		// so each time a dialog holding the field is shown, the field takes focus with all its
		// text selected.
		comp.addAncestorListener(new AncestorListener()
		{

			public void ancestorAdded(AncestorEvent event)
			{
				comp.requestFocus();
				comp.selectAll();
			}

			public void ancestorMoved(AncestorEvent event)
			{
			}

			public void ancestorRemoved(AncestorEvent event)
			{
			}
		});
	}

	/**
	 * convenience method for retrieving window for an action event.
	 * 
	 * @param evt ActionEvent
	 * @return Window
	 */
	public static Window getWindowForActionEvent(ActionEvent evt)
	{
		// A source that is not a Component gives null.
		if (evt.getSource() instanceof Component)
		{
			Component comp = (Component) evt.getSource();
			while (comp != null)
			{
				if (comp instanceof Window)
					return (Window) comp;
				// At a JPopupMenu the walk jumps to its invoker instead of its parent, so an item
				// in a popup resolves to the window of the component that opened the menu; null is
				// returned if the chain ends before a Window.
				comp = (comp instanceof JPopupMenu ? ((JPopupMenu) comp).getInvoker() : comp.getParent());
			}
		}
		return null;
	}

}
