// Small stand-in for JIDE's commercial class com.jidesoft.combobox.FolderChooserComboBox, written for
// this program: a folder path field with an arrow button that opens a folder chooser.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class FolderChooserComboBox extends JPanel {
    private final JTextField field = new JTextField(15);

    public FolderChooserComboBox() {
        super(new BorderLayout());
        BasicArrowButton arrow = new BasicArrowButton(SwingConstants.SOUTH);
        arrow.addActionListener(e -> chooseFolder());
        add(field, BorderLayout.CENTER);
        add(arrow, BorderLayout.EAST);
    }

    /** The folder typed or chosen, or null when the field is empty. */
    public File getSelectedFolder() {
        String text = field.getText().trim();
        return text.isEmpty() ? null : new File(text);
    }

    public void setSelectedFolder(File folder) {
        field.setText(folder == null ? "" : folder.getPath());
    }

    private void chooseFolder() {
        JFileChooser chooser = new JFileChooser(getSelectedFolder());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setSelectedFolder(chooser.getSelectedFile());
        }
    }
}
