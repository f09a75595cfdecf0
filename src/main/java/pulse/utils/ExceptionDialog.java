/*
 * Builds a modal error dialog with the exception's message beside the look and feel's error icon,
 * its full stack trace in a read-only scrolling area, and an OK button that disposes it.
 * showDialog finds the window that owns any component and shows the dialog, which blocks input to
 * the whole application until it is closed.
 */
package pulse.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Modal dialog that shows an exception's message, with its stack trace below.
 */
public class ExceptionDialog extends JDialog {

    public ExceptionDialog(Exception exception) {
        this(null, exception);
    }

    public ExceptionDialog(Window owner, Exception exception) {
        super(owner, "Error", ModalityType.APPLICATION_MODAL);
        // An exception without a message falls back to its toString, so new IOException() shows as
        // java.io.IOException.
        String message = exception.getMessage() == null ? exception.toString() : exception.getMessage();
        JLabel label = new JLabel("<html>" + StringUtils.toHtml(message) + "</html>",
                UIManager.getIcon("OptionPane.errorIcon"), JLabel.LEADING);
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        JTextArea traceArea = new JTextArea(trace.toString());
        traceArea.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(traceArea);
        // Only the trace area gets a preferred size, so pack() sizes the dialog around a 500 by
        // 150 trace.
        scrollPane.setPreferredSize(new Dimension(500, 150));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(label, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    public static void showDialog(Component parent, Exception exception) {
        // A null parent gives no owner, a Window is used as it is, and any other component gives
        // its window ancestor, which is null when it sits in no window.
        Window owner = parent == null || parent instanceof Window ? (Window) parent
                : SwingUtilities.getWindowAncestor(parent);
        // setVisible on a modal dialog returns only after the dialog is closed.
        new ExceptionDialog(owner, exception).setVisible(true);
    }
}
