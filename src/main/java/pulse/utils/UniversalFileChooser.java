/*
 * Lets callers pick files or folders through one API that switches between the native AWT dialog
 * and Swing's JFileChooser. Setters only store options in fields, and each call to getSelectedFile
 * or getSelectedFiles opens a new dialog through hasSelectedFile, which applies those options. On
 * Mac OS, files-only or single-directory selection uses a FileDialog or a separate
 * directories-only JFileChooser; every other case reuses the one JFileChooser built in the
 * constructor. Folders of confirmed choices are added to an in-memory recent list, and reset
 * restores every option on both the fields and the shared chooser.
 */
package pulse.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import pulse.icons.IconResources;

public class UniversalFileChooser {
	
	private final static Color DEFAULT_BACKGROUND = new Color(244, 244, 244);
	private JFileChooser fileChooser;
	private FileDialog fileDialog;
	private JFileChooser folderChooser;
	private Window window;
	private String title;
	private int dialogType;
	private int fileSelectionMode;
	private boolean allowMultiSelection;
	/**
	 * Static, so each construction overwrites the desktop path that getCurrentUserDesktopPath
	 * returns for all instances.
	 */
	private static String desktopPath;
	
	private final String rootPath;
	/**
	 * Holds absolute folder paths, compared ignoring case, and only ever grows, since reset does
	 * not clear it.
	 */
	private List<String> recentFoldersList = new ArrayList<>();
	private String currentDirectoryPath;
	private String selectedFileName;
	private List<FileNameExtensionFilter> fileFilters;
	private boolean acceptAllFileFilterUsed;
	private String approveButtonText;
	private String approveButtonToolTipText;
	
	public UniversalFileChooser() {
		// Overrides dialog creation so that on Windows the panel colours of the current look and
		// feel are applied each time the shared chooser opens.
		this.fileChooser = new JFileChooser() {
			
			@Override
	           protected JDialog createDialog(Component parent) throws HeadlessException {
	           JDialog dialog = super.createDialog(parent);
	           if (SwingUtils.IS_OS_WINDOWS) 
	        	   installColors(dialog);
	           return dialog;
	           }
			
		};
		// The first file system root becomes the start directory that reset restores.
		rootPath = FileSystemView.getFileSystemView().getRoots()[0].getAbsolutePath();
		
		if (SwingUtils.IS_OS_WINDOWS) 
			desktopPath = WindowsUtils.getCurrentUserDesktopPath();
		else {
			String parentPath = System.getProperty("user.home");
			desktopPath = parentPath + File.separator + "Desktop";
		}
		// Runs after rootPath is set because reset copies it into currentDirectoryPath and the
		// chooser.
		reset();
	}
	
	private static void installColors(JDialog dialog) {
		UIDefaults defaults = UIManager.getDefaults();
        JideUtils.installColors(dialog, defaults.getColor("Panel.background"), defaults.getColor("Panel.foreground"), 
        		new Class[] {JTextField.class, JScrollPane.class});
	}
	
	/**
	 * Writes each default both to its field and to the shared chooser, so a reused instance
	 * carries no filters, title, mode or selection from a previous call; the native dialog and
	 * folder chooser are dropped and rebuilt on the next selection.
	 */
	public void reset() {
		window = null;
		fileDialog = null;
		folderChooser = null;
		fileFilters = new ArrayList<FileNameExtensionFilter>();
		dialogType = JFileChooser.OPEN_DIALOG;
		fileChooser.setDialogType(dialogType);
		title = null;
		fileChooser.setDialogTitle(title);
		fileSelectionMode = JFileChooser.FILES_ONLY;
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		approveButtonText = null;
		fileChooser.setApproveButtonText(approveButtonText);
		approveButtonToolTipText = null;
		fileChooser.setApproveButtonToolTipText(approveButtonToolTipText);
		fileChooser.resetChoosableFileFilters();
		acceptAllFileFilterUsed = true;
		fileChooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed);
		allowMultiSelection = false;
		fileChooser.setMultiSelectionEnabled(allowMultiSelection);
		currentDirectoryPath = rootPath;
		fileChooser.setCurrentDirectory(new File(currentDirectoryPath));
		selectedFileName = "";
		fileChooser.setSelectedFile(new File(selectedFileName));
	}

	public void setParentWindow(Window window) {
		this.window = window;
	}
	
	/**
	 * Any value other than SAVE, such as OPEN, gives an open dialog.
	 */
	public void setDialogType(DialogType type) {
		if (type.equals(DialogType.SAVE))
			dialogType = JFileChooser.SAVE_DIALOG;
		else dialogType = JFileChooser.OPEN_DIALOG;
	}

	/**
	 * Unmatched values fall back to files only.
	 */
	public void setFileSelectionMode(FileSelectionMode mode) {
		if (mode == FileSelectionMode.FILES_AND_DIRECTORIES) 
			fileSelectionMode = JFileChooser.FILES_AND_DIRECTORIES;
		else if (mode == FileSelectionMode.DIRECTORIES_ONLY) 
			fileSelectionMode = JFileChooser.DIRECTORIES_ONLY;
		else fileSelectionMode = JFileChooser.FILES_ONLY;
	}

	/**
	 * Like the other setters, this only stores the value; it is applied when the next dialog is
	 * built.
	 */
	public void setCurrentDirectory(String currentDirectoryPath) {
		this.currentDirectoryPath = currentDirectoryPath;
	}

	public String getCurrentDirectory() {
		return currentDirectoryPath;
	}

	public void setMultiSelectionEnabled(boolean allowMultiSelection) {
		this.allowMultiSelection = allowMultiSelection;
	}

	public void setSelectedFileName(String selectedFileName) {
		this.selectedFileName = selectedFileName;
	}

	public static String getCurrentUserDesktopPath() {
		return desktopPath;
	}

	// there can be many filters
	public void addFileNameExtensionFilter(String description, String... extensions) {
		FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extensions);
		fileFilters.add(filter);
	}

	public void setAcceptAllFileFilterUsed(boolean acceptAllFileFilterUsed) {
		this.acceptAllFileFilterUsed = acceptAllFileFilterUsed;
	}

	public void setApproveButtonText(String approveButtonText) {
		this.approveButtonText = approveButtonText;
	}

	public void setApproveButtonToolTipText(String approveButtonToolTipText) {
		this.approveButtonToolTipText = approveButtonToolTipText;
	}

	/**
	 * Opens the dialog first, then reads the result from whichever dialog hasSelectedFile used; on
	 * cancel the result stays null.
	 */
	public File getSelectedFile() {
	
		File file = null;
	
		if (hasSelectedFile()) {
			if (useFileDialog()) {
				if (fileDialog != null) {
					String fileName = fileDialog.getFile();
						if (fileName != null) 
							file = new File(fileDialog.getDirectory(), fileName);
				} else if (folderChooser != null)
					file = folderChooser.getSelectedFile();	
			} else 
				file = fileChooser.getSelectedFile();
		}
	
		// The filter is read from the shared chooser even when a native dialog was shown, so the
		// extension is added only when that chooser holds an extension filter. For example, with a
		// filter for csv and a typed name data, accept fails and the file becomes data.csv in the
		// same folder.
		if (file != null && fileChooser.getFileFilter() instanceof FileNameExtensionFilter) {
			FileNameExtensionFilter fileFilter = (FileNameExtensionFilter) fileChooser.getFileFilter();
			if (!fileFilter.accept(file)) {
				String[] extensions = fileFilter.getExtensions();
				String s = file.getName() + "." + extensions[0];
				file = new File(file.getParent(), s);
			}		
		}
		
		return file;
	
	}

	/**
	 * Unlike getSelectedFile, this adds no extension; a folder chooser result is wrapped into a
	 * one-element array.
	 */
	public File[] getSelectedFiles() {
	
		File[] files = null;
	
		if (hasSelectedFile()) {
			if (useFileDialog()) {		
				if (fileDialog != null)
					files = fileDialog.getFiles();
				else if (folderChooser != null) {
					File selectedFile = folderChooser.getSelectedFile();
					List<File> list = new ArrayList<File>();
					list.add(selectedFile);
					files = list.toArray(new File[0]);
				}
			} else 
				files = fileChooser.getSelectedFiles();
		}
		
		return files;
		
	}

	/**
	 * Opens the dialog as a side effect and reports whether the user confirmed a choice.
	 */
	private boolean hasSelectedFile() {
	
		boolean isFileSelected = false;
	
		if (useFileDialog()) 
			if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY) 
				isFileSelected = folderChoosenFromFolderChooser();
			else isFileSelected = fileChoosenFromFileDialog();
		else 
			isFileSelected = fileChoosenFromFileChooser();
		
		return isFileSelected;
	}

	/**
	 * Builds a fresh FileDialog each call; the parent must be a JDialog, a Frame or null, because
	 * any other Window fails the Frame cast.
	 */
	private boolean fileChoosenFromFileDialog() {
		
		boolean isFileSelected;
		
		int dialogTypeCode = FileDialog.LOAD;
		if (dialogType == JFileChooser.SAVE_DIALOG) 
			dialogTypeCode = FileDialog.SAVE;
		
		if (window instanceof JDialog)
			fileDialog = new FileDialog((JDialog) window, title, dialogTypeCode);
		else fileDialog = new FileDialog((Frame) window, title, dialogTypeCode);
		
		ImageIcon icon = (ImageIcon) IconResources.getIcon("pulse_64.png");
		fileDialog.setIconImage(icon.getImage());
		
		fileDialog.setMultipleMode(allowMultiSelection);
		// Each filter becomes a pattern such as *.csv;*.txt passed to setFile, so every later
		// filter replaces the earlier one and only the last pattern is kept.
		for (FileNameExtensionFilter filter : fileFilters) {
			
			String extensionList = "";
			
			for (int i = 0; i < filter.getExtensions().length; i++) {
				
				String extension = filter.getExtensions()[i];
				
				if (extensionList.length() > 0)
					extensionList += ";";
				extensionList += "*." + extension;
				
			}
			
			fileDialog.setFile(extensionList);
			
		}
		fileDialog.setDirectory(currentDirectoryPath);
		
		// In save mode a non-empty suggested name replaces the filter pattern set above.
		if (isSaveMode() && selectedFileName.length() > 0) {
			fileDialog.setFile(selectedFileName);
		}
		
		fileDialog.setLocationRelativeTo(window);
		// The dialog is modal, so the files are read only after it closes.
		fileDialog.setVisible(true);
	
		File[] files = fileDialog.getFiles();
	
		if (files == null) {
			isFileSelected = false;
		} else {
			isFileSelected = true;
			for (File file : files) 
				addFolderToRecentFoldersList(file);
		}
		
		return isFileSelected;
		
	}
	
	/**
	 * A new directories-only chooser is built each call and kept in folderChooser so the getters
	 * can read its selection.
	 */
	private boolean folderChoosenFromFolderChooser() {
			
		boolean isFileSelected;
				
		folderChooser = new JFileChooser();
			
		folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		folderChooser.setDialogType(dialogType);
		folderChooser.setMultiSelectionEnabled(allowMultiSelection);
		
		// A suggested name that is a file starts the chooser in its parent folder; an empty name
		// falls back to the stored current directory.
		if (selectedFileName.length() > 0) {
			File file = new File(selectedFileName);
			File directory;
			if (file.isDirectory()) {
				directory = file;
			} else {
				directory = file.getParentFile();
			}
			folderChooser.setCurrentDirectory(directory);
		} else {
			File file = new File(currentDirectoryPath);
			folderChooser.setCurrentDirectory(file);
		}
			
		folderChooser.rescanCurrentDirectory();
				
		// A null text keeps the default approve button label for the dialog type.
		if (folderChooser.showDialog(window, null) == JFileChooser.APPROVE_OPTION) {
			isFileSelected = true;
			File[] files = folderChooser.getSelectedFiles();
			for (File file : files) 
				addFolderToRecentFoldersList(file);
		} else isFileSelected = false;
					
			
		return isFileSelected;
		
	}

	/**
	 * Copies the stored options into the shared chooser just before showing it, since the setters
	 * never touch the chooser directly.
	 */
	private boolean fileChoosenFromFileChooser() {
		
		boolean isFileSelected;
		
		fileChooser.setDialogType(dialogType);
		File file = new File(currentDirectoryPath);
		fileChooser.setCurrentDirectory(file);
		fileChooser.setFileSelectionMode(fileSelectionMode);
		fileChooser.setMultiSelectionEnabled(allowMultiSelection);
		for (FileNameExtensionFilter filter : fileFilters) 
			fileChooser.addChoosableFileFilter(filter);
		fileChooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed);
	
		// The suggested name is resolved against the directory the chooser actually reached, which
		// may differ from the requested path.
		if (selectedFileName.length() > 0) {
			File currentDirectory = fileChooser.getCurrentDirectory();
			if (currentDirectory != null) {
				fileChooser.setSelectedFile(new File(currentDirectory, selectedFileName));
			} else fileChooser.setSelectedFile(new File(selectedFileName));
		}
		
		fileChooser.rescanCurrentDirectory();
	
		if (approveButtonToolTipText != null) 
			fileChooser.setApproveButtonToolTipText(approveButtonToolTipText);
		
		// A null approveButtonText keeps the default label for the open or save type.
		if (fileChooser.showDialog(window, approveButtonText) == JFileChooser.APPROVE_OPTION) {
			isFileSelected = true;
			File[] actualFiles = fileChooser.getSelectedFiles();
			for (File selected : actualFiles) 
				addFolderToRecentFoldersList(selected);
		} else isFileSelected = false;
	
		return isFileSelected;
			
	}

	/**
	 * Records the file itself when it is a directory, else its parent: for /home/a/data.csv it
	 * stores /home/a, and a later /HOME/A counts as a duplicate. Returns true only when a path was
	 * added.
	 */
	private boolean addFolderToRecentFoldersList(File file) {
	
		boolean isNew = true;
	
		File folder;
		if (file.isDirectory()) 
			folder = file;
		else folder = file.getParentFile();
		String absolutePath = folder.getAbsolutePath();
	
		for (String recentFolder : recentFoldersList) 
			if (recentFolder.equalsIgnoreCase(absolutePath)) {
				isNew = false;
				break;
			}
	
		if (isNew) {
			recentFoldersList.add(absolutePath);
			return true;
		}
	
		return false;
		
	}

	/**
	 * Every other platform always gets the Swing chooser.
	 */
	private boolean useFileDialog() {	
		// on Mac OS, use the native file dialog unless files and directories or several directories are to be chosen
		if (SwingUtils.IS_OS_MAC && 
			(fileSelectionMode == JFileChooser.FILES_ONLY || 
			fileSelectionMode == JFileChooser.DIRECTORIES_ONLY && !allowMultiSelection))
				return true;
		return false;
	}
	
	private boolean isSaveMode() {
		if (dialogType == JFileChooser.SAVE_DIALOG) 
			return true;
		return false;
	}

	/**
	 * Mapped onto the JFileChooser open and save constants by setDialogType.
	 */
	public enum DialogType {
		OPEN, SAVE
	}

	/**
	 * Mapped onto the JFileChooser selection constants by setFileSelectionMode.
	 */
	public enum FileSelectionMode {
		FILES_ONLY, DIRECTORIES_ONLY, FILES_AND_DIRECTORIES
	}
	
}
