/*
 * Pops up a scrolling list of per-file upload panels and keeps it in step with their lifecycle.
 * Adding a ProgressPanel stacks it in the list, subscribes to its finished and cancelled events,
 * and starts its upload. When either event arrives, propertyChange removes that panel, and
 * removing the last one hides the popup. contains checks a new file against the panels already
 * listed by canonical path, including paths inside a directory being uploaded.
 */
package pulse.ui.sync;

import com.jidesoft.alert.Alert;
import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pulse.icons.IconResources;
import pulse.ui.files.FileInfo;
import pulse.utils.SwingUtils;

public class SyncAlert extends Alert implements PropertyChangeListener
{
	private JPanel progressListPanel = new JPanel();
	/**
	 * Kept in step with the children of progressListPanel by add and remove, and searched by
	 * contains.
	 */
	private List<ProgressPanel> progressPanels = new ArrayList<ProgressPanel>();

	public SyncAlert()
	{
		setMovable(false);
		setResizable(true);
		setTransient(false);
		setPopupBorder(BorderFactory.createLineBorder(new Color(0x0a1e6a)));
		setShowAnimation(new CustomAnimation(CustomAnimation.TYPE_ENTRANCE, 201, 20, 25));
		setHideAnimation(new CustomAnimation(CustomAnimation.TYPE_EXIT, 201, 20, 25));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createContentPanel(), BorderLayout.CENTER);
	}

	private JPanel createContentPanel()
	{
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BorderLayout(5, 5));
		panel.add(createTitleBar(), BorderLayout.NORTH);
		JScrollPane scrollPane = SwingUtils.createScrollPane(progressListPanel, false);
		scrollPane.setPreferredSize(new Dimension(280, 150));
		panel.add(scrollPane, BorderLayout.CENTER);
		progressListPanel.setBackground(Color.WHITE);
		progressListPanel.setLayout(new JideBoxLayout(progressListPanel, JideBoxLayout.Y_AXIS));
		return panel;
	}

	private JComponent createTitleBar()
	{
		JPanel panel = new JPanel(new BorderLayout());
		JLabel titleLabel = new JLabel();
		titleLabel.setText("Pulse File Explorer File Sync");
		titleLabel.setIcon(IconResources.getIcon("pulse_16.png"));
		panel.add(titleLabel, BorderLayout.CENTER);
		JideButton closeButton = new JideButton(IconResources.getIcon("close_7.png"));
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				hidePopupImmediately();
			}
		});
		panel.add(closeButton, BorderLayout.EAST);
		return panel;
	}

	public void add(ProgressPanel progressPanel)
	{
		progressPanels.add(progressPanel);
		// FIX gives each panel its preferred size along the vertical axis rather than stretching
		// it into spare space.
		progressListPanel.add(progressPanel, JideBoxLayout.FIX);
		// The listeners are attached before startUpload, so a quick finish or cancel cannot fire
		// before this alert is listening.
		progressPanel.addPropertyChangeListener(ProgressPanel.UPLOAD_FINISHED_PROPERTY, this);
		progressPanel.addPropertyChangeListener(ProgressPanel.UPLOAD_CANCELLED_PROPERTY, this);
		progressPanel.startUpload();
	}

	public void remove(ProgressPanel progressPanel)
	{
		progressPanels.remove(progressPanel);
		progressListPanel.remove(progressPanel);
		progressPanel.removePropertyChangeListener(ProgressPanel.UPLOAD_FINISHED_PROPERTY, this);
		progressPanel.removePropertyChangeListener(ProgressPanel.UPLOAD_CANCELLED_PROPERTY, this);
		// Revalidating and repainting lays the list out again, so the gap left by the removed
		// panel closes.
		revalidate();
		repaint();
		// Emptying the list closes the popup, so the alert stays open only while panels remain.
		if (progressPanels.isEmpty()) hidePopupImmediately();
	}

	/**
	 * Returns true when the new file matches a listed panel's file exactly, or lies below a
	 * directory that a panel is uploading.
	 */
	public boolean contains(FileInfo fileInfo) throws Exception
	{
		for (ProgressPanel panel : progressPanels)
		{
			// Canonical paths resolve relative parts and links, so two spellings of the same file
			// compare equal.
			String ppFile = panel.getFileInfo().getLocalFile().getCanonicalPath();
			String newFile = fileInfo.getLocalFile().getCanonicalPath();
			// a directory only contains paths below it, not siblings sharing its name as prefix
			String ppDir = ppFile.endsWith(File.separator) ? ppFile : ppFile + File.separator;
			// Example: with a panel on directory /data/a, the path /data/a/x.txt matches by
			// prefix. The path /data/ab/x.txt does not, because the prefix compared is /data/a/
			// with its separator.
			if (ppFile.equals(newFile)) return true;
			else if (panel.getFileInfo().getLocalFile().isDirectory() && newFile.startsWith(ppDir)) return true;
		}
		return false;
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		if (e.getPropertyName().equals(ProgressPanel.UPLOAD_FINISHED_PROPERTY) || e.getPropertyName().equals(ProgressPanel.UPLOAD_CANCELLED_PROPERTY))
		{
			// Both events come only from panels this alert subscribed to in add, so the cast of
			// the source holds.
			remove((ProgressPanel) e.getSource());
		}
	}
}
