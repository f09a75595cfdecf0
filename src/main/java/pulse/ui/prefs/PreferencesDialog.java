/*
 * Shows a modal preferences dialog whose only content is the file association section. The close
 * button, the default action and the window's close box all run CloseAction. CloseAction writes
 * the shared preferences object to the prefs file as JSON and then hides the dialog.
 */
package pulse.ui.prefs;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import pulse.Application;
import pulse.ApplicationResources;
import pulse.icons.IconResources;
import pulse.utils.DefaultButton;
import pulse.utils.ExceptionDialog;
import pulse.utils.JsonUtils;

public class PreferencesDialog
		extends StandardDialog {
	
	//------------
	// Instance Fields
	//------------
	private CloseAction closeAction;
	
	//-------------
	// Constructors
	//-------------
	public PreferencesDialog(JFrame aFrame) {
		super(aFrame, "Preferences", true);
		ImageIcon lIcon = (ImageIcon) IconResources.getIcon("pulse_64.png");
		setIconImage(lIcon.getImage());
		closeAction = new CloseAction();
		// The window manager's close does nothing by itself; the listener below sends it through
		// CloseAction, so closing always saves.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent anEvent) {
				// CloseAction does not read its event, so a placeholder event with this dialog as
				// source is enough.
				closeAction.actionPerformed(new ActionEvent(PreferencesDialog.this, 0, ""));
			}
		});
	}
	
	//-------------
	// Interface Implementation of Standard Dialog
	//-------------
	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel lButtonPanel = new ButtonPanel();
		JButton lCloseButton = new DefaultButton(closeAction);
		lButtonPanel.addButton(lCloseButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		// The close button becomes the root pane's default, so pressing Enter saves and closes.
		setDefaultAction(closeAction);
		getRootPane().setDefaultButton(lCloseButton);
		lButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return lButtonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		// One growing column; the builder adds rows as components are appended.
		FormLayout lLayout = new FormLayout("pref:grow", "");
		DefaultFormBuilder lFormBuilder = new DefaultFormBuilder(lLayout);
		lFormBuilder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lFormBuilder.appendSeparator("File Associations");
		lFormBuilder.append(new FileAssociationPanel());
		return lFormBuilder.getPanel();
	}

	//--------
	// Inner Class Close Action
	//--------
	class CloseAction
			extends AbstractAction {

		public CloseAction() {
			putValue(AbstractAction.NAME, "Close");
		}

		@Override
		public void actionPerformed(ActionEvent anEvent) {
			try {
				// Saves the same preferences object that the association table edited, including
				// rows that are still empty.
				JsonUtils.serialize(Application.getPreferences(), new File(ApplicationResources.pulsePrefs));
			}
			catch (Exception e) {
				// A failed save is shown; the dialog is closed anyway.
				ExceptionDialog.showDialog(PreferencesDialog.this, e);
			}
			// Hiding the modal dialog returns control to the code that showed it.
			PreferencesDialog.this.setVisible(false);
		}

	}

}
