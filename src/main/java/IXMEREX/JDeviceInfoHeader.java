/*
 * Shows a two-row header for one device: a bold device type and address on top, a smaller
 * description and ID below, all colored together by the device's state. The constructor builds the
 * labels and layout once through initComponents. update(TW3Device) then overwrites the tooltip,
 * the texts and the colors. It can be called again for each new device because it replaces every
 * value it sets.
 */
package IXMEREX;

import SelraRia.TW3Device;

import java.awt.Color;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class JDeviceInfoHeader extends JPanel {
    private JLabel jLAdresse;
    private JLabel jLDescription;
    private JLabel jLDevice;
    private JLabel jLxBusID;

    public JDeviceInfoHeader() {
        initComponents();
    }

    /**
     * Every shown value is taken from dev, so dev must not be null. Lost is tested before virtual,
     * so a device that is both is drawn red.
     */
    public final void update(TW3Device dev) {
        this.setToolTipText(dev.getDeviceToolTipAsHTML());
        this.jLDevice.setText(dev.getDevice_TypeAsString());
        this.jLAdresse.setText(dev.getAddressAsString());
        this.jLDescription.setText(dev.getUserDescription());
	this.jLxBusID.setText(dev.getTW3_IDAsString());

        Color color;
        if (dev.isLost()) {
            color = Color.RED;
        } else if (dev.isVirtual()){
            color = Color.BLUE;
        } else {
            color = Color.BLACK;
        }
        // All four labels get the same color so both rows read as one state. Black is set
        // explicitly so that a device shown red or blue before turns back to normal.
        this.jLDevice.setForeground(color);
        this.jLAdresse.setForeground(color);
        this.jLDescription.setForeground(color);
        this.jLxBusID.setForeground(color);
    }

    private void initComponents() {

        jLDevice = new JLabel();
        jLAdresse = new JLabel();
        jLxBusID = new JLabel();
        jLDescription = new JLabel();

        // Style 1 is Font.BOLD and style 0 below is Font.PLAIN, so the upper row is bold 18 point
        // and the lower row plain 12 point. The texts set here stay visible until update is first
        // called.
        jLDevice.setFont(new Font("Dialog", 1, 18));
        jLDevice.setHorizontalAlignment(SwingConstants.LEFT);
        jLDevice.setText("Gerät");

        jLAdresse.setFont(new Font("Dialog", 1, 18));
        jLAdresse.setHorizontalAlignment(SwingConstants.RIGHT);
        jLAdresse.setText("Adr");
        jLAdresse.setHorizontalTextPosition(SwingConstants.RIGHT);

        jLxBusID.setFont(new Font("Dialog", 0, 12));
        jLxBusID.setHorizontalAlignment(SwingConstants.RIGHT);
        jLxBusID.setText("FF FF FF FF");
        jLxBusID.setHorizontalTextPosition(SwingConstants.RIGHT);

        jLDescription.setFont(new Font("Dialog", 0, 12));
        jLDescription.setHorizontalAlignment(SwingConstants.LEFT);
        jLDescription.setText("Bezeichnung");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
	// Each row is a sequence of a left label, a stretchable gap of up to Short.MAX_VALUE and a
	// right label. When the panel widens, the right labels are pushed to the right edge. The
	// device label is fixed at 160 pixels wide.
	layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLDescription)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLxBusID))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLDevice, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLAdresse)));
        // The two rows are stacked vertically, and within each row both labels share a text
        // baseline even though the upper fonts are larger.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLDevice)
                    .addComponent(jLAdresse))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLDescription)
                    .addComponent(jLxBusID))));
    }
}
