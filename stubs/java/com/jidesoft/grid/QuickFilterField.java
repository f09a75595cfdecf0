// Small stand-in for JIDE's commercial class com.jidesoft.grid.QuickFilterField, written for this
// program: a text field with hint text (jide-oss's LabeledTextField) that hands its text to
// applyFilter(String) when Enter is pressed and, unless the searching delay is -1, also once the
// text has stopped changing for that many milliseconds.
package com.jidesoft.grid;

import com.jidesoft.swing.LabeledTextField;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class QuickFilterField extends LabeledTextField {
    private int searchingDelay = 200;
    private final Timer timer = new Timer(0, e -> applyFilter(getSearchingText()));

    public QuickFilterField() {
        timer.setRepeats(false);
        getTextField().addActionListener(e -> {
            timer.stop();
            applyFilter(getSearchingText());
        });
        getTextField().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void textChanged() {
        if (searchingDelay >= 0) {
            timer.setInitialDelay(searchingDelay);
            timer.restart();
        }
    }

    /**
     * Called with the field's text when the filter is to be applied.
     */
    public abstract void applyFilter(String text);

    /**
     * Milliseconds after the last change before the text is applied; -1 applies it on Enter only.
     */
    public void setSearchingDelay(int searchingDelay) {
        this.searchingDelay = searchingDelay;
    }

    public String getSearchingText() {
        return getText();
    }

    /**
     * Shows the text and applies it at once.
     */
    public void setSearchingText(String text) {
        setText(text);
        timer.stop();
        applyFilter(text);
    }
}
