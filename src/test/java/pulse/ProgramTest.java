/*
 * Runs the program as a user would: a single start from Application.main, after the program's home
 * folder is emptied, serves all tests, which run in their @Order values and build on each other's
 * server and window state. The login in the first test, the folder Proofs 1 made in the fourth and
 * the files uploaded in the fifth are used by later tests. Test and Swing work are split between
 * the test thread and the event thread by onEdt, edt and later, while await polls for windows,
 * rows and log lines to appear.
 */
package pulse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.jidesoft.grid.QuickFilterField;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.wizard.WizardDialog;

import pulse.domain.PulseAsset;
import pulse.domain.PulseFile;
import pulse.prefs.LoginAccount;
import pulse.prefs.Prefs;
import pulse.prefs.WebToken;
import pulse.tasks.GetFiles;
import pulse.ui.AboutDialog;
import pulse.ui.ApplicationFrame;
import pulse.ui.LoginFrame;
import pulse.ui.assets.AssetsPanel;
import pulse.ui.files.FileUploader;
import pulse.ui.files.FilesPanel;
import pulse.ui.files.FileTreeTableModel.FileRow;
import pulse.ui.files.NewFolderDialog;
import pulse.ui.jobs.JobsPanel;
import pulse.ui.prefs.PreferencesDialog;
import pulse.utils.CryptoUtils;
import pulse.utils.ExceptionDialog;
import pulse.utils.JsonUtils;

/**
 * The program's jobs as a user runs them: started by Application.main, logged in through the Login
 * window and the browser stand-in, against the Pulse server stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgramTest {
    /**
     * The job most tests open; the search for its title in jobsSearchAndPages must put this number
     * in column 1 of row 0.
     */
    private static final String JOB = "250871";
    /**
     * Absolute, so files handed to choosers and compared with opened paths are full paths.
     */
    private static final File WORK = new File("target/program-test").getAbsoluteFile();
    /**
     * System.getenv returns null when the variable is unset, and new File(null) then throws, so
     * the class cannot load without it.
     */
    private static final File XDG_OPEN_LOG = new File(System.getenv("XDG_OPEN_LOG"));
    private static String serverURL;

    @BeforeAll
    static void start() throws Exception {
        serverURL = PulseServerFixture.serverURL();
        PulseServerFixture.startTray();
        WORK.mkdirs();
        // Reverse order lists each path after everything under it, so every folder is already
        // empty when it is deleted.
        try (var files = Files.walk(Path.of(ApplicationResources.pulseHome))) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (NoSuchFileException e) {
            // a first run
        }
        // Started once; every test works on this one running program.
        Application.main(new String[0]);
    }

    @Test
    @Order(1)
    void startShowsLoginWindowAndLoginOpensJobs() throws Exception {
        // The first run finds no saved account, so the Login window must show.
        LoginFrame loginFrame = await(() -> showing(LoginFrame.class));
        AbstractButton next = button(loginFrame, "Next");
        assertFalse(next.isEnabled());
        // A server name that never signs in fails after the wait, and Next can be tried again.
        edt(() -> find(loginFrame, JTextField.class).setText("nosuchhost.invalid"));
        later(next::doClick);
        // A 150 second wait, well beyond the default 30, gives the failed sign-in time to end;
        // String.valueOf keeps a label with null text from throwing.
        await(() -> find(loginFrame, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Authentication failed")), 150000);
        assertTrue(next.isEnabled());
        login(loginFrame);
        JobsPanel jobsPanel = find(showing(ApplicationFrame.class), JobsPanel.class);
        // 50 rows fill the first page of jobs.
        await(() -> jobsPanel.getTable().getRowCount() == 50);
        assertFalse(loginFrame.isShowing());
        assertEquals(serverURL, readPrefs().getLoginAccount().getServerURL());
        // The refresh token kept encrypted on disk must equal the one the running account holds.
        assertEquals(account().getWebToken().getRefreshToken(), CryptoUtils.readRefreshTokenFromLocalStorage());
    }

    @Test
    @Order(2)
    void jobsSearchAndPages() throws Exception {
        JobsPanel jobsPanel = find(showing(ApplicationFrame.class), JobsPanel.class);
        searchJob(jobsPanel, "");
        // The second page holds 10 jobs, and the page field then shows 2.
        edt(() -> button(jobsPanel, "Next Page").doClick());
        assertEquals(10, jobsPanel.getTable().getRowCount());
        assertEquals("2", find(jobsPanel, JTextField.class, f -> "2".equals(f.getText())).getText());
        edt(() -> button(jobsPanel, "First Page").doClick());
        assertEquals(50, jobsPanel.getTable().getRowCount());
        // A title search must bring JOB to the first row.
        searchJob(jobsPanel, "annual report 2025");
        assertEquals(JOB, jobsPanel.getTable().getValueAt(0, 1));
    }

    @Test
    @Order(3)
    void filesOfSelectedJobExpandCollapseAndFilter() throws Exception {
        FilesPanel filesPanel = selectJob();
        TreeTable tree = filesPanel.getTreeTable();
        // The job's tree first shows 4 rows, 5 after Expand All and 1 after Collapse All.
        await(() -> tree.getRowCount() == 4);
        edt(() -> button(filesPanel, "Expand All").doClick());
        assertEquals(5, tree.getRowCount());
        edt(() -> button(filesPanel, "Collapse All").doClick());
        assertEquals(1, tree.getRowCount());
        edt(() -> button(filesPanel, "Expand All").doClick());
        QuickFilterField filter = find(filesPanel, QuickFilterField.class);
        // Lower-case charts still keeps the Charts folder, so the filter ignores case; 3 rows
        // remain with it in row 2.
        edt(() -> filter.getTextField().setText("charts"));
        await(() -> tree.getRowCount() == 3);
        assertEquals("Charts", onEdt(() -> name(tree, 2)));
        edt(() -> filter.getTextField().setText(""));
        await(() -> tree.getRowCount() == 5);
    }

    @Test
    @Order(4)
    void newFolderChecksTheNameAndIsCreated() throws Exception {
        FilesPanel filesPanel = selectJob();
        selectRow(filesPanel, "Design");
        later(() -> button(filesPanel, "New Folder").doClick());
        NewFolderDialog dialog = await(() -> showing(NewFolderDialog.class));
        JTextField name = find(dialog, JTextField.class);
        AbstractButton ok = button(dialog, "OK");
        // Each of these names must leave OK disabled: an empty name, one with a colon, and CHARTS.
        for (String bad : new String[] {"", "a:b", "CHARTS"}) {
            edt(() -> name.setText(bad));
            assertFalse(ok.isEnabled(), bad);
        }
        // The spaces around the name are trimmed, as the selected folder's name shows after OK.
        edt(() -> name.setText(" Proofs 1 "));
        assertTrue(ok.isEnabled());
        edt(ok::doClick);
        assertFalse(dialog.isShowing());
        // The new folder becomes the selection in the tree.
        assertEquals("Proofs 1", onEdt(() -> filesPanel.getSelectedPulseFile().getName()));
        assertTrue(serverNames(filesPanel).contains("Proofs 1"));
    }

    @Test
    @Order(5)
    void uploadFilesAndFolders() throws Exception {
        FilesPanel filesPanel = selectJob();
        selectRow(filesPanel, "Proofs 1");
        // Uploads one file and a folder whose subfolder has its own file, so nesting two levels
        // deep is covered.
        File a = write("upload/a.txt", "first");
        write("upload/batch/b.txt", "bee");
        write("upload/batch/sub/c.txt", "sea");
        later(() -> button(filesPanel, "Upload folders and files").doClick());
        JFileChooser chooser = await(() -> showing(JFileChooser.class));
        edt(() -> {
            chooser.setSelectedFiles(new File[] {a, new File(a.getParentFile(), "batch")});
            chooser.approveSelection();
        });
        // c.txt, the deepest file, is awaited; its presence is followed by a check of all other
        // names.
        await(() -> serverNames(filesPanel).contains("c.txt"));
        assertTrue(serverNames(filesPanel).containsAll(List.of("a.txt", "batch", "b.txt", "sub")));
        // The server holding a.txt is not enough; the tree table must also show it before the next
        // part.
        await(() -> row(filesPanel, "a.txt") != null);

        // Cancel stores nothing of the file being sent, sends nothing after it and shows no error.
        File big = new File(WORK, "upload/big.bin");
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            // Sets a length of 1 GiB, 1,073,741,824 bytes, without writing data, so the upload
            // lasts long enough to be cancelled.
            sparse.setLength(1L << 30);
        }
        File late = write("upload/late.txt", "late");
        later(() -> button(filesPanel, "Upload folders and files").doClick());
        JFileChooser again = await(() -> showing(JFileChooser.class));
        edt(() -> {
            again.setSelectedFiles(new File[] {big, late});
            again.approveSelection();
        });
        FileUploader uploader = await(() -> showing(FileUploader.class));
        JProgressBar progress = find(uploader, JProgressBar.class);
        // Cancel is pressed only after some bytes have been sent.
        await(() -> progress.getValue() > 0);
        edt(() -> button(uploader, "Cancel").doClick());
        // A fixed pause gives any late error dialog or late upload time to show before the checks.
        Thread.sleep(2000);
        assertNull(showing(ExceptionDialog.class));
        List<String> names = serverNames(filesPanel);
        assertFalse(names.contains("big.bin") || names.contains("late.txt"), names.toString());
    }

    @Test
    @Order(6)
    void filesDroppedOnAFolderAreUploaded() throws Exception {
        FilesPanel filesPanel = selectJob();
        File dropped = write("drop/dropped.txt", "dropped");
        JLabel source = new JLabel("drag");
        JFrame sourceFrame = onEdt(() -> {
            // The label's handler offers a single file in the Java file list flavour, as a desktop
            // drag of one file would.
            source.setTransferHandler(new TransferHandler() {
                @Override
                public int getSourceActions(JComponent c) {
                    return COPY;
                }

                @Override
                protected Transferable createTransferable(JComponent c) {
                    return new Transferable() {
                        public DataFlavor[] getTransferDataFlavors() {
                            return new DataFlavor[] {DataFlavor.javaFileListFlavor};
                        }

                        public boolean isDataFlavorSupported(DataFlavor flavor) {
                            return DataFlavor.javaFileListFlavor.equals(flavor);
                        }

                        public Object getTransferData(DataFlavor flavor) {
                            return List.of(dropped);
                        }
                    };
                }
            });
            // A plain JLabel starts no drag by itself, so a drag of the mouse starts the export.
            source.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    source.getTransferHandler().exportAsDrag(source, e, TransferHandler.COPY);
                }
            });
            JFrame f = new JFrame();
            f.add(source);
            // The source frame sits at the screen's top-left corner, 80 by 40 pixels.
            f.setBounds(0, 0, 80, 40);
            f.setVisible(true);
            return f;
        });
        selectRow(filesPanel, "Proofs 1");
        TreeTable tree = filesPanel.getTreeTable();
        Point to = onEdt(() -> {
            Rectangle cell = tree.getCellRect(tree.getSelectedRow(), 0, true);
            Point p = tree.getLocationOnScreen();
            // The drop point is 40 pixels into the selected row's first cell, halfway down the
            // row.
            return new Point(p.x + cell.x + 40, p.y + cell.y + cell.height / 2);
        });
        Point from = onEdt(source::getLocationOnScreen);
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.mouseMove(from.x + 10, from.y + 10);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++) {
            // Moves in 20 steps from 10 pixels inside the label to the drop point; multiplying
            // before the division by 20 makes step 20 land exactly on it, and step 10 lands
            // halfway.
            robot.mouseMove(from.x + 10 + (to.x - from.x - 10) * i / 20, from.y + 10 + (to.y - from.y - 10) * i / 20);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The drop asks for confirmation in a dialog with this title.
        AbstractButton ok = await(() -> button(showingDialog("Pulse File Explorer"), "OK"));
        edt(ok::doClick);
        await(() -> serverNames(filesPanel).contains("dropped.txt"));
        edt(sourceFrame::dispose);
    }

    @Test
    @Order(7)
    void downloadFileAndFolder() throws Exception {
        FilesPanel filesPanel = selectJob();
        selectRow(filesPanel, "a.txt");
        File target = new File(WORK, "download/a.txt");
        target.getParentFile().mkdirs();
        // For a file the chooser picks the target file.
        later(() -> button(filesPanel, "Download").doClick());
        JFileChooser saveChooser = await(() -> showing(JFileChooser.class));
        edt(() -> {
            saveChooser.setSelectedFile(target);
            saveChooser.approveSelection();
        });
        await(() -> target.exists() && read(target).equals("first"));

        selectRow(filesPanel, "batch");
        // For a folder the chooser picks the folder to save into, and the whole tree, down to
        // sub/c.txt, is written below it.
        later(() -> button(filesPanel, "Download").doClick());
        JFileChooser folderChooser = await(() -> showing(JFileChooser.class));
        edt(() -> {
            folderChooser.setSelectedFile(target.getParentFile());
            folderChooser.approveSelection();
        });
        File c = new File(target.getParentFile(), "batch/sub/c.txt");
        await(() -> c.exists() && read(c).equals("sea"));
    }

    @Test
    @Order(8)
    void viewOpensADownloadedCopy() throws Exception {
        FilesPanel filesPanel = selectJob();
        selectRow(filesPanel, "a.txt");
        // Only lines appended to the log after this length count as this test's.
        long mark = XDG_OPEN_LOG.length();
        later(() -> button(filesPanel, "View").doClick());
        File opened = awaitOpenedFile(mark);
        assertEquals("a.txt", opened.getName());
        // The opened copy must lie under the program's temp folder and hold the uploaded text.
        assertTrue(opened.getPath().startsWith(ApplicationResources.pulseTemp));
        assertEquals("first", read(opened));
    }

    @Test
    @Order(9)
    void editUploadsTheSavedFileAsNewVersion() throws Exception {
        FilesPanel filesPanel = selectJob();
        selectRow(filesPanel, "a.txt");
        long mark = XDG_OPEN_LOG.length();
        later(() -> button(filesPanel, "Edit").doClick());
        File opened = awaitOpenedFile(mark);
        Files.writeString(opened.toPath(), "second");
        // Moves the modification time 5 seconds ahead, so it differs from the time the copy was
        // written.
        opened.setLastModified(System.currentTimeMillis() + 5000);
        JTextArea notes = await(() -> find(showingDialog("Upload"), JTextArea.class));
        edt(() -> notes.setText("edited"));
        AbstractButton upload = await(() -> button(showingDialog("Upload"), "Upload"));
        edt(upload::doClick);
        await(() -> {
            FileRow row = row(filesPanel, "a.txt");
            // Column 1 reaching 2 shows the saved text went up as a second version.
            return row != null && Integer.valueOf(2).equals(row.getValueAt(1));
        });
    }

    @Test
    @Order(10)
    void openInPulseBrowsesTheFilePage() throws Exception {
        FilesPanel filesPanel = selectJob();
        selectRow(filesPanel, "a.txt");
        PulseFile file = onEdt(filesPanel::getSelectedPulseFile);
        long mark = XDG_OPEN_LOG.length();
        // The Open in Pulse button is searched inside the tree table itself.
        edt(() -> find(filesPanel.getTreeTable(), AbstractButton.class,
                b -> "Open in Pulse".equals(b.getText())).doClick());
        // The expected log line is the server's passport page of the job and folder, with the file
        // id after the hash.
        await(() -> newLog(mark).contains("browsing " + serverURL + "/v2/passport/" + file.getJobId() + "/files/"
                + file.getDirId() + "#" + file.getId()));
    }

    @Test
    @Order(11)
    void assetSearchShowsResultsAndEmptySearchReturns() throws Exception {
        ApplicationFrame frame = showing(ApplicationFrame.class);
        // The asset search field is the quick filter field that lies in neither the jobs panel nor
        // the files panel.
        QuickFilterField search = find(frame, QuickFilterField.class,
                f -> SwingUtilities.getAncestorOfClass(JobsPanel.class, f) == null
                        && SwingUtilities.getAncestorOfClass(FilesPanel.class, f) == null);
        AssetsPanel assetsPanel = find(frame, AssetsPanel.class);
        edt(() -> {
            search.getTextField().setText("b.txt");
            search.getTextField().postActionEvent();
        });
        assertTrue(assetsPanel.isShowing());
        // Searching b.txt finds one asset, and it belongs to JOB.
        assertEquals(1, assetsPanel.getTable().getRowCount());
        edt(() -> assetsPanel.getTable().setRowSelectionInterval(0, 0));
        PulseAsset asset = onEdt(assetsPanel::getSelectedAsset);
        assertEquals(JOB, asset.getPulseJob().getNumber());
        long mark = XDG_OPEN_LOG.length();
        later(() -> button(assetsPanel, "View").doClick());
        assertEquals("bee", read(awaitOpenedFile(mark)));
        edt(() -> {
            search.getTextField().setText("");
            search.getTextField().postActionEvent();
        });
        // An empty search hides the assets and shows the jobs again.
        assertFalse(assetsPanel.isShowing());
        assertTrue(find(frame, JobsPanel.class).isShowing());
    }

    @Test
    @Order(12)
    void preferencesAreSavedOnClose() throws Exception {
        menuItem("Preferences");
        PreferencesDialog dialog = await(() -> showing(PreferencesDialog.class));
        JTable table = find(dialog, JTable.class);
        edt(() -> {
            button(dialog, "Add").doClick();
            // The Add button starts an edit; stopping it lets setValueAt fill row 0 directly.
            table.getCellEditor().stopCellEditing();
            table.setValueAt(".TXT", 0, 0);
            table.setValueAt("/usr/bin/editor", 0, 1);
            // Sorted by extension, the new empty row shows first, and Add edits that row.
            JTableHeader header = table.getTableHeader();
            // A synthetic single click at 5,5 on the header sorts the table by extension.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            // Sorted, the new empty row shows first, which is the row Add then edits.
            button(dialog, "Add").doClick();
            ((JTextField) table.getEditorComponent()).setText(".pdf");
            table.getCellEditor().stopCellEditing();
            button(dialog, "Close").doClick();
        });
        assertFalse(dialog.isShowing());
        // The saved list keeps the order of adding, .TXT first and .pdf second, not the sorted
        // view.
        assertEquals("/usr/bin/editor", readPrefs().getFileAssociations().get(0).getApplicationPath());
        assertEquals(".TXT", readPrefs().getFileAssociations().get(0).getFileExt());
        assertEquals(".pdf", readPrefs().getFileAssociations().get(1).getFileExt());
        // Clears the running program's associations so the editor path does not stay for later
        // tests.
        edt(() -> Application.getPreferences().getFileAssociations().clear());
    }

    @Test
    @Order(13)
    void aboutDialogOpensAndCloses() throws Exception {
        menuItem("About");
        AboutDialog dialog = await(() -> showing(AboutDialog.class));
        edt(() -> button(dialog, "OK").doClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    @Order(14)
    void commandsFromASecondStart() throws Exception {
        // A link with a job id that is not JOB's must end in an error dialog, which is closed.
        new Shell(new String[] {"pulse://localhost?jobid=103"});
        ExceptionDialog error = await(() -> showing(ExceptionDialog.class));
        edt(error::dispose);

        FilesPanel filesPanel = selectJob();
        selectRow(filesPanel, "b.txt");
        PulseFile file = onEdt(filesPanel::getSelectedPulseFile);
        long mark = XDG_OPEN_LOG.length();
        // A full link with the job, folder and asset ids of b.txt must open the file through the
        // desktop.
        new Shell(new String[] {"pulse://" + serverURL.substring(8) + "?jobid=" + file.getJobId() + "&dirid="
                + file.getDirId() + "&assetid=" + file.getId()});
        assertEquals("bee", read(awaitOpenedFile(mark)));
    }

    @Test
    @Order(15)
    void sendToWizardUploadsIntoTheChosenFolder() throws Exception {
        File sent = write("sendto/sent.txt", "sent");
        // The -sendto Shell runs on its own thread so this one can keep polling while the wizard
        // is open.
        new Thread(() -> new Shell(new String[] {"-sendto", sent.getPath()})).start();
        WizardDialog wizard = await(() -> showing(WizardDialog.class));
        JobsPanel jobsPanel = await(() -> find(wizard, JobsPanel.class));
        searchJob(jobsPanel, JOB);
        edt(() -> jobsPanel.getTable().setRowSelectionInterval(0, 0));
        edt(() -> ((AbstractButton) wizard.getButtonPanel().getButtonByName("NEXT")).doClick());
        FilesPanel folders = await(() -> find(wizard, FilesPanel.class));
        // The wizard's files panel lists folders such as Copy and no files such as a.txt.
        await(() -> row(folders, "Copy") != null);
        assertNull(row(folders, "a.txt"));
        selectRow(folders, "Copy");
        AbstractButton finish = (AbstractButton) wizard.getButtonPanel().getButtonByName("FINISH");
        assertTrue(finish.isEnabled());
        later(finish::doClick);
        await(() -> serverNames(folders).contains("sent.txt"));
    }

    @Test
    @Order(17)
    void tokenRefreshAndSessionErrorKeepTheWindowState() throws Exception {
        ApplicationFrame frame = showing(ApplicationFrame.class);
        LoginAccount account = account();
        String accessToken = account.getWebToken().getAccessToken();
        // A refresh on the event thread must replace the access token and store the new refresh
        // token.
        edt(frame::refreshWebToken);
        assertNotEquals(accessToken, account.getWebToken().getAccessToken());
        assertEquals(account.getWebToken().getRefreshToken(), CryptoUtils.readRefreshTokenFromLocalStorage());

        Rectangle bounds = new Rectangle(40, 30, 900, 640);
        edt(() -> frame.setBounds(bounds));
        // A refresh token unknown to the server makes the next refresh fail.
        edt(() -> account.setWebToken(new WebToken(accessToken, "unknown")));
        later(frame::refreshWebToken);
        // The failed refresh shows a Session Error dialog whose Login button disposes the main
        // window and shows the Login window.
        AbstractButton login = await(() -> button(showingDialog("Session Error"), "Login"));
        edt(login::doClick);
        LoginFrame loginFrame = await(() -> showing(LoginFrame.class));
        assertFalse(frame.isDisplayable());
        login(loginFrame);
        // The main window of the new login must get back the bounds set before the session ended.
        assertEquals(bounds, showing(ApplicationFrame.class).getBounds());
    }

    @Test
    @Order(16)
    void shutdownCommandSavesTheWindowAndExits() throws Exception {
        ApplicationFrame frame = showing(ApplicationFrame.class);
        edt(() -> frame.setBounds(50, 60, 800, 600));
        List<Integer> exits = new ArrayList<>();
        // Runs before the token refresh test, as @Order 16 comes before 17.
        PulseServerFixture.catchExits(exits);
        try {
            // The test expects an ExceptionDialog to show, which it closes, and exit status 0 to
            // be recorded in exits.
            new Shell(new String[] {"-shutdown"});
            ExceptionDialog stopped = await(() -> showing(ExceptionDialog.class));
            edt(stopped::dispose);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(List.of(0), exits);
        // The width set just before the command must be in the saved preferences.
        assertEquals(800, readPrefs().getSettings().getWidth());
    }

    @Test
    @Order(18)
    void logoutForgetsTheAccountAndShowsLogin() throws Exception {
        ApplicationFrame frame = showing(ApplicationFrame.class);
        menuItem("Logout");
        await(() -> showing(LoginFrame.class));
        assertFalse(frame.isDisplayable());
        // Logout empties the saved account and the stored token, so reading the token gives null.
        assertNull(readPrefs().getLoginAccount());
        assertNull(CryptoUtils.readRefreshTokenFromLocalStorage());
    }

    // --- the program's parts as a user reaches them

    private static void login(LoginFrame loginFrame) throws Exception {
        // Enters the server address without its scheme; Next must then be enabled.
        edt(() -> find(loginFrame, JTextField.class).setText(serverURL.substring("https://".length())));
        AbstractButton next = button(loginFrame, "Next");
        assertTrue(next.isEnabled());
        // Pressed with later, so the test thread can go on waiting for the main window.
        later(next::doClick);
        await(() -> showing(ApplicationFrame.class));
    }

    private static LoginAccount account() {
        // The running program's preferences in memory, not the file.
        return Application.getPreferences().getLoginAccount();
    }

    private static Prefs readPrefs() throws Exception {
        // The preferences as last saved to disk, which the tests compare with what the program
        // did.
        return JsonUtils.deserialize(new File(ApplicationResources.pulsePrefs), Prefs.class);
    }

    private static void searchJob(JobsPanel jobsPanel, String text) throws Exception {
        QuickFilterField field = find(jobsPanel, QuickFilterField.class);
        edt(() -> {
            field.getTextField().setText(text);
            // postActionEvent runs the field's action listeners as Enter would.
            field.getTextField().postActionEvent();
        });
    }

    private static FilesPanel selectJob() throws Exception {
        ApplicationFrame frame = showing(ApplicationFrame.class);
        JobsPanel jobsPanel = find(frame, JobsPanel.class);
        FilesPanel filesPanel = find(frame, FilesPanel.class);
        // The job is searched and selected only when the files panel does not already show JOB,
        // and it relies on the search putting JOB in row 0.
        if (filesPanel.getPulseJob() == null || !JOB.equals(filesPanel.getPulseJob().getNumber())) {
            searchJob(jobsPanel, JOB);
            edt(() -> jobsPanel.getTable().setRowSelectionInterval(0, 0));
        }
        return filesPanel;
    }

    private static FileRow row(FilesPanel filesPanel, String name) throws Exception {
        return onEdt(() -> {
            TreeTable tree = filesPanel.getTreeTable();
            // Expands every row first, so files in nested folders are counted too.
            tree.expandAll();
            for (int i = 0; i < tree.getRowCount(); i++) {
                if (name.equals(name(tree, i))) {
                    return (FileRow) tree.getRowAt(i);
                }
            }
            // Null, for a missing name, lets await keep polling.
            return null;
        });
    }

    private static String name(TreeTable tree, int row) {
        return ((PulseFile) ((FileRow) tree.getRowAt(row)).getUserObject()).getName();
    }

    private static void selectRow(FilesPanel filesPanel, String name) throws Exception {
        // Waits until the row appears, then selects it on the event thread.
        FileRow row = await(() -> row(filesPanel, name));
        edt(() -> filesPanel.getTreeTable().setSelectedRow(row));
    }

    /** Names of everything in the selected job, as the server has them now. */
    private static List<String> serverNames(FilesPanel filesPanel) throws Exception {
        // Lists the job's files through GetFiles on the test thread, apart from the table; the
        // breadth-first walk includes the root node's own name.
        DefaultTreeModel model = (DefaultTreeModel) new GetFiles(account(), filesPanel.getPulseJob().getId(), "0").run();
        List<String> names = new ArrayList<>();
        for (Object node : Collections.list(((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration())) {
            names.add(((PulseFile) ((DefaultMutableTreeNode) node).getUserObject()).getName());
        }
        return names;
    }

    private static void menuItem(String text) throws Exception {
        ApplicationFrame frame = showing(ApplicationFrame.class);
        AbstractButton item = onEdt(() -> {
            for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
                JMenu menu = frame.getJMenuBar().getMenu(i);
                // Menu items sit in the menu's popup, which getMenuComponents returns and
                // getComponents does not.
                for (Component c : menu.getMenuComponents()) {
                    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                        return (AbstractButton) c;
                    }
                }
            }
            return null;
        });
        // With no item of that text, item is null and the method reference throws a
        // NullPointerException here on the test thread.
        later(item::doClick);
    }

    private static String newLog(long mark) throws Exception {
        String log = XDG_OPEN_LOG.exists() ? read(XDG_OPEN_LOG) : "";
        // The mark is clipped to the log's length, so a shorter log gives an empty string instead
        // of an index error.
        return log.substring((int) Math.min(mark, log.length()));
    }

    /** The file that the program asked the desktop to open since the mark in the xdg-open log. */
    private static File awaitOpenedFile(long mark) throws Exception {
        String prefix = "xdg-open: would open ";
        // The first would-open line written after the mark names the file.
        String line = await(() -> newLog(mark).lines().filter(l -> l.startsWith(prefix)).findFirst().orElse(null));
        return new File(line.substring(prefix.length()));
    }

    private static File write(String path, String text) throws Exception {
        // Paths are relative to WORK, and missing parent folders are made.
        File file = new File(WORK, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    private static String read(File file) throws Exception {
        return Files.readString(file.toPath());
    }

    // --- Swing helpers

    private static <T> T onEdt(Callable<T> callable) throws Exception {
        // invokeAndWait throws an Error when called from the event thread, so the callable then
        // runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            return callable.call();
        }
        FutureTask<T> task = new FutureTask<>(callable);
        SwingUtilities.invokeAndWait(task);
        // An exception from the callable comes back wrapped in an ExecutionException.
        return task.get();
    }

    /**
     * Unlike Runnable, run may throw checked exceptions.
     */
    private interface Action {
        void run() throws Exception;
    }

    private static void edt(Action action) throws Exception {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    /** Runs on the event thread without waiting, for what opens a modal window. */
    private static void later(Action action) {
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Exception e) {
                // An exception here is thrown on the event thread and never reaches the test,
                // which sees it only through a later await timing out.
                throw new IllegalStateException(e);
            }
        });
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        // Waits up to 30 seconds.
        return await(condition, 30000);
    }

    private static <T> T await(Callable<T> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            try {
                T value = condition.call();
                // Any non-null value other than Boolean.FALSE counts as met, so a found component
                // or true both end the wait.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
            } catch (Exception e) {
                // The last exception becomes the cause of the timeout failure.
                last = e;
            }
            // Polls every 100 ms, so a 30 second wait makes about 300 tries.
            Thread.sleep(100);
        }
        // fail always throws; its generic return only satisfies the compiler.
        return fail("timed out", last);
    }

    private static <T extends Component> T showing(Class<T> type) throws Exception {
        return onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    // A window of the type itself counts, or else the first showing component of
                    // the type inside it.
                    T found = type.isInstance(window) ? type.cast(window) : search(window, type, c -> c.isShowing());
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        });
    }

    private static JDialog showingDialog(String title) throws Exception {
        return onEdt(() -> {
            for (Window window : Window.getWindows()) {
                // The title must match exactly.
                if (window.isShowing() && window instanceof JDialog && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            return null;
        });
    }

    private static <T extends Component> T find(Container container, Class<T> type) throws Exception {
        return find(container, type, c -> true);
    }

    private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test)
            throws Exception {
        return onEdt(() -> search(container, type, test));
    }

    /** A button found by its text, its tool tip or its action's name. */
    private static AbstractButton button(Container container, String text) throws Exception {
        // Takes the first button in component order whose text or tool tip equals the given text
        // exactly.
        return find(container, AbstractButton.class, b -> text.equals(b.getText())
                || text.equals(b.getToolTipText()));
    }

    private static <T extends Component> T search(Component component, Class<T> type, Predicate<T> test) {
        // A depth-first search that checks a component before its children and returns the first
        // match.
        if (type.isInstance(component) && test.test(type.cast(component))) {
            return type.cast(component);
        }
        // A JMenu's items are searched through getMenuComponents, and a component that is no
        // Container has no children.
        Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents()
                : component instanceof Container ? ((Container) component).getComponents() : new Component[0];
        for (Component child : children) {
            T found = search(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
