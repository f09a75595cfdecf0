package pulse.themes;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.LightGray;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

/**
 * LightGray-based theme whose primary and secondary palette is overridden below.
 */
public class White extends LightGray
{
  static final ColorUIResource ORANGE_FOCUS = new ColorUIResource(245, 165, 16);
  static final ColorUIResource BLUE_MEDIUM_DARK = new ColorUIResource(49, 106, 196);
  
  static final ColorUIResource GRAY_DARKEST = new ColorUIResource(64, 64, 64);
  static final ColorUIResource GRAY_MEDIUMDARK = new ColorUIResource(110, 110, 110);
  static final ColorUIResource GRAY_MEDIUM = new ColorUIResource(128, 128, 128);
  static final ColorUIResource GRAY_VERY_LIGHT = new ColorUIResource(244, 244, 244);
  
  static final ColorUIResource GRAY_MEDIUMLIGHT = new ColorUIResource(170, 170, 170);
  
  @Override
  public String getName()
  {
    return "White";
    
  } // end getName()
  
  // Primary colors
  
  // This color is used for the background of tree selections etc.
  @Override
  protected ColorUIResource getPrimary1() 
  {
    return new ColorUIResource(51, 153, 255);
  }

  // Used for the background if a control has focus
  @Override
  protected ColorUIResource getPrimary2()
  {
    return GRAY_MEDIUMLIGHT;
  }
  
  // Used for the background of selections etc.
  @Override
  protected ColorUIResource getPrimary3()
  {
    return new ColorUIResource(225, 240, 255);
  }
  
  // Secondary colors

  // Used for the borders of panels, scrollpane, etc.
  @Override
  protected ColorUIResource getSecondary1()
  {
    return GRAY_MEDIUMLIGHT;
  }
  
  // Used for the background of menu bars, tree nodes, etc.
  @Override
  protected ColorUIResource getSecondary2() 
  {
    // Secondary2 follows Primary2, so changing GRAY_MEDIUMLIGHT recolours Primary2, Secondary1 and
    // Secondary2 together.
    return getPrimary2();
    
  } // end getSecondary2()

  // A sort of very light background used for table grid lines etc.
  @Override
  protected ColorUIResource getSecondary3()
  {
    return getWhite();
    
  } // end getSecondary3()

  public ColorUIResource getFocusColor()
  {
    // The high-contrast flag is read on every call, so toggling it takes effect without rebuilding
    // the theme.
    return PlasticLookAndFeel.getHighContrastFocusColorsEnabled() ? ORANGE_FOCUS : BLUE_MEDIUM_DARK;
  }
  
  public ColorUIResource getTitleTextColor() 
  {
    return GRAY_DARKEST;
  }

  public ColorUIResource getSimpleInternalFrameBackground() 
  {
    return GRAY_MEDIUMDARK;
  }
  
  @Override
  public void addCustomEntriesToTable(UIDefaults table) 
  {
    super.addCustomEntriesToTable(table);

    // putDefaults reads alternating key/value entries, so the array must keep an even length.
    // These entries are added after super, so they win over LightGray's values.
    Object[] defaults = { 
      "ScrollBar.maxBumpsWidth", 30,
      "TabbedPane.selected", getWhite(),
      "TabbedPane.selectHighlight", GRAY_MEDIUM,
      "ScrollBar.shadow", getWhite(),
      "Table.gridColor", GRAY_VERY_LIGHT
    };
    
    table.putDefaults(defaults);

  } // end addCustomEntriesToTable()
  
} // end White
