/*
 * Resizes a JTable's columns to fit their content whenever its model reports a change. Registered
 * as a model listener, it defers the work to the Swing event thread. Then, for each column, it
 * takes the larger of the header's and every cell's preferred rendered width and adds a fixed
 * padding.
 */
package SydeLix;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TablePacker implements TableModelListener {
    
    private JTable table;
    
    private final int margin = 10;
    
    public TablePacker(JTable t) {
        table = t;

    }
    
    @Override
    public void tableChanged(TableModelEvent e)
    {
        // Deferring runs the sizing after every listener, including the table itself, has handled
        // the event, so after a structure change the rebuilt columns are the ones measured.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Set the column to its preferred width

                table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

                // Assumes the table uses a DefaultTableColumnModel; another column model type
                // makes this cast throw.
                DefaultTableColumnModel colModel = 
                        (DefaultTableColumnModel)table.getColumnModel();

                // Auto-resize was turned off above so these preferred widths are kept rather than
                // stretched to fill the viewport.
                for (int column = 0; column < table.getColumnCount(); column++)
                {
                        TableColumn col = colModel.getColumn(column);
                        int width = 0;

                        // Get width of column header

                        TableCellRenderer renderer = col.getHeaderRenderer();

                        if (renderer == null)
                        {
                                renderer = table.getTableHeader().getDefaultRenderer();
                        }

                        Component comp = renderer.getTableCellRendererComponent(
                                table, col.getHeaderValue(), false, false, 0, 0);

                        width = comp.getPreferredSize().width;

                        // Get maximum width of column data

                        for (int r = 0; r < table.getRowCount(); r++)
                        {
                                // Each cell is rendered with its own renderer, so the cost grows
                                // with rows times columns on every model change.
                                renderer = table.getCellRenderer(r, column);

                                comp = renderer.getTableCellRendererComponent(
                                        table, table.getValueAt(r, column), false, false, r, column);

                                // Example: a 60-pixel header and a widest cell of 85 give 85, then
                                // 105 after the 20-pixel padding.
                                width = Math.max(width, comp.getPreferredSize().width);
                        }

                        // Add margin

                        width += 2 * 10;
                        
                        // Set the width

                        col.setPreferredWidth(width);
                }
            }
        });
    }
    
} // end of class TablePacker
