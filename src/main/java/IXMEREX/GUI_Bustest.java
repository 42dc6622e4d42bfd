/*
 * Shows a bus load measurement as a voltage-over-current line chart and derives from it how much
 * of a 300 mA bus current is free and how much is used. After construction, init fetches the bus
 * and gateway from Main and registers the dialog with the gateway. init must run before the start
 * button is pressed, because the button reads the static gateway. Measurement points enter one
 * series through addDataXY, and a change listener on that series recomputes the four result fields
 * on every change. Starting a test clears the series and sends a diagnose telegram through the
 * gateway.
 */
package IXMEREX;

import SybeRel.Main;
import SybeRel.TW3Bus;
import SybeRel.TW3Gateway;

import CyreVex.DiagnoseTelegram;

import SydeLix.TextTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.general.SeriesChangeListener;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class GUI_Bustest extends javax.swing.JDialog
{
    /**
     * Holds the measured points with current in mA as x and voltage in V as y, matching the
     * chart's axis labels. It is the only series in dataset, and its largest x value drives the
     * result fields.
     */
    private XYSeries series1;
    private XYSeriesCollection dataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;

    /**
     * Static, so every instance of the dialog shares the bus and gateway last set by init; until
     * init runs they are null.
     */
    private static TW3Bus bus;
    private static TW3Gateway gateway;

    /**
     * Both formats round to whole numbers, so 123.6 becomes "124 mA". In fp the percent sign is
     * quoted, which makes it a literal character; an unquoted % would make DecimalFormat multiply
     * the value by 100.
     */
    private final DecimalFormat fi = new DecimalFormat("0 mA");
    private final DecimalFormat fp = new DecimalFormat("0 '%'");

    /**
     * Full bus current that counts as 100 percent when the free and used shares are computed.
     */
    private final double MAX_CURRENT_BUS = 300.0; // mA
    private final double TEST_MIN_VOLTAGE_LIMIT = 10.0;
    private final double TEST_CURRENT_RESOLUTION = 5.0;

    /**
     * initComponents must run before initCustomComponents, because the latter reads jPChart's
     * background and adds the chart to it. pack comes last so the dialog is sized with the chart
     * already in place.
     */
    public GUI_Bustest(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        initCustomComponents();

        pack();
    }

    /**
     * Must be called before the start button is used, since the gateway set here is what
     * jBStartTestActionPerformed queries and sends through.
     */
    public void init()
    {
        bus = Main.getBus();
        gateway = Main.getGateway();

        gateway.addBustestDialog(this);
    }

    /**
     * Each added point fires the series change listener, which recomputes the result fields from
     * the new largest x value. With the XYSeries defaults, points are kept sorted by x and
     * duplicate x values are allowed.
     */
    public void addDataXY(float x, float y)
    {
        series1.add(x, y);
    }

    /**
     * The fields are reset after clear() because clearing the series also fires the change
     * listener, and the "?" texts must be the last ones written.
     */
    public void clearData()
    {
        series1.clear();

        jTFFreeCurrent.setText("?");
        jTFUsedCurrent.setText("?");
        jTFFreePercent.setText("?");
        jTFUsedPercent.setText("?");
    }

    /**
     * Builds a line chart with an empty title, current on the horizontal axis and voltage on the
     * vertical one, no legend, tooltips on and no URL generation.
     */
    private void initCustomComponents()
    {
        series1 = new XYSeries("U/I");
        dataset = new XYSeriesCollection(series1);
        chart = ChartFactory.createXYLineChart(
                "",
                "I [mA]",
                "U [V]", 
                dataset, 
                PlotOrientation.VERTICAL, 
                false, true, false);

        chartPanel = new ChartPanel(chart);
        chart.setBackgroundPaint(this.jPChart.getBackground());
        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(this.jPChart.getBackground());
        plot.setDomainGridlinePaint(java.awt.Color.DARK_GRAY);
        plot.setRangeGridlinePaint(java.awt.Color.DARK_GRAY);
        // Center is the BorderLayout region that initComponents sets on jPChart, so the chart
        // fills the titled panel.
        this.jPChart.add(chartPanel, "Center");
        this.jPChart.validate();

        // From here on, every add or clear on series1 recomputes the result fields.
        series1.addChangeListener(new DataChangeListener());
    }

    /**
     * Treats the highest current reached in the measurement as the free bus capacity and the rest
     * of MAX_CURRENT_BUS as used. For example, a largest x of 120 mA gives used 300 − 120 = 180
     * mA, free 100/300 × 120 = 40 % and used 60 %. These are shown as "120 mA", "180 mA", "40 %"
     * and "60 %".
     */
    private class DataChangeListener implements SeriesChangeListener
    {
        @Override
        public void seriesChanged(SeriesChangeEvent event)
        {
            // berechne freie Buskapazität
            Double free_current = series1.getMaxX();

            if(free_current != null)
            {
                // A largest x above 300 mA makes the used values negative and the free percentage
                // exceed 100.
                Double used_current = MAX_CURRENT_BUS - free_current;
                Double free_percent = 100.0/MAX_CURRENT_BUS * free_current;
                Double used_percent = 100.0/MAX_CURRENT_BUS * used_current;

                jTFFreeCurrent.setText(fi.format(free_current));
                jTFUsedCurrent.setText(fi.format(used_current));

                jTFFreePercent.setText(fp.format(free_percent));
                jTFUsedPercent.setText(fp.format(used_percent));
            }
        }
    }

    /**
     * Builds the result panel with two labelled rows, each holding a current field and a percent
     * field. It then lays out the dialog with the chart on top, the results below and the start
     * and close buttons at the bottom.
     */
    private void initComponents()
    {

        jPChart = new JPanel();
        jPResult = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jTFUsedCurrent = new JTextField();
        jTFFreeCurrent = new JTextField();
        jTFUsedPercent = new JTextField();
        jTFFreePercent = new JTextField();
        jBStartTest = new JButton();
        jBClose = new JButton();

        // Every visible text is looked up by key in this bundle; a missing key makes getString
        // throw MissingResourceException while the dialog is being constructed.
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("BUSKAPAZIT\u00c4T MESSEN")); // NOI18N

        jPChart.setBorder(BorderFactory.createTitledBorder(bundle.getString("GUI_Bustest.jPChart.border.title"))); // NOI18N
        jPChart.setLayout(new BorderLayout());

        jPResult.setBorder(BorderFactory.createTitledBorder(bundle.getString("GUI_Bustest.jPResult.border.title"))); // NOI18N

        jLabel1.setText(bundle.getString("VERWENDETE BUSKAPAZIT\u00c4T:")); // NOI18N

        jLabel2.setText(bundle.getString("VERF\u00dcGBARE BUSKAPAZIT\u00c4T:")); // NOI18N

        // The result fields are read-only; only the series listener and clearData write to them.
        jTFUsedCurrent.setEditable(false);
        jTFUsedCurrent.setHorizontalAlignment(JTextField.RIGHT);
        jTFUsedCurrent.setText("?");

        jTFFreeCurrent.setEditable(false);
        // Style 1 is Font.BOLD, so the free current and free percent stand out from the used
        // values.
        jTFFreeCurrent.setFont(new Font("Dialog", 1, 12)); // NOI18N
        jTFFreeCurrent.setHorizontalAlignment(JTextField.RIGHT);
        jTFFreeCurrent.setText("?");

        jTFUsedPercent.setEditable(false);
        jTFUsedPercent.setHorizontalAlignment(JTextField.RIGHT);
        jTFUsedPercent.setText("?");
        jTFUsedPercent.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jTFUsedPercentActionPerformed(evt);
            }
        });

        jTFFreePercent.setEditable(false);
        jTFFreePercent.setFont(new Font("Dialog", 1, 12)); // NOI18N
        jTFFreePercent.setHorizontalAlignment(JTextField.RIGHT);
        jTFFreePercent.setText("?");

        GroupLayout jPResultLayout = new GroupLayout(jPResult);
        jPResult.setLayout(jPResultLayout);
        jPResultLayout.setHorizontalGroup(
            jPResultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPResultLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPResultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 118, Short.MAX_VALUE)
                .addGroup(jPResultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPResultLayout.createSequentialGroup()
                        .addComponent(jTFFreeCurrent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTFFreePercent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPResultLayout.createSequentialGroup()
                        .addComponent(jTFUsedCurrent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTFUsedPercent, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Linked sizes give both labels one width and all four fields one width, so the columns
        // line up.
        jPResultLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel2});

        jPResultLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTFFreeCurrent, jTFFreePercent, jTFUsedCurrent, jTFUsedPercent});

        jPResultLayout.setVerticalGroup(
            jPResultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPResultLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPResultLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTFUsedPercent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFUsedCurrent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPResultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPResultLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(jTFFreeCurrent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jTFFreePercent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBStartTest.setText(bundle.getString("MESSUNG STARTEN")); // NOI18N
        jBStartTest.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jBStartTestActionPerformed(evt);
            }
        });

        jBClose.setText(bundle.getString("SCHLIESSEN")); // NOI18N
        jBClose.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jBCloseActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPResult, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPChart, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBStartTest)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 179, Short.MAX_VALUE)
                        .addComponent(jBClose)))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBClose, jBStartTest});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPChart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPResult, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBStartTest)
                    .addComponent(jBClose))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void jBStartTestActionPerformed(ActionEvent evt)
    {
        // The measurement is refused when the gateway reports USB bus power or a bus voltage that
        // is not OK. In that case the user only sees a notice with a single close option, because
        // the custom options array replaces the yes/no buttons.
        if(gateway.isBusUSBpowered() 
                || gateway.isBusVoltageOK() == false)
        {
            Object[] options = {Main.bundle.getString("SCHLIESSEN")};
            JOptionPane.showOptionDialog(this, 
                    TextTools.getWrappedString(Main.bundle.getString("<BELASTUNGSMESSUNG NICHT MÖGLICH>"), 80), 
                    Main.bundle.getString("MESSUNG NICHT MÖGLICH"), 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.INFORMATION_MESSAGE, 
                    null, 
                    options, 
                    options[0]);
        }
        else
        {
            // Yes is the first option, so only a choice of 0 starts the test. No returns 1 and
            // closing the prompt returns -1 (CLOSED_OPTION), and both leave the series untouched.
            Object[] options = {Main.bundle.getString("JA"), Main.bundle.getString("NEIN")};
            int choice = JOptionPane.showOptionDialog(this, 
                    TextTools.getWrappedString(Main.bundle.getString("<BELASTUNGSMESSUNG STARTEN>"), 80), 
                    Main.bundle.getString("MESSUNG STARTEN"), 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.WARNING_MESSAGE, 
                    null, 
                    options, 
                    options[0]);

            if(choice == 0)
            {
                // Clearing before sending keeps points from an earlier run out of the new curve
                // and resets the result fields to "?".
                this.clearData();
                // Diagnose Telegramm senden
                int[] dat = {0x03, 0x82};
                // The telegram is built from 0x12 and the two data values as given; this method
                // sends it and returns without waiting for any reply.
                gateway.sendTelegram(new DiagnoseTelegram(0x12, dat));
            }
        }
    }

    /**
     * Hides rather than disposes, so the series and the results stay and the dialog can be shown
     * again.
     */
    private void jBCloseActionPerformed(ActionEvent evt)
    {
        this.setVisible(false);
    }

    private void jTFUsedPercentActionPerformed(ActionEvent evt)
    {}

    private JButton jBClose;
    private JButton jBStartTest;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPChart;
    private JPanel jPResult;
    private JTextField jTFFreeCurrent;
    private JTextField jTFFreePercent;
    private JTextField jTFUsedCurrent;
    private JTextField jTFUsedPercent;
}
