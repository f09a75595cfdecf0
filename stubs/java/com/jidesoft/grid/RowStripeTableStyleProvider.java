// Small stand-in for JIDE's commercial class com.jidesoft.grid.RowStripeTableStyleProvider, written
// for this program: stripes rows with the given colors in turn.
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public class RowStripeTableStyleProvider implements TableStyleProvider {
    private final Color[] colors;

    public RowStripeTableStyleProvider(Color[] colors) {
        this.colors = colors;
    }

    @Override
    public Color getBackgroundAt(JTable table, int row, int column) {
        return colors[row % colors.length];
    }
}
