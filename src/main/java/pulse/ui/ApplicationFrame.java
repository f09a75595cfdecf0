/*
 * Main window: a banner holding a search field, a card area that switches between the jobs/files
 * split view and the asset search results, and a status line. Selecting a job loads its files into
 * the files panel, typing a search shows the assets card, and clearing it returns to jobs and
 * files. A timer fires the web token refresh action every minute, and a failed refresh offers a
 * re-login through the event bus. Window bounds, state and the divider position are kept in the
 * settings and written to the preferences file on close, logout and exit.
 */
package pulse.ui;

import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JidePopupMenu;

import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

import pulse.Application;
import pulse.ApplicationResources;
import pulse.actions.ExitAction;
import pulse.actions.RefreshWebTokenAction;
import pulse.domain.PulseJob;
import pulse.eventbus.ExitEvent;
import pulse.eventbus.LogoutEvent;
import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.prefs.Settings;
import pulse.prefs.WebToken;
import pulse.tasks.RefreshWebToken;
import pulse.ui.assets.AssetsPanel;
import pulse.ui.files.FilesPanel;
import pulse.ui.jobs.JobsPanel;
import pulse.utils.ExceptionDialog;
import pulse.utils.JideUtils;
import pulse.utils.JsonUtils;
import pulse.utils.SwingUtils;

public class ApplicationFrame extends JFrame
{
  private static final String READY = "Ready";
  /**
   * Card names must match between cardPanel.add() and every cardLayout.show() call.
   */
  private static final String JOBS_AND_FILES_CARD = "jobs and files card";
  private static final String ASSETS_CARD = "assets card";
  
  /**
   * Replaced in createBannerPanel(); the divider listener reads this field when it fires, so it
   * moves the banner pane that is current.
   */
  private JSplitPane bannerSplitPane = new JSplitPane();
  
  private JobsPanel jobsPanel = new JobsPanel();
  private FilesPanel filesPanel = new FilesPanel();
  private AssetsPanel assetsPanel = new AssetsPanel();
  
  private AssetSearchField assetSearchField = new AssetSearchField();
  
  private JLabel statusLabel = new JLabel();
  
  private CardLayout cardLayout = new CardLayout();
  private JPanel cardPanel = new JPanel(cardLayout);
  
  /**
   * Fired by the timer below, which starts at the end of the constructor and stops on logout.
   */
  private RefreshWebTokenAction refreshWebTokenAction = new RefreshWebTokenAction(this);
  /** Refresh the Pulse web token every 60 seconds */
  private Timer refreshWebTokenTimer = new Timer(1*60*1000, refreshWebTokenAction);

  private PulseThread pulseThread = new PulseThread(this);
  
  private PulseTrayIcon trayIcon;
  
  public ApplicationFrame(PulseTrayIcon trayIcon)
  {
    this.trayIcon = trayIcon;
    
    // Closing goes through the listener below, which saves state and hides the frame rather than
    // disposing it or exiting.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    setTitle("Pulse File Explorer");

    ImageIcon icon = (ImageIcon) IconResources.getIcon("pulse_64.png");
    setIconImage(icon.getImage());

    setLayout(new BorderLayout());
    setJMenuBar(createMenuBar());
    add(createBannerPanel(), BorderLayout.NORTH);
    add(createContentPanel(), BorderLayout.CENTER);
    add(createStatusPanel(), BorderLayout.SOUTH);
    
    // Finalize window
    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        ApplicationFrame.this.saveWindowState();
        
        ApplicationFrame.this.setVisible(false);

      } // end windowClosing()
      
      @Override
      public void windowOpened(WindowEvent e)
      {
        // Jobs load when the window first opens, not when it is constructed.
        ApplicationFrame.this.jobsPanel.refreshJobs();
        
      } // end windowOpened()
      
    });
    
    jobsPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() 
    {
      public void valueChanged(ListSelectionEvent e) 
      {
        // Skips the events sent while a selection is still changing, so files load once for the
        // final selection.
        if (e.getValueIsAdjusting() == true) {
          return;
        }
        
        PulseJob job = ApplicationFrame.this.jobsPanel.getSelectedJob();
        ApplicationFrame.this.filesPanel.setPulseJob(job);
        
        // Keep the focus on the jobs list
        ApplicationFrame.this.jobsPanel.getTable().requestFocusInWindow();
        
      } // end valueChanged()
      
    });
    
    // One listener for all three panels; whichever panel reports a status last sets the label.
    StatusUpdater statusUpdater = new StatusUpdater();
    
    jobsPanel.addPropertyChangeListener("status", statusUpdater);
    filesPanel.addPropertyChangeListener("status", statusUpdater);
    assetsPanel.addPropertyChangeListener("status", statusUpdater);
    
    refreshWebTokenTimer.start();
    
    pulseThread.start();
    
    // Registers the @EventSubscriber methods below with the event bus, after the frame is fully
    // built.
    AnnotationProcessor.process(this);
    
  } // end Constructor
  
  private JMenuBar createMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(createFileMenu());
    menuBar.add(createHelpMenu());
    return menuBar;
    
  } // end createMenuBar()
  
  private JideMenu createFileMenu() 
  {
    JideMenu menu = new JideMenu("File");
    menu.setMnemonic('F');
    
    // On macOS, Preferences and Exit are left out of the File menu; Logout is shown on every
    // platform.
    if (!SwingUtils.IS_OS_MAC) {
      menu.add(SwingUtils.createMenuItem(trayIcon.getPreferencesAction()));
    }
    
    menu.add(SwingUtils.createMenuItem(trayIcon.getLogoutAction()));
    
    if (!SwingUtils.IS_OS_MAC) {
      menu.add(SwingUtils.createMenuItem(trayIcon.getExitAction()));
    }

    return menu;
    
  } // end createFileMenu()
  
  private JideMenu createHelpMenu()
  {
    JideMenu menu = new JideMenu("Help");
    
    menu.add(SwingUtils.createMenuItem(trayIcon.getAboutAction()));
    
    menu.setMnemonic('H');
    
    return menu;
    
  } // end createHelpMenu();
  
  private void saveWindowState()
  {
    try {
      // Persist the preferences
      Settings settings = Application.getPreferences().getSettings();
      
      // Only persist location and size if window is not maximized
      if (this.getExtendedState() == Frame.NORMAL) {
        Rectangle bounds = this.getBounds();
        settings.setX(bounds.x);
        settings.setY(bounds.y);
        settings.setWidth(bounds.width);
        settings.setHeight(bounds.height);
      }

      // The extended state is saved even when bounds are not, so a maximized window keeps its last
      // normal bounds and reopens maximized.
      settings.setExtendedSate(this.getExtendedState());
      
      File pulsePrefsFile = new File(ApplicationResources.pulsePrefs);
      // The whole preferences object is written, not just the window settings; any failure is
      // shown in a dialog instead of being thrown.
      JsonUtils.serialize(Application.getPreferences(), pulsePrefsFile);

    } catch (Exception e) {
      ExceptionDialog.showDialog(this, e);
    }
    
  } // end saveWindowState()
  
  public ExitAction getExitAction()
  {
    return trayIcon.getExitAction();
  }
  
  public void restoreWindowState()
  {
    // Set the previous window position/size/state if we have some
    Settings settings = Application.getPreferences().getSettings();

    int x = settings.getX();
    int y = settings.getY();
    int width = settings.getWidth();
    int height = settings.getHeight();
    int extendedState = settings.getExtendedSate();

    // Zero width or height means no bounds were ever saved; e.g. settings of 0, 0, 0, 0 give a
    // 1200 by 750 window centred on screen.
    if (width == 0 || height == 0) {
      // First time use, make this default size
      this.setSize(1200, 750);
      
      // Position on first time on center of primary monitor
      this.setLocationRelativeTo(null);
    } else {
      // Restore size and location
      this.setBounds(x, y, width, height);
    }

    // Only set window state if it is maximized
    if (extendedState == Frame.MAXIMIZED_BOTH) {
      // Other saved states, such as iconified, are ignored, so the window never restores
      // minimized.
      this.setExtendedState(extendedState);
    }
    
  } // end restoreWindowState()
  
  public void refreshWebToken()
  {
    try {
      LoginAccount loginAccount = Application.getPreferences().getLoginAccount();
      
      SwingUtils.showBusyCursor(this);
      
      statusLabel.setText("Refreshing Access Token");
      
      RefreshWebToken task = new RefreshWebToken(loginAccount);
      // Worker.post runs the task on a worker thread while this caller waits and Swing events keep
      // being dispatched, so the window still repaints; the result must be a WebToken.
      WebToken webToken = (WebToken) Worker.post(task);
      
      loginAccount.setWebToken(webToken);
      
    } catch (Exception ex) {
      // Any failure, whatever its cause, is treated as an expired session.
      handleTokenRefreshException(ex);
      
    } finally {
      // Runs after the session dialog is dismissed, so the status and cursor reset on both success
      // and failure.
      statusLabel.setText(READY);
      SwingUtils.hideBusyCursor(this);
    }
    
  } // end refreshWebToken()
  
  private void handleTokenRefreshException(Exception ex)
  {
    final String title = "Session Error";
    final String message = "Your Pulse session has expired.\nPlease click Login to close this window and re-login.";
    
    Object[] options = {"Login"};

    // With the single Login option, choosing it returns 0; closing the dialog returns
    // JOptionPane.CLOSED_OPTION (-1), so no logout is published.
    int result = JOptionPane.showOptionDialog(
      this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, 
      null, options, options[0] );
      
    if (result == 0) {
      // Login again
      EventBus.publish(new LogoutEvent(LogoutEvent.Reason.TOKEN_EXPIRY));
    }
    
  } // end handleTokenRefreshException()
  
  private Component createBannerPanel()
  {
    JPanel left = new JPanel(new BorderLayout(15, 0));
    left.setBackground(JideUtils.TITLE_BACKGROUND);
    left.setBorder(BorderFactory.createEmptyBorder(9, 15, 9, 15));
    
    ImageIcon icon = (ImageIcon) IconResources.getIcon("favicon_32.png");
    int size = 28;
    Image image = icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
    left.add(new JLabel(new ImageIcon(image)), BorderLayout.WEST);

    JLabel bannerLabel = new JLabel("Pulse File Explorer");
    bannerLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    bannerLabel.setForeground(Color.WHITE);
    left.add(bannerLabel, BorderLayout.CENTER);
    
    JPanel right = new JPanel();
    
    right.setBackground(JideUtils.BANNER_BACKGROUND);
    
    right.setLayout(new BoxLayout(right, BoxLayout.X_AXIS));
    
    right.add(Box.createHorizontalGlue());
    right.add(assetSearchField);
    right.add(Box.createHorizontalStrut(5));
    
    // Caps the field at its preferred size so the box layout cannot stretch it across the banner.
    assetSearchField.setMaximumSize(assetSearchField.getPreferredSize());
    
    int orientation = JSplitPane.HORIZONTAL_SPLIT;
    double resizeWeight = 0.5;
    bannerSplitPane = SwingUtils.createStrippedSplitPane(orientation, left, right, resizeWeight);
    // A zero-width divider hides the banner's split, leaving only the two colored halves.
    bannerSplitPane.setDividerSize(0);

    Settings settings = Application.getPreferences().getSettings();
    int dividerLocation = settings.getDividerLocation();
    if (dividerLocation == 0) {
      dividerLocation = 405;
    }

    // The +6 matches the 6-pixel divider of the jobs/files split, so the search half starts where
    // the files panel begins; e.g. no saved location gives 405, putting the banner divider at 411.
    bannerSplitPane.setDividerLocation(dividerLocation + 6);
    
    return bannerSplitPane;
    
  } // end createBannerPanel()
  
  private Component createContentPanel()
  {
    cardPanel.add(createSplitPane(), JOBS_AND_FILES_CARD);
    cardPanel.add(assetsPanel, ASSETS_CARD);
    // The jobs/files card is shown first; the search field switches cards later.
    cardLayout.show(cardPanel, JOBS_AND_FILES_CARD);
    
    return cardPanel;
    
  } // end createContentPanel()
  
  protected JSplitPane createSplitPane()
  {
    int orientation = JSplitPane.HORIZONTAL_SPLIT;
    double resizeWeight = 0.5;
    JSplitPane splitPane = SwingUtils.createStrippedSplitPane(orientation, jobsPanel, filesPanel, resizeWeight);
    splitPane.setDividerSize(6);
    splitPane.setContinuousLayout(true);
    // A weight of 0.5 shares extra width equally between the jobs and files panels.
    splitPane.setResizeWeight(resizeWeight);
    splitPane.setBorder(BorderFactory.createEmptyBorder());
    
    Settings settings = Application.getPreferences().getSettings();
    int dividerLocation = settings.getDividerLocation();
    if (dividerLocation == 0) {
      dividerLocation = 405;
    }

    // Uses the same saved location as the banner, without its +6 offset.
    splitPane.setDividerLocation(dividerLocation);
    
    // Keep the banner search divider aligned with the jobs/files divider
    splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt) 
      {
        int dividerLocation = splitPane.getDividerLocation();
        
        // Save the divider location
        Settings settings = Application.getPreferences().getSettings();
        // Updates only the in-memory settings; saveWindowState() writes them to disk.
        settings.setDividerLocation(dividerLocation);
        
        bannerSplitPane.setDividerLocation(dividerLocation + 6);
        
      } // end propertyChange()
      
    });
    
    return splitPane;
    
  } // end createSplitPane()
  
  private JPanel createStatusPanel()
  {
    statusLabel.setText(READY);
    
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.X_AXIS, 4));
    panel.add(statusLabel, JideBoxLayout.VARY);
    
    return panel;
    
  } // end createStatusPanel()
  
  @EventSubscriber(eventClass = LogoutEvent.class)
  public void onEvent(LogoutEvent e)
  {
    // Stopping the timer first prevents further token refreshes for the account being logged out.
    refreshWebTokenTimer.stop();
    
    saveWindowState();
    
  } // end onEvent()
  
  @EventSubscriber(eventClass = ExitEvent.class)
  public void onEvent(ExitEvent evt)
  {
    saveWindowState();
    
  } // end onEvent()
  
  class AssetSearchField extends QuickFilterField
  {
    public AssetSearchField()
    {
      setHintText("Search Anything...");
      
      int searchingDelay = -1;
      setSearchingDelay(searchingDelay);
    
      setMaximumSize(getPreferredSize());
      
    }

    protected JidePopupMenu createContextMenu() 
    {
      return null;
    }

    public void applyFilter(String search) 
    {
      // An empty search clears the asset results and returns to jobs and files; any other text
      // shows the assets card, sets the search text and then loads the first page, which depends
      // on that text already being set.
      if (search.length() == 0) {
        assetsPanel.setSearchText("");
        assetsPanel.clear();
        cardLayout.show(cardPanel, JOBS_AND_FILES_CARD);
      } else {
        cardLayout.show(cardPanel, ASSETS_CARD);
        assetsPanel.setSearchText(search);
        assetsPanel.firstPage();
      }
      
    } // end applyFilter()
    
  } // end AssetSearchField
  
  class StatusUpdater implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt) 
    {
      // The cast needs each "status" property value to be a String; a null or blank status shows
      // Ready.
      String status = (String) evt.getNewValue();
      
      if (status == null || status.trim().length() == 0) {
        statusLabel.setText(READY);
      } else {
        statusLabel.setText(status);
      }
      
    } // end propertyChange()
    
  } // end StatusUpdater
  
} // end ApplicationFrame
