/*
 * Shows the sign-in window where the user enters a Pulse server name and starts a browser-based
 * login. Typing into the server field enables or disables the Next action and shows or hides the
 * gray hint drawn over the field. Next normalises the name to an https URL and hands a
 * LoginAccount to the application's web server. It then opens the browser at the server's
 * desktop-authenticate page and polls that same account until it holds a web token or two minutes
 * pass. On success the account is saved to the prefs file and a LoginEvent is published; on any
 * failure Next is re-enabled and an error line is shown.
 */
package pulse.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayTextField;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.bushe.swing.event.EventBus;

import pulse.Application;
import pulse.ApplicationResources;
import pulse.eventbus.LoginEvent;
import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.prefs.Prefs;
import pulse.utils.DefaultButton;
import pulse.utils.JideUtils;
import pulse.utils.JsonUtils;
import pulse.utils.SwingUtils;

public class LoginFrame extends JFrame implements DocumentListener {
    /**
     * Scheme prefixes: getServerUrl forces HTTPS, and the saved URL has HTTPS stripped before it
     * is shown in the field.
     */
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    // How long Next waits for the browser's sign-in, e.g. with a wrong server name, before it fails
    private static final long AUTHENTICATION_TIMEOUT = 120000;

    private OverlayTextField serverTextField;
    /**
     * Gray hint text laid over the empty server field; updateComponents shows it only while the
     * trimmed text is empty.
     */
    private StyledLabel styledLabel;
    private DefaultOverlayable overlayable;
    /**
     * Status line under the button. It starts as a single space, so the label holds a text row
     * before any message appears.
     */
    private JLabel checkLabel;

    /**
     * One shared action backs the default button; updateComponents enables it and actionPerformed
     * disables it while a login runs.
     */
    private NextAction nextAction;

    public LoginFrame() {
        super();
        // Must exist before createLoginPanel runs below, because that panel wraps this action in
        // its default button.
        this.nextAction = new NextAction();
        this.serverTextField = new OverlayTextField(25);
        this.styledLabel = StyledLabelBuilder.createStyledLabel("  {xxxx.myserver.example:f:gray}");
        this.overlayable = new DefaultOverlayable(serverTextField, styledLabel, SwingConstants.WEST);
        this.checkLabel = new JLabel(" ");
        this.setTitle("Login");
        this.setIconImage(((ImageIcon) IconResources.getIcon("pulse_64.png")).getImage());
        // Closing is handled by the listener below, which hides the window without disposing it,
        // so it can be shown again.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setLayout(new BorderLayout());
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(ApplicationResources.blueBackground);
        this.add(panel, BorderLayout.CENTER);
        panel.add(this.createBannerPanel(), BorderLayout.NORTH);
        panel.add(this.createLoginPanel(), BorderLayout.CENTER);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Only hide the login window when the user closes it
                setVisible(false);
            }
        });
    }

    private Component createBannerPanel() {
        // A width of -1 keeps the aspect ratio while the banner is scaled to 25 pixels high.
        Image image = ((ImageIcon) IconResources.getIcon("splash.png")).getImage().getScaledInstance(-1, 25, Image.SCALE_SMOOTH);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(new JLabel(new ImageIcon(image)), BorderLayout.WEST);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));
        return panel;
    }

    private Component createLoginPanel() {
        // A single growing column with no fixed rows; each append below adds the next row.
        final FormLayout layout = new FormLayout("pref:grow", "");
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setBorder(BorderFactory.createEmptyBorder(20, 25, 45, 25));
        // Track edits of the server name
        this.serverTextField.getDocument().addDocumentListener(this);
        // Build login panel and return
        builder.append(JideUtils.createLabel("Login", new Font("Dialog", Font.BOLD, 14), Color.WHITE));
        builder.append(JideUtils.createLabel("Enter the name of the Pulse server and click Next", this.getFont(), Color.WHITE));
        builder.append(Box.createVerticalStrut(2));
        this.overlayable.setOpaque(false);
        builder.append(this.overlayable);
        builder.append(Box.createVerticalStrut(2));
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setAlignment(SwingConstants.RIGHT);
        // Create default button for login
        DefaultButton defaultButton = new DefaultButton(this.nextAction);
        buttonPanel.addButton(defaultButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        // Makes Enter in the window trigger Next whenever the action is enabled.
        this.getRootPane().setDefaultButton(defaultButton);
        builder.append(buttonPanel);
        builder.append(this.checkLabel);
        this.checkLabel.setForeground(Color.WHITE);
        // Load in saved server url
        JPanel panel = builder.getPanel();
        panel.setOpaque(false);
        LoginAccount account = Application.getPreferences().getLoginAccount();
        if (account != null) {
            String serverUrl = account.getServerURL();
            if (serverUrl == null) {
                serverUrl = "";
            }
            if (serverUrl.startsWith(HTTPS)) {
                serverUrl = serverUrl.substring(HTTPS.length());
            }
            this.serverTextField.setText(serverUrl);
        }
        return panel;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.updateComponents();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.updateComponents();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    private void updateComponents() {
        // Whitespace-only input counts as empty, so "   " keeps the hint visible and Next
        // disabled.
        String text = this.serverTextField.getText().trim();
        this.overlayable.setOverlayVisible(text.length() == 0);
        this.nextAction.setEnabled(text.length() > 0);
    }

    /**
     * Starts disabled until the server field holds non-blank text.
     */
    class NextAction extends AbstractAction {
        public NextAction() {
            this.putValue(AbstractAction.NAME, "Next");
            this.setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Blocks a second click or Enter from starting another login while this one waits.
            // Only the failure path enables it again.
            this.setEnabled(false);
            Prefs prefs = Application.getPreferences();
            LoginAccount loginAccount = prefs.getLoginAccount();
            if (loginAccount == null) {
                // With no saved account, a fresh one is filled in here; it reaches prefs only
                // after authentication succeeds.
                loginAccount = new LoginAccount();
            }
            loginAccount.setServerURL(this.getServerUrl());
            // The web server receives the account before the browser opens, and the loop below
            // watches this same object for a web token.
            Application.getWebServer().setLoginAccount(loginAccount);
            try {
                checkLabel.setText("Waiting for authentication...");
                SwingUtils.browseURI(loginAccount.getServerURL() + "/v2/desktop-authenticate");
                // With the 120000 ms timeout, a click at time t gives up at about t + 2 minutes.
                long deadline = System.currentTimeMillis() + AUTHENTICATION_TIMEOUT;
                do {
                    if (System.currentTimeMillis() > deadline) {
                        throw new TimeoutException();
                    }
                    // Worker.post runs the 250 ms sleep off the event dispatch thread while that
                    // thread keeps handling events, so the window stays responsive. The deadline
                    // is checked before each sleep and the token after it, giving roughly 480
                    // polls.
                    Worker.post(new Task() {
                        @Override
                        public Object run() throws Exception {
                            Thread.sleep(250);
                            return null;
                        }
                    });
                } while (loginAccount.getWebToken() == null);
                // Only after a token arrives is the account stored in prefs and the prefs written
                // to the pulsePrefs file.
                prefs.setLoginAccount(loginAccount);
                JsonUtils.serialize(prefs, new File(ApplicationResources.pulsePrefs));
                EventBus.publish(new LoginEvent());
            } catch (Exception ex) {
                this.setEnabled(true);
                checkLabel.setText("Authentication failed. Please check the server name.");
            }
        }

        private String getServerUrl() {
            String text = serverTextField.getText().toLowerCase().trim();
            while (text.endsWith("/")) {
                text = text.substring(0, text.length() - 1);
            }
            text = text.replace(HTTP, HTTPS);
            if (!text.startsWith(HTTPS)) {
                text = HTTPS + text;
            }
            return text;
        }
    }
}
