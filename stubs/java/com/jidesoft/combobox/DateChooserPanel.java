// Small stand-in for JIDE's commercial class com.jidesoft.combobox.DateChooserPanel, written for this
// program: a month calendar to pick a day from, with a settable first day of the week.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateChooserPanel extends JPanel {
    /** Fired, with the day as new value, each time the user picks a day. */
    public static final String PROPERTY_DATE_PICKED = "datePicked";

    private final Calendar month = Calendar.getInstance();
    private final JLabel monthLabel = new JLabel("", JLabel.CENTER);
    private final JPanel days = new JPanel(new GridLayout(7, 7, 1, 1));
    private int firstDayOfWeek = month.getFirstDayOfWeek();
    private Date selectedDate;

    public DateChooserPanel() {
        super(new BorderLayout(0, 4));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        toFirstOfMonth(new Date());
        JPanel header = new JPanel(new BorderLayout());
        header.add(monthButton("<", -1), BorderLayout.WEST);
        header.add(monthLabel, BorderLayout.CENTER);
        header.add(monthButton(">", 1), BorderLayout.EAST);
        add(header, BorderLayout.NORTH);
        add(days, BorderLayout.CENTER);
        rebuild();
    }

    /** @param firstDayOfWeek a Calendar day such as Calendar.MONDAY */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        rebuild();
    }

    /** Marks the day and shows its month; fires nothing. */
    public void setSelectedDate(Date date) {
        selectedDate = date;
        toFirstOfMonth(date == null ? new Date() : date);
        rebuild();
    }

    private JButton monthButton(String text, int step) {
        JButton button = new JButton(text);
        button.setMargin(new Insets(0, 4, 0, 4));
        button.addActionListener(e -> {
            month.add(Calendar.MONTH, step);
            rebuild();
        });
        return button;
    }

    private void toFirstOfMonth(Date date) {
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
    }

    private void rebuild() {
        monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
        days.removeAll();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            days.add(new JLabel(names[(firstDayOfWeek - 1 + i) % 7 + 1], JLabel.CENTER));
        }
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        SimpleDateFormat dayKey = new SimpleDateFormat("yyyyMMdd");
        String selectedKey = selectedDate == null ? "" : dayKey.format(selectedDate);
        for (int i = 0; i < 42; i++) {
            Date date = day.getTime();
            JButton button = new JButton(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            button.setMargin(new Insets(1, 1, 1, 1));
            if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
                button.setForeground(Color.GRAY);
            }
            if (dayKey.format(date).equals(selectedKey)) {
                button.setFont(button.getFont().deriveFont(Font.BOLD));
            }
            button.addActionListener(e -> {
                setSelectedDate(date);
                firePropertyChange(PROPERTY_DATE_PICKED, null, date);
            });
            days.add(button);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        days.revalidate();
        days.repaint();
    }
}
