// Small stand-in for JIDE's commercial class com.jidesoft.wizard.DefaultWizardPage, written for this
// program: a dialog page whose content is built once from createWizardContent() and that its
// WizardDialog asks to set up the wizard buttons each time the page is shown.
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class DefaultWizardPage extends AbstractDialogPage {
    private WizardDialog owner;

    /** The name is the page's title and the title its description, as the dialog's banner shows them. */
    public DefaultWizardPage(String name, String title, Icon icon) {
        super(name, title, icon);
    }

    /** Builds the page's content; called once, the first time the page is initialized. */
    public abstract JComponent createWizardContent();

    /** Called by the dialog each time this page is shown; pages fire button events here. */
    public void setupWizardButtons() {
    }

    public WizardDialog getOwner() {
        return owner;
    }

    void setOwner(WizardDialog owner) {
        this.owner = owner;
    }

    /** Run once by AbstractPage.initialize(). */
    public void lazyInitialize() {
        setLayout(new BorderLayout());
        add(createWizardContent(), BorderLayout.CENTER);
    }
}
