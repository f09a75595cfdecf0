// Small stand-in for JIDE's commercial interface com.jidesoft.grid.TableStyleProvider, written for
// this program: gives the background of a table cell.
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public interface TableStyleProvider {

    Color getBackgroundAt(JTable table, int row, int column);
}
