/*
 * Saves the selected asset's file to a place the user picks on disk. actionPerformed asks
 * chooseFile for a destination and confirms an overwrite if the file exists. It then hands a
 * single FileInfo to a FileDownloader dialog. On macOS the native AWT FileDialog is used, and
 * elsewhere a Swing JFileChooser; each is created once and reused. The action enables itself only
 * while the panel's table has a selected row.
 */
package pulse.ui.assets;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pulse.Application;
import pulse.domain.PulseAsset;
import pulse.domain.PulseFile;
import pulse.icons.IconResources;
import pulse.ui.files.FileDownloader;
import pulse.ui.files.FileInfo;
import pulse.utils.SwingUtils;

public class DownloadAction extends AbstractAction implements ListSelectionListener {

    /**
     * Created on first use and kept, so the chooser reopens in the last directory used.
     */
    private JFileChooser fileChooser;
    private FileDialog fileDialog;
    private AssetsPanel assetsPanel;

    public DownloadAction(AssetsPanel assetsPanel) {
        this.assetsPanel = assetsPanel;

        putValue(AbstractAction.NAME, "Download");
        putValue(AbstractAction.SHORT_DESCRIPTION, getValue(AbstractAction.NAME));
        putValue(AbstractAction.SMALL_ICON, IconResources.getIcon("arrow_down_green.png"));

        // Enabled state follows the table selection. It starts disabled because nothing is
        // selected yet.
        assetsPanel.getTable().getSelectionModel().addListSelectionListener(this);
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Window window = SwingUtils.getWindowForActionEvent(evt);

        // Relies on the action being enabled only with a selection, so the selected asset is not
        // null here.
        PulseAsset selectedAsset = assetsPanel.getSelectedAsset();
        PulseFile pulseFile = selectedAsset.getPulseFile();

        List<FileInfo> fileInfos = new ArrayList<>();
        // choose destination (and confirm if necessary)
        File localFile = chooseFile(window, pulseFile.getName());
        if (localFile == null) {
            return;
        }
        // Answering No or closing the confirm dialog cancels the download.
        if (localFile.exists() && JOptionPane.showConfirmDialog(window, localFile.getAbsolutePath() + " exists. Overwrite?", "Save", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        fileInfos.add(new FileInfo(localFile, pulseFile, Application.getPreferences().getLoginAccount()));

        FileDownloader fileDownloader = new FileDownloader((Frame) window, fileInfos);
        fileDownloader.setCheckLatest(false);
        fileDownloader.setVisible(true);
    }

    /**
     * Returns the chosen file, or null when the user cancels either dialog. defaultName is the
     * remote file name, offered as the initial name.
     */
    private File chooseFile(Window window, String defaultName) {
        File localFile = null;

        if (SwingUtils.IS_OS_MAC) {
            if (fileDialog == null) {
                // The dialog's owner is the window the action came from, which may be either a
                // dialog or a frame.
                if (window instanceof JDialog) {
                    fileDialog = new FileDialog((JDialog) window, "Save", FileDialog.SAVE);
                } else {
                    fileDialog = new FileDialog((Frame) window, "Save", FileDialog.SAVE);
                }
            }

            fileDialog.setFile(defaultName);
            fileDialog.setLocationRelativeTo(window);
            fileDialog.setVisible(true);

            String chosenFileName = fileDialog.getFile();
            // FileDialog reports a cancel as a null file name.
            if (chosenFileName == null) {
                return null;
            }

            localFile = new File(fileDialog.getDirectory(), chosenFileName);

        } else {
            if (fileChooser == null) {
                fileChooser = new JFileChooser();
            }

            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Puts the suggested name in whatever directory the chooser is currently showing.
            fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), defaultName));
            // Rescans so that files written since the last use show up in the list.
            fileChooser.rescanCurrentDirectory();

            int option = fileChooser.showSaveDialog(window);
            if (option != JFileChooser.APPROVE_OPTION) {
                return null;
            }

            localFile = fileChooser.getSelectedFile();
        }

        return localFile;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        updateEnabled();
    }

    private void updateEnabled() {
        setEnabled(assetsPanel.getSelectedAsset() != null);
    }
}
