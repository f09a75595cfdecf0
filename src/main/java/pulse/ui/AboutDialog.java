package pulse.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pulse.ApplicationResources;
import pulse.icons.IconResources;
import pulse.utils.DefaultButton;
import pulse.utils.JideUtils;

public class AboutDialog extends JDialog 
{
  private OKAction okAction = new OKAction();
  /**
   * Shared by createButtonPanel(), which places it and makes it the default button, and by the
   * window listener that focuses it.
   */
  private JButton okButton = new DefaultButton(okAction);
  
  public AboutDialog(JFrame frame)
  {
    super(frame, "About", true);
    
    // The cast needs IconResources to return an ImageIcon for this name; any other Icon type
    // throws ClassCastException.
    ImageIcon icon = (ImageIcon) IconResources.getIcon("pulse_64.png");
    setIconImage(icon.getImage());
    
    // The window's close button disposes the dialog just as OK does.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setLayout(new BorderLayout());
    JPanel main = new JPanel(new BorderLayout());
    main.setBackground(ApplicationResources.blueBackground);
    add(main, BorderLayout.CENTER);
    main.add(createBannerPanel(), BorderLayout.NORTH);
    main.add(createContentPanel(), BorderLayout.CENTER);
    main.add(createButtonPanel(), BorderLayout.SOUTH);
    
    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowOpened(WindowEvent e)
      {
        // Focus is asked for only once the window is open, when the button is showing and can take
        // it.
        okButton.requestFocusInWindow();
        
      } // end windowOpened()
      
    });
    
  } // end Constructor
  
  public JComponent createBannerPanel()
  {
    ImageIcon icon = (ImageIcon) IconResources.getIcon("splash.png");
    int h = 25; // resized
    // A width of -1 keeps the aspect ratio, so the splash image becomes 25 pixels high with a
    // matching width.
    Image image = icon.getImage().getScaledInstance(-1, h, Image.SCALE_SMOOTH);
    JPanel panel = new JPanel(new BorderLayout());
    panel.setOpaque(false);
    panel.add(new JLabel(new ImageIcon(image)), BorderLayout.WEST);
    int offset = 25;
    panel.setBorder(BorderFactory.createEmptyBorder(offset, offset, offset, offset));
    return panel;
    
  } // end createBannerPanel()
  
  public ButtonPanel createButtonPanel()
  {
    ButtonPanel panel = new ButtonPanel(SwingConstants.RIGHT);
    panel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
    
    int offset = 25;
    panel.setBorder(BorderFactory.createEmptyBorder(offset, offset, offset, offset));
    panel.setOpaque(false);

    // The root pane already exists here because JDialog creates it in its constructor, before this
    // method runs.
    getRootPane().setDefaultButton(okButton);

    return panel;

  } // end createButtonPanel
  
  public JComponent createContentPanel()
  {
    // One growing column and no preset rows, so each append() adds a row and the labels stack one
    // under another.
    FormLayout layout = new FormLayout("pref:grow", "");
    DefaultFormBuilder builder = new DefaultFormBuilder(layout);
    int offset = 25;
    builder.setBorder(BorderFactory.createEmptyBorder(offset, offset, offset, offset));
    builder.append(JideUtils.createLabel("Pulse File Explorer Version 1.4.0", getFont(), Color.WHITE));
    // The end year is read from the system calendar each time the dialog is built.
    builder.append(JideUtils.createLabel("© 2016-" + 
      Calendar.getInstance().get(Calendar.YEAR) + " Northwind Labs Limited", getFont(), Color.WHITE));
    
    JPanel panel = builder.getPanel();
    panel.setOpaque(false);
    return panel;
    
  } // end createContentPanel()
  
  class OKAction extends AbstractAction 
  {
    public OKAction() 
    {
      putValue(Action.NAME, "OK");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
      dispose();
      
    } // end actionPerformed()

  } // end OKAction
  
} // end AboutDialog
