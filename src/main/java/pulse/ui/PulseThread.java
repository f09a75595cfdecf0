package pulse.ui;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

import pulse.Application;
import pulse.Shell;
import pulse.domain.PulseFile;
import pulse.eventbus.LogoutEvent;
import pulse.icons.IconResources;
import pulse.prefs.LoginAccount;
import pulse.ui.files.EditHelper;
import pulse.ui.wizards.SendToWizard;
import pulse.utils.ExceptionDialog;

public class PulseThread extends Thread {
    /**
     * Command prefixes matched with startsWith; any other first line is ignored.
     */
    public static final String EDIT = "pulse://";
    public static final String SENDTO = "-sendto";
    public static final String SHUTDOWN = "-shutdown";

    private ServerSocket serverSocket;
    private ApplicationFrame applicationFrame;

    public PulseThread(ApplicationFrame applicationFrame) {
        super();
        this.applicationFrame = applicationFrame;
        // Registers onEvent with the EventBus, so a logout can close the listening socket.
        AnnotationProcessor.process(this);
    }

    @Override
    public void run() {
        try {
            // Backlog of 50 pending connections, bound to the loopback address, so only processes
            // on this machine can connect.
            this.serverSocket = new ServerSocket(Shell.PORT, 50, InetAddress.getLoopbackAddress());
            Socket socket;
            BufferedReader reader;
            String line;
            // accept blocks here. When shutdown closes the socket, accept throws, and the outer
            // catch and finally end the thread.
            while ((socket = this.serverSocket.accept()) != null) {
                try {
                    reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    line = reader.readLine();
                } catch (IOException ex) {
                    // A client whose connection fails is dropped; the listener goes on to the next
                    socket.close();
                    continue;
                }
                if (line == null) {
                    socket.close();
                    continue;
                }
                // Always process in event dispatch thread
                final BufferedReader commandReader = reader;
                final String commandLine = line;
                Runnable runner = new Runnable() {
                    @Override
                    public void run() {
                        processCommand(commandReader, commandLine);
                    }
                };
                // invokeAndWait keeps this thread blocked until the command finishes, so the
                // socket stays open while processSendto reads its remaining lines, and commands
                // run one at a time.
                SwingUtilities.invokeAndWait(runner);
                socket.close();
            }
        } catch (Exception ex) {
            // do nothing
        } finally {
            this.shutdown();
        }

    }

    /**
     * Any exception from a command is shown in an ExceptionDialog instead of reaching the listener
     * loop.
     */
    protected void processCommand(BufferedReader reader, String command) {
        try {
            if (command.startsWith(EDIT)) {
                this.processEdit(command);
            } else if (command.startsWith(SENDTO)) {
                this.processSendto(reader);
            } else if (command.startsWith(SHUTDOWN)) {
                this.applicationFrame.getExitAction().actionPerformed(new ActionEvent(this.applicationFrame, 0, ""));
            }
        } catch (Exception ex) {
            ImageIcon icon = (ImageIcon) IconResources.getIcon("pulse_16.png");
            ExceptionDialog dlg = new ExceptionDialog(ex);
            dlg.setIconImage(icon.getImage());
            dlg.setVisible(true);
        }
    }

    private void processEdit(String command) throws Exception {
        String serverUrl = null;
        String dirId = null;
        String jobId = null;
        String assetId = null;
        String query = command.substring(EDIT.length());
        List<NameValuePair> params = new ArrayList<>();
        StringTokenizer tokens = new StringTokenizer(query, "&?");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.contains("=") == false) {
                serverUrl = token;
                // Strip trailing slash from server name if present
                if (serverUrl.endsWith("/")) {
                    serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
                }

            } else {
                String[] values = token.split("=");
                // A malformed pair ends the command silently. For example, "a=b=c" splits into 3
                // parts, and "jobid=" splits into just ["jobid"] because split drops trailing
                // empty strings.
                if (values.length != 2) {
                    return;
                }
                String name = values[0];
                String value = values[1];
                // Values are URL-decoded as UTF-8, so "%20" and "+" both become spaces.
                value = URLDecoder.decode(value, "UTF-8");
                params.add(new BasicNameValuePair(name, value));
            }
        }
        // A repeated name overwrites the earlier value; unrecognised names are ignored.
        for (NameValuePair nvp : params) {
            if (nvp.getName().equals("jobid")) {
                jobId = nvp.getValue();
            } else if (nvp.getName().equals("dirid")) {
                dirId = nvp.getValue();
            } else if (nvp.getName().equals("assetid")) {
                assetId = nvp.getValue();
            }
        }
        boolean paramsValid = true;
        // All four values must be non-empty; otherwise the exception below is shown by
        // processCommand's dialog.
        if (serverUrl == null || serverUrl.length() == 0) {
            paramsValid = false;
        } else if (jobId == null || jobId.length() == 0) {
            paramsValid = false;
        } else if (dirId == null || dirId.length() == 0) {
            paramsValid = false;
        } else if (assetId == null || assetId.length() == 0) {
            paramsValid = false;
        }
        if (paramsValid == false) {
            throw new Exception(command + " is missing required parameters.");
        }
        LoginAccount account = Application.getPreferences().getLoginAccount();
        if (account.getServerURL().contains(serverUrl)) {
            PulseFile pulseFile = new PulseFile();
            pulseFile.setType(PulseFile.Type.FILE);
            pulseFile.setJobId(jobId);
            pulseFile.setDirId(dirId);
            pulseFile.setId(assetId);
            EditHelper.getEditHelper().editPulseFile(this.applicationFrame, account, pulseFile, false);
        } else {
            throw new Exception("A login account for " + serverUrl + " was not found. " +
                    "Please check your list of Pulse logins under Settings.");
        }
    }

    /**
     * Every line left on the connection, up to end of stream, is taken as one file path. If none
     * are sent, no wizard opens.
     */
    private void processSendto(BufferedReader reader) throws IOException {
        List<File> files = new ArrayList<>();
        String path = reader.readLine();
        while (path != null) {
            files.add(new File(path));
            path = reader.readLine();
        }
        if (files.isEmpty()) {
            return;
        }
        SendToWizard wizard = new SendToWizard(this.applicationFrame, files);
        wizard.setSize(500, 500);
        wizard.setLocationRelativeTo(null);
        wizard.setVisible(true);
    }

    /**
     * A logout closes the listening socket, which ends the accept loop in run.
     */
    @EventSubscriber(eventClass = LogoutEvent.class)
    public void onEvent(LogoutEvent event) {
        this.shutdown();
    }

    /**
     * May run twice, from onEvent and then from run's finally. Close errors are ignored.
     */
    private void shutdown() {
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (Exception ex) {
            // do nothing
        }
    }
}
