/*
 * Swing dialog for typing raw bus telegrams as hex text, sending them, and resending them from a
 * history list or from fixed templates. Each key release in the input field reparses the text into
 * one reused telegram object and shows its length and checksum. The first send button transmits
 * that object and adds its text to the history. The history send button starts a background thread
 * that sends the selected entry once, or repeatedly while the repeat toggle is on. Template sends
 * may first prompt for a four-byte ID, which is spliced into the bytes in reversed order, and
 * init() must run before any send because every send path uses the static bus it fills.
 */
package IXMEREX;

import SybeRel.Main;

import CyreVex.XBusTelegram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Dialog, um XBusTelegramme direkt einzugeben und zu senden.
 */
public class GUI_CreateRawTeleDialog extends javax.swing.JDialog {

    /**
     * Reused telegram that the raw-text key listener reparses in place on every key release; the
     * first send button sends it as last parsed.
     */
    private XBusTelegram tw3_tele;
    /**
     * Shared by all instances and null until init() is called; every send path dereferences it.
     */
    private static SybeRel.TW3Bus bus;
    /**
     * Entries are hex strings ending in a checksum byte; duplicates are kept out by string
     * equality, so the same bytes with different spacing count as distinct entries.
     */
    private DefaultListModel lm_history;
    /**
     * Mirrors the calculate checkbox; true means the typed text leaves out the checksum and the
     * dialog computes it.
     */
    private boolean calc_checksum = true;
    /**
     * Offered as the default in the template ID prompt; it changes only when an entry of exactly
     * 11 characters is accepted.
     */
    private String	lastxBusID = "00 00 00 00";
    /**
     * Non-null while a sender thread runs; the thread clears it on exit, which lets the history
     * send button start another.
     */
    private RepeatingSender repeatingSender;
    /**
     * Panel titles that reconfigureDialog picks between according to calc_checksum.
     */
    private final String TELE_WITH_CHECKSUM = Main.bundle.getString("TELEGRAMM INKL. CHECKSUMME (HEX)");
    private final String TELE_WITHOUT_CHECKSUM = Main.bundle.getString("TELEGRAMM OHNE CHECKSUMME (HEX)");
    
    /**
     * Filled once by the static block below; its order is the order shown in the template list.
     */
    private static final List<TeleTemplate> TELE_TEMPLATES = new ArrayList<TeleTemplate>();
    
    static {
        TELE_TEMPLATES.add(new TeleTemplate("SYNCH_OSC", "CF FF FF", false));
        TELE_TEMPLATES.add(new TeleTemplate("IN_RQST", "CF FF 85", false));
        TELE_TEMPLATES.add(new TeleTemplate("DEVINFO_RQST", "CF FF 80", false));
        // Templates flagged true have four ID bytes after the first three; the splice in
        // jButtonSenden3ActionPerformed relies on this layout of two-digit bytes separated by
        // single spaces.
        TELE_TEMPLATES.add(new TeleTemplate("DEVSTAT_RQST", "CF FF 82 00 00 00 00", true));
        TELE_TEMPLATES.add(new TeleTemplate("DEVSPEZ_RQST", "CF FF 89 00 00 00 00", true));
        TELE_TEMPLATES.add(new TeleTemplate("DEVCAL_RQST", "CF FF 8B 00 00 00 00", true));
        TELE_TEMPLATES.add(new TeleTemplate("FWUP_END",  "CF FF E2 00 00 00 00", true));
        TELE_TEMPLATES.add(new TeleTemplate("FWUP_INIT", "CF FF E0 00 00 00 00 00 00 00 00", true));
    }
    
    /**
     * Immutable pairing of a display name with its hex text, plus whether an ID must be inserted
     * before sending.
     */
    private static class TeleTemplate {

        private final String name;
        private final String bytes;
        private final boolean insertxBusId;
        
        public TeleTemplate(String name, String bytes, boolean insertxBusId) {
            this.name = name;
            this.bytes = bytes;
            this.insertxBusId = insertxBusId;
        }

        public String getName() {
            return name;
        }

        public String getBytes() {
            return bytes;
        }

        public boolean isInsertxBusId() {
            return insertxBusId;
        }
        
        
        /**
         * The template list renders entries through toString, so it shows the name rather than the
         * bytes.
         */
        @Override
        public String toString() {
            return name; 
        }
    }
    
    /**
     * Sends the selected history entry once, or repeatedly while the repeat toggle is on, pausing
     * for the spinner's interval between sends.
     */
    private class RepeatingSender extends Thread {
        public RepeatingSender() {
            super("RepeatSender");
        }
        
        public void run() {
            boolean exit = false;
            // The toggle is rechecked after each send, so deselecting it ends the loop after the
            // current pause; with nothing selected the loop still runs and just skips the send.
            while (!isInterrupted() && !exit) {
                
                // Telegramm aus History holen und versenden
                XBusTelegram tele = new XBusTelegram();
                // The selection is read anew on every pass, so changing the history selection
                // while repeating switches which entry is sent.
                String txt = (String)jListHistory.getSelectedValue();
                if (txt != null) {
                    // History entries already end in a checksum byte, so they are parsed with
                    // true, the same flag the key listener passes when calculation is off.
                    XBusTelegram.parseTW3Telegram(tele, txt, true);
                    bus.sendTelegram(tele);
                }
                    
                if (jTBRepeat.isSelected()) {
                    // The spinner model holds an Integer of at least 100, so the pause is 100 ms
                    // or more; the default is 1000.
                    int ms = Integer.valueOf(jSRepeatCycleMs.getValue().toString());
                    try {
                        Thread.sleep(ms);
                    } catch (InterruptedException e) { }
                } 
                else exit = true;
            }
            // Clearing the field on exit lets the next history send start a new thread.
            repeatingSender = null;
        }
    }
    
    /**
     * Formats the low byte of val as two upper-case hex digits; higher bits are masked away, so
     * 0x3C gives "3C" and -1 gives "FF".
     */
    protected String getByteInHexString( int val ) {
        final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
        char[] chars = new char[2];
        // The high nibble is masked and then shifted: 0x3C & 0xF0 is 0x30, shifted right by 4 is
        // 3, which picks '3'.
        chars[0] = HEX_CHARS[ (val & 0xF0) >> 4 ];
        chars[1] = HEX_CHARS[ val & 0x0F ];
        return new String(chars);
    }
    
    /** Erzeugt den Dialog zum Eingeben und Senden von Telegrammen. */
    public GUI_CreateRawTeleDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        
        tw3_tele = new XBusTelegram();
        
        // Model für History-List erzeugen
        lm_history = new DefaultListModel();
        jListHistory.setModel(lm_history);
        
        // KeyListener fragt Inhalt des TF_raw_data ab und erzeugt
        // das TW3tele.
        jTFRawData.addKeyListener(new KeyListener() {
            // Reparses the whole field on every key release and updates the length and checksum
            // fields; reconfigureDialog also calls this with a null event, which works because the
            // event is never read.
            public void keyReleased(KeyEvent event) {
                String txt = jTFRawData.getText();
                // The flag is the inverse of calc_checksum, so when calculation is off the typed
                // text is parsed as already including its checksum byte.
                XBusTelegram.parseTW3Telegram( tw3_tele, txt, !calc_checksum );
                
                // A size of zero, as for an empty field, shows 0 and a dash in place of the
                // checksum.
                if (tw3_tele.getSize() > 0) {
                    jTFSize.setText(Integer.toString(tw3_tele.getSize()));
                    jTFChecksum.setText(getByteInHexString( tw3_tele.getChecksum() ));
                } 
                else {
                    jTFSize.setText("0");
                    jTFChecksum.setText("--");
                }
            }
            public void keyPressed(KeyEvent event) {}
            public void keyTyped(KeyEvent event) {}
        });
        
        // Replaces the placeholder model set in initComponents with the real templates.
        DefaultListModel lm_template = new DefaultListModel();
        jListTemplate.setModel(lm_template);
        // Vorlagen in die Liste eintragen
        for (TeleTemplate tele : TELE_TEMPLATES) {
            lm_template.addElement(tele);
        }
        
        // Doppelklick auf History-Eintrag sendet das gewählte Telegramm
        jListHistory.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // Double clicks reuse the send handlers; the null event is fine because neither
                // handler reads its event.
                if (e.getClickCount() == 2) 
                    jButtonSenden2ActionPerformed(null);
            }
        });
                
        // Doppelklick auf Vorlage sendet die gewählte Vorlage
        jListTemplate.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getClickCount() == 2) 
                    jButtonSenden3ActionPerformed(null);
            }
        });
        
        // Must run after the key listener is added, because it invokes that listener to fill the
        // length and checksum fields.
        reconfigureDialog();
    }

    // Beim Ein-/Ausblenden wird das wiederholte Senden beendet
    @Override
    public void setVisible(boolean b) {
        // For a modal dialog super.setVisible(true) returns only once the dialog is hidden, so the
        // toggle is reset on close and a running sender stops after its current pause.
        super.setVisible(b);
        jTBRepeat.setSelected(false);
    }
    
    /**
     * Fetches the bus into the static field; must be called before any send button is used.
     */
    public void init() {
        bus = Main.getBus();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanelTele = new javax.swing.JPanel();
        jTFRawData = new javax.swing.JTextField();
        jLSize = new javax.swing.JLabel();
        jTFSize = new javax.swing.JTextField();
        jLChecksum = new javax.swing.JLabel();
        jTFChecksum = new javax.swing.JTextField();
        jButtonSenden1 = new javax.swing.JButton();
        jCBcalculate = new javax.swing.JCheckBox();
        jPanelHistory = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jListHistory = new javax.swing.JList();
        jButtonSenden2 = new javax.swing.JButton();
        jButtonClearHistory = new javax.swing.JButton();
        jTBRepeat = new javax.swing.JToggleButton();
        jSRepeatCycleMs = new javax.swing.JSpinner();
        jPanelTemplate = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jListTemplate = new javax.swing.JList();
        jButtonSenden3 = new javax.swing.JButton();

        // Labels here come from this bundle, while the panel titles and the ID prompt use
        // Main.bundle.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("TELEGRAMM SENDEN")); // NOI18N

        // Replaced with a bundle title by reconfigureDialog during construction.
        jPanelTele.setBorder(javax.swing.BorderFactory.createTitledBorder("Telegramm (Hex, exkl. Checksumme)"));

        jTFRawData.setFont(new java.awt.Font("Monospaced", 0, 11));
        jTFRawData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTFRawDataActionPerformed(evt);
            }
        });

        jLSize.setText(bundle.getString("LÄNGE:")); // NOI18N

        jTFSize.setEditable(false);

        jLChecksum.setText(bundle.getString("CHECKSUMME:")); // NOI18N

        jTFChecksum.setEditable(false);
        jTFChecksum.setFont(new java.awt.Font("Monospaced", 0, 11));

        jButtonSenden1.setText(bundle.getString("SENDEN")); // NOI18N
        jButtonSenden1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSenden1ActionPerformed(evt);
            }
        });

        jCBcalculate.setSelected(true);
        jCBcalculate.setText(bundle.getString("CHECKS. BERECHNEN")); // NOI18N
        jCBcalculate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBcalculateActionPerformed(evt);
            }
        });

        GroupLayout jPanelTeleLayout = new GroupLayout(jPanelTele);
        jPanelTele.setLayout(jPanelTeleLayout);
        jPanelTeleLayout.setHorizontalGroup(
            jPanelTeleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTeleLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelTeleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTFRawData, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
                    .addGroup(jPanelTeleLayout.createSequentialGroup()
                        .addComponent(jLSize)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFSize, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLChecksum)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFChecksum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 51, Short.MAX_VALUE)
                        .addComponent(jCBcalculate)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonSenden1)))
                .addContainerGap())
        );
        // Gives the checksum and size fields the same width.
        jPanelTeleLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jTFChecksum, jTFSize});

        jPanelTeleLayout.setVerticalGroup(
            jPanelTeleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTeleLayout.createSequentialGroup()
                .addComponent(jTFRawData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelTeleLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLSize)
                    .addComponent(jTFSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFChecksum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSenden1)
                    .addComponent(jLChecksum)
                    .addComponent(jCBcalculate))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelHistory.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("GUI_CreateRawTeleDialog.jPanelHistory.border.title"))); // NOI18N

        jListHistory.setFont(new java.awt.Font("Monospaced", 0, 11));
        jListHistory.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jListHistory);

        jButtonSenden2.setText(bundle.getString("SENDEN")); // NOI18N
        jButtonSenden2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSenden2ActionPerformed(evt);
            }
        });

        jButtonClearHistory.setText(bundle.getString("LÖSCHEN")); // NOI18N
        jButtonClearHistory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonClearHistoryActionPerformed(evt);
            }
        });

        jTBRepeat.setText(bundle.getString("GUI_CreateRawTeleDialog.jTBRepeat.text")); // NOI18N

        // Interval in ms: starts at 1000, minimum 100, no maximum, step 100.
        jSRepeatCycleMs.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1000), Integer.valueOf(100), null, Integer.valueOf(100)));
        // The "0 ms" pattern shows the whole number followed by the unit.
        jSRepeatCycleMs.setEditor(new javax.swing.JSpinner.NumberEditor(jSRepeatCycleMs, "0 ms"));

        GroupLayout jPanelHistoryLayout = new GroupLayout(jPanelHistory);
        jPanelHistory.setLayout(jPanelHistoryLayout);
        jPanelHistoryLayout.setHorizontalGroup(
            jPanelHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelHistoryLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelHistoryLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
                    .addGroup(jPanelHistoryLayout.createSequentialGroup()
                        .addComponent(jButtonClearHistory)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jSRepeatCycleMs, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTBRepeat)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonSenden2)))
                .addContainerGap())
        );
        jPanelHistoryLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonClearHistory, jButtonSenden2});

        jPanelHistoryLayout.setVerticalGroup(
            jPanelHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelHistoryLayout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelHistoryLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonSenden2)
                        .addComponent(jButtonClearHistory)
                        .addComponent(jTBRepeat))
                    .addComponent(jSRepeatCycleMs))
                .addContainerGap())
        );

        jPanelTemplate.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("GUI_CreateRawTeleDialog.jPanelTemplate.border.title"))); // NOI18N

        // Placeholder model; the constructor replaces it with the template list model.
        jListTemplate.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "item1", "item2" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jListTemplate.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListTemplate.setFixedCellWidth(150);
        // With HORIZONTAL_WRAP and a visible row count of -1, the 150-pixel cells fill each row
        // across the available width before wrapping.
        jListTemplate.setLayoutOrientation(javax.swing.JList.HORIZONTAL_WRAP);
        jListTemplate.setVerifyInputWhenFocusTarget(false);
        jListTemplate.setVisibleRowCount(-1);
        jScrollPane2.setViewportView(jListTemplate);

        jButtonSenden3.setText(bundle.getString("SENDEN")); // NOI18N
        jButtonSenden3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSenden3ActionPerformed(evt);
            }
        });

        GroupLayout jPanelTemplateLayout = new GroupLayout(jPanelTemplate);
        jPanelTemplate.setLayout(jPanelTemplateLayout);
        jPanelTemplateLayout.setHorizontalGroup(
            jPanelTemplateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelTemplateLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelTemplateLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE)
                    .addComponent(jButtonSenden3))
                .addContainerGap())
        );
        jPanelTemplateLayout.setVerticalGroup(
            jPanelTemplateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelTemplateLayout.createSequentialGroup()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonSenden3)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelHistory, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelTele, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelTemplate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelTele, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelHistory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelTemplate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pack();
    }

    private void jTFRawDataActionPerformed(ActionEvent evt) {

    }

    /**
     * Sends tw3_tele as last parsed by the key listener, then records the typed text in the
     * history.
     */
    private void jButtonSenden1ActionPerformed(ActionEvent evt) {
        bus.sendTelegram( tw3_tele );
        
        // History-List erneuern
        
        String newitem;
        
        // Text für neuen Eintrag in History erstellen und eintragen,
        // wenn kein Eintrag mit gleichem Inhalt bereits vorhanden.
        if (calc_checksum) {
            // With calculation on, the displayed checksum is appended so the entry ends in a
            // checksum byte like text typed with calculation off.
            newitem = jTFRawData.getText();
            newitem += " ";
            newitem += jTFChecksum.getText();
        }
        else {
            newitem = jTFRawData.getText();
        }
        if (!lm_history.contains(newitem)) {
            lm_history.addElement(newitem);
        }
    }
   private void jButtonSenden2ActionPerformed(ActionEvent evt) {

        // Only one sender runs at a time; clicks while a thread is alive are ignored.
        if (repeatingSender == null) {
            repeatingSender = new RepeatingSender();
            repeatingSender.start();
        }
    }

    private void jButtonClearHistoryActionPerformed(ActionEvent evt) {
        lm_history.clear();    
    }

    /**
     * Sends the selected template, first splicing in an ID if the template needs one, then adds
     * the sent text plus its checksum to the history; with no selection nothing happens.
     */
    private void jButtonSenden3ActionPerformed(ActionEvent evt) {
        TeleTemplate template = (TeleTemplate)jListTemplate.getSelectedValue();
        
        if (template != null) {
            
            String teleBytes = template.getBytes();
            
            if (template.insertxBusId) {
                String s = (String)JOptionPane.showInputDialog(
                        this,
                        Main.bundle.getString("BITTE XBUS-ID EINGEBEN:"),
                        Main.bundle.getString("XBUS-ID EINGEBEN"),
                        JOptionPane.PLAIN_MESSAGE, null, null, lastxBusID);
                
                // Only an input of exactly 11 characters, such as "12 34 56 78", is used; a cancel
                // (null) or any other length sets teleBytes to null so nothing is sent.
                if ((s != null) && (s.length() == 11)) {
                    lastxBusID = s;
                    // update id at right place in template
                    String start = teleBytes.substring(0, 9);
                    String end = teleBytes.substring(20);
                    // The reversed 11-character ID replaces characters 9 through 19, the four
                    // bytes after the first three.
                    teleBytes = start + swapxBusIDBytes(s) + end;
                } 
                else
                    teleBytes = null;        
            }

            
            if (teleBytes != null) {
                XBusTelegram tele = new XBusTelegram();
                // Template text carries no checksum, so it is parsed with false and the checksum
                // is taken from the resulting telegram.
                XBusTelegram.parseTW3Telegram(tele, teleBytes, false);
                bus.sendTelegram(tele);
                
                // Text für neuen Eintrag in History erstellen und eintragen,
                // wenn kein Eintrag mit gleichem Inhalt bereits vorhanden.
                teleBytes += " ";
                // Appending the checksum makes this entry parse the same way as entries from the
                // first send button when it is resent from the history.
                teleBytes += getByteInHexString(tele.getChecksum());
                if (!lm_history.contains(teleBytes))
                    lm_history.addElement(teleBytes);
            }
        }
    }

    // Kehrt die Byte-Reihenfolge der eingegebenen XBus-ID um
    private String swapxBusIDBytes(String in) {
        // Reverses the four two-digit groups of an 11-character ID, so "12 34 56 78" becomes "78
        // 56 34 12"; the caller has already checked the length.
        String out = "";
        out += in.substring(9) + " ";
        out += in.substring(6,8) + " ";
        out += in.substring(3,5) + " ";
        out += in.substring(0,2);
        return out;
    }
    
    private void jCBcalculateActionPerformed(ActionEvent evt) {
        // Reconfigures only when the checkbox state actually differs from calc_checksum.
        if (calc_checksum != jCBcalculate.isSelected()) {
            calc_checksum = jCBcalculate.isSelected();
            reconfigureDialog();
        }
    }
    
    /**
     * Brings the panel title, the checksum label and field visibility, and the length and checksum
     * values in line with calc_checksum.
     */
    private void reconfigureDialog() {
        
        String title;
        
        // With calculation on, the title states that the typed text excludes the checksum.
        if (calc_checksum) 
            title = TELE_WITHOUT_CHECKSUM;
        else 
            title = TELE_WITH_CHECKSUM;
        
        jPanelTele.setBorder(javax.swing.BorderFactory.createTitledBorder(title));
        jLChecksum.setVisible(calc_checksum);
        jTFChecksum.setVisible(calc_checksum);
        // Reruns the key listener so the fields reflect the new parse flag at once; this relies on
        // the constructor's listener being the first key listener on the field.
        jTFRawData.getKeyListeners()[0].keyReleased(null);
    }
    
    
    // Variables declaration - do not modify
    private javax.swing.JButton jButtonClearHistory;
    private javax.swing.JButton jButtonSenden1;
    private javax.swing.JButton jButtonSenden2;
    private javax.swing.JButton jButtonSenden3;
    private javax.swing.JCheckBox jCBcalculate;
    private javax.swing.JLabel jLChecksum;
    private javax.swing.JLabel jLSize;
    private javax.swing.JList jListHistory;
    private javax.swing.JList jListTemplate;
    private javax.swing.JPanel jPanelHistory;
    private javax.swing.JPanel jPanelTele;
    private javax.swing.JPanel jPanelTemplate;
    private javax.swing.JSpinner jSRepeatCycleMs;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToggleButton jTBRepeat;
    private javax.swing.JTextField jTFChecksum;
    private javax.swing.JTextField jTFRawData;
    private javax.swing.JTextField jTFSize;
    // End of variables declaration
    
}
