/*
 * Extends JTable so that each row is colored by the state of the device in that model row, and the
 * tooltip follows the device under the mouse. Both constructors install the same mouse-motion
 * listener. Devices are looked up through Main.getBus() by model row index.
 */
package IXMEREX;

import SelraRia.TW3Device;

import SybeRel.Main;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * JTable der Geräteliste
 * Stellt virtuelle und nicht existente Geräte entsprechend farblich dar
 */

public class TBLDeviceList extends JTable {

    public TBLDeviceList() {
        super();
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                showToolTipDevice(e);
            }
        });

    }

    public TBLDeviceList(int numRows, int numColumns) {
        super(numRows, numColumns);
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                showToolTipDevice(e);
            }
        });
    }

    /**
     * Called for each cell before painting. The renderer component is shared between cells, so the
     * normal color must be set explicitly; otherwise a red or blue row would color the rows after
     * it.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component comp = super.prepareRenderer(renderer, row, column);

        // View rows are converted to model rows so that the colors stay with the right device when
        // the table is sorted or filtered.
        int model_row = convertRowIndexToModel(row);
        TW3Device dev = Main.getBus().getDeviceList().get(model_row);

        // Selected normal rows keep the selection foreground. Lost and virtual rows keep their red
        // or blue even when selected.
        Color c = isCellSelected(row, column) ? getSelectionForeground() : getForeground();

        if (dev.isLost()) {
            //nonexisting device
            comp.setForeground(Color.RED);
        } else if (dev.isVirtual()) {
            //virtual device
            comp.setForeground(Color.BLUE);
        } else {
            comp.setForeground(c);
        }

        return comp;
    }

    private void showToolTipDevice(MouseEvent e) {
        // Runs on every mouse move and replaces the table's tooltip text with the HTML tooltip of
        // the device in that row.
        int table_row = rowAtPoint(e.getPoint());
        int table_col = columnAtPoint(e.getPoint());
        int model_row = convertRowIndexToModel(table_row);
        convertColumnIndexToModel(table_col);

        TW3Device dev = Main.getBus().getTMDeviceList().getDevice(model_row);
        String tip = dev.getDeviceToolTipAsHTML();

        setToolTipText(tip);
    }

}
