/*
 * Light-gray theme that keeps its parent's custom UI defaults, then gives the scroll bar shadow
 * and the simple internal frame title background a very light gray (244, 244, 244) and the title
 * text black.
 */
package pulse.themes;

import com.jgoodies.looks.plastic.theme.LightGray;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

public class CustomLightGray extends LightGray
{
  private final static ColorUIResource GRAY_LIGHT = new ColorUIResource(244, 244, 244);
  
  @Override
  public void addCustomEntriesToTable(UIDefaults table) 
  {
    super.addCustomEntriesToTable(table);
    
    table.put("ScrollBar.shadow", GRAY_LIGHT);
    
    table.put("SimpleInternalFrame.activeTitleForeground", BLACK);
    table.put("SimpleInternalFrame.activeTitleBackground", GRAY_LIGHT);
    
  } // end addCustomEntriesToTable()
  
} // end CustomLightGray
