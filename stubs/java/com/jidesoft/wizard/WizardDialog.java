// Small stand-in for JIDE's commercial class com.jidesoft.wizard.WizardDialog, written for this
// program: a StandardDialog that shows the pages of a PageList in turn, with BACK, NEXT, FINISH and
// CANCEL buttons that the pages drive through ButtonEvents.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonListener;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageList;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WizardDialog extends StandardDialog {
    private PageList pageList;
    private Action finishAction;
    private final JPanel contentArea = new JPanel(new BorderLayout());
    private final JLabel titleLabel = new JLabel();
    private final JLabel descriptionLabel = new JLabel();
    // Only the page on show drives the buttons; late events from a page left behind are ignored.
    private final ButtonListener buttonListener = e -> {
        if (getButtonPanel() != null && pageList != null && e.getSource() == pageList.getCurrentPage()) {
            getButtonPanel().buttonEventFired(e);
        }
    };

    public WizardDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public void setPageList(PageList pageList) {
        this.pageList = pageList;
        for (int i = 0; i < pageList.getPageCount(); i++) {
            AbstractDialogPage page = pageList.getPage(i);
            if (page instanceof DefaultWizardPage) {
                ((DefaultWizardPage) page).setOwner(this);
            }
            page.removeButtonListener(buttonListener);
            page.addButtonListener(buttonListener);
        }
        if (getButtonPanel() != null && pageList.getPageCount() > 0) {
            showPage(0, null);
        }
    }

    public void setFinishAction(Action finishAction) {
        this.finishAction = finishAction;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        if (pageList != null && pageList.getPageCount() > 0) {
            showPage(0, null);
        }
    }

    @Override
    public JComponent createBannerPanel() {
        JPanel banner = new JPanel(new BorderLayout(0, 4));
        banner.setBackground(Color.WHITE);
        banner.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(8, 10, 8, 10)));
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        banner.add(titleLabel, BorderLayout.NORTH);
        banner.add(descriptionLabel, BorderLayout.CENTER);
        return banner;
    }

    @Override
    public JComponent createContentPanel() {
        contentArea.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
        return contentArea;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel panel = new ButtonPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.addButton(button(BACK, "< Back", e -> move(-1)), ButtonPanel.AFFIRMATIVE_BUTTON);
        panel.addButton(button(NEXT, "Next >", e -> move(1)), ButtonPanel.AFFIRMATIVE_BUTTON);
        panel.addButton(button(FINISH, "Finish", e -> finish(e)), ButtonPanel.AFFIRMATIVE_BUTTON);
        JButton cancel = button(CANCEL, "Cancel", e -> {
            setDialogResult(RESULT_CANCELED);
            dispose();
        });
        panel.addButton(cancel, ButtonPanel.CANCEL_BUTTON);
        setDefaultCancelAction(cancel.getAction());
        return panel;
    }

    private static JButton button(String name, String text, ActionListener listener) {
        JButton button = new JButton(new AbstractAction(text) {
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        });
        button.setName(name);
        return button;
    }

    /** NEXT and BACK: the button pressed becomes the source of the PAGE_OPENED event. */
    private void move(int step) {
        int index = pageList.getIndexOf(pageList.getCurrentPage()) + step;
        if (index >= 0 && index < pageList.getPageCount()) {
            showPage(index, getButtonPanel().getButtonByName(step < 0 ? BACK : NEXT));
        }
    }

    private void finish(ActionEvent e) {
        if (finishAction != null) {
            finishAction.actionPerformed(e);
        } else {
            setDialogResult(RESULT_AFFIRMED);
            dispose();
        }
    }

    private void showPage(int index, Object source) {
        AbstractDialogPage page = pageList.getPage(index);
        pageList.setSelectedItem(page);
        page.initialize();
        titleLabel.setText(page.getTitle());
        descriptionLabel.setText(page.getDescription());
        contentArea.removeAll();
        contentArea.add(page, BorderLayout.CENTER);
        contentArea.revalidate();
        contentArea.repaint();
        if (page instanceof DefaultWizardPage) {
            ((DefaultWizardPage) page).setupWizardButtons();
        }
        page.firePageEvent(source, PageEvent.PAGE_OPENED);
    }
}
