// Small stand-in for JIDE's commercial class com.jidesoft.combobox.DateExComboBox, written for this
// program: a date field with an arrow button whose popup holds the DateChooserPanel that
// createDateChooserPanel() makes; picking a day there sets the field and closes the popup.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class DateExComboBox extends JPanel {
    private final JFormattedTextField field = new JFormattedTextField(DateFormat.getDateInstance(DateFormat.MEDIUM));
    private final JPopupMenu popup = new JPopupMenu();
    private DateChooserPanel chooser;

    public DateExComboBox() {
        super(new BorderLayout());
        field.setColumns(10);
        field.setEditable(false);
        BasicArrowButton arrow = new BasicArrowButton(SwingConstants.SOUTH);
        arrow.addActionListener(e -> showChooser());
        add(field, BorderLayout.CENTER);
        add(arrow, BorderLayout.EAST);
    }

    /** Makes the panel shown in the popup; called once, when the popup first opens. */
    protected DateChooserPanel createDateChooserPanel() {
        return new DateChooserPanel();
    }

    /** Whether the date may also be typed in the field. */
    public void setEditable(boolean editable) {
        field.setEditable(editable);
    }

    public Date getDate() {
        return (Date) field.getValue();
    }

    public void setDate(Date date) {
        field.setValue(date);
    }

    private void showChooser() {
        if (chooser == null) {
            chooser = createDateChooserPanel();
            chooser.addPropertyChangeListener(DateChooserPanel.PROPERTY_DATE_PICKED, e -> {
                setDate((Date) e.getNewValue());
                popup.setVisible(false);
            });
            popup.add(chooser);
        }
        chooser.setSelectedDate(getDate());
        popup.show(this, 0, getHeight());
    }
}
