/*
 * Builds, checks and decodes framed diagnose telegrams held in a fixed 50-int buffer. Each frame
 * has 0xAA at index 0, the frame size at 1, the job code at 2, the payload from 3 on, and an
 * additive checksum in the last byte at size-1. Constructors and insertTW3Telegram fill in size
 * and payload before calling setChecksum, and testTele checks a frame that was filled byte by
 * byte. Frames for a received XBus telegram hold three status bytes (errors, flags, diagnosis)
 * before the embedded XBusTelegram. These bytes are turned into hex text, HTML lists and boolean
 * checks, while reply getters read little-endian payload fields.
 */
package CyreVex;

public final class DiagnoseTelegram {

    /**
     * Capacity of the buffer and upper limit for the size byte; reading methods clamp their
     * lengths to it so indexes stay inside the array.
     */
    private final static int MAX_TELE_SIZE = 50;
    private final static int CHAR_START = 0xAA;
    private final static int IDX_START = 0;
    private final static int IDX_SIZE = 1;
    private final static int IDX_JOB = 2;
    private final static int IDX_DATA = 3;
    /**
     * The status bytes share index 3 with IDX_DATA: received frames carry errors, flags and
     * diagnosis at 3..5 and the embedded telegram from 6, while send requests put the embedded
     * telegram straight at 3.
     */
    private final static int IDX_TW3_ERRORS = 3;
    private final static int IDX_TW3_FLAGS = 4;
    private final static int IDX_TW3_DIAGINFO = 5;
    private final static int IDX_TW3_RX_TELE = 6;
    /**
     * Bytes that are not embedded telegram: start, size, job and checksum give 4; received frames
     * add the three status bytes, giving 7.
     */
    private final static int OVHD_SEND_XBUS_RQST = 4;
    private final static int OVHD_RECEIVED_XBUS = 7;
    private final static int BIT_ACK_RECEIVED = 0;
    private final static int BIT_TX_WITH_ACK = 1;
    private final static int BIT_TX_BUF_FULL = 2;
    private final static int BIT_TX_REPEAT_HARD = 3;
    private final static int BIT_TX_REPEAT_SOFT = 4;
    private final static int BIT_START_SYNCH = 5;
    private final static int BIT_TURN_BUS_OFF = 6;
    private final static int BIT_SILENT = 7;
    /**
     * The array index equals the bit number in the flags byte, which is how
     * getTelegramFlagsDetailsAsHTML looks up each label.
     */
    private static final String[] TAB_FLAGS_STRINGS
            = {
                "ACK received",
                "ACK required",
                "TX buffer full",
                "TX repeat hard",
                "TX repeat soft",
                "Start synch",
                "Turn bus off",
                "Silent Mode"
            };
    private final static int BIT_PARITY_ERR = 0;
    private final static int BIT_FRAME_ERR = 1;
    private final static int BIT_CHECKSUM_ERR = 2;
    private final static int BIT_BUS_ERR = 3;
    private final static int BIT_RX_BUF_FULL = 4;
    private final static int BIT_RX_BUF_OVFL = 5;
    private final static int BIT_TX_FAILED = 6;
    private final static int BIT_ACK_MISSING = 7;
    private static final String[] TAB_ERRORS_STRINGS
            = {
                "Parity error",
                "Frame error",
                "Checksum error",
                "Bus error",
                "RX buffer full",
                "RX buffer overflow",
                "TX failed",
                "ACK missing"
            };
    private final static int BIT_DATA_READY = 0;
    private final static int BIT_ACK_EXPECTED = 1;
    private final static int BIT_NO_ACK_RECEIVED = 2;
    private final static int BIT_TX_WAIT_ERROR = 3;
    private final static int BIT_TX_COLLISION = 4;
    /**
     * Bits 5 to 7 have empty labels, so a set bit there adds an arrow line with no text.
     */
    private static final String[] TAB_DIAG_STRINGS
            = {
                "Data Ready",
                "ACK expected",
                "no ACK received",
                "TX wait error",
                "TX collision",
                "",
                "",
                ""
            };

    public final static int JOB_SEND_XBUS_RQST = 0x00;
    public final static int JOB_SEND_XBUS_RPLY = 0x01;
    public final static int JOB_RECEIVED_XBUS = 0x03;
    public final static int JOB_GET_INFO_RQST = 0x10;
    public final static int JOB_GET_INFO_RPLY = 0x11;
    public final static int JOB_TEST_BUSLOAD_RQST = 0x12;
    public final static int JOB_TEST_BUSLOAD_RPLY = 0x13;
    public final static int JOB_SET_POWER_MODE_RQST = 0x14;
    public final static int JOB_ACK_RPLY = 0xF0;
    public final static int JOB_NACK_RPLY = 0xFF;
    public static final int POWER_MODE_USB = 1;
    public static final int POWER_MODE_BUS = 0;
    /**
     * Entries are meant to hold byte values; readers mask with 0xff and the checksum is masked
     * only after summing.
     */
    private int[] data = new int[MAX_TELE_SIZE];

    /**
     * A size of 0 fails sizeInRange, so testTele stays false and setChecksum must not run until
     * setSize gives a value from 1 to 50.
     */
    public DiagnoseTelegram() {
        this.data[IDX_START] = CHAR_START;
        this.setSize(IDX_START);
    }

    /**
     * With a job other than the two XBus jobs nothing is copied and the size stays 0, so the frame
     * fails testTele.
     */
    public DiagnoseTelegram(XBusTelegram tw3_tele, int job) {

        this.data[IDX_START] = CHAR_START;
        this.insertTW3Telegram(tw3_tele, job);
    }

    /**
     * Only the busload job reads dat (two entries) and the power mode job reads one, so other jobs
     * never touch dat. For GET_INFO_RQST the frame is AA 04 10 BE, because 0xAA+0x04+0x10 = 0xBE.
     */
    public DiagnoseTelegram(int job, int[] dat) {
        data[IDX_START] = CHAR_START;
        this.setJob(job);
        // Each size counts start, size, job, payload and checksum.
        switch (job) {
            case JOB_TEST_BUSLOAD_RQST:
                this.setSize(6);
                data[IDX_DATA + 0] = dat[0];
                data[IDX_DATA + 1] = dat[1];
                this.setChecksum();
                break;

            case JOB_SET_POWER_MODE_RQST:
                this.setSize(5);
                data[IDX_DATA + 0] = dat[0];
                this.setChecksum();
                break;

            // Unknown job codes also get a 4-byte frame with no payload.
            case JOB_GET_INFO_RQST:
            default:
                this.setSize(4);
                this.setChecksum();
                break;
        }
    }

    public final int getSize() {
        return data[IDX_SIZE];
    }

    public final int getJob() {
        return data[IDX_JOB];
    }

    /**
     * The index is relative to the payload start, so getData(0) reads byte 3; nothing but the
     * array bounds limits it.
     */
    public final int getData(int index) {
        return data[IDX_DATA + index];
    }

    public final int getByte(int index) {
        return data[index];
    }

    public final int getTW3Errors() {
        return data[IDX_TW3_ERRORS];
    }

    public final int getTW3Flags() {
        return data[IDX_TW3_FLAGS];
    }

    public final int getTW3DiagInfo() {
        return data[IDX_TW3_DIAGINFO];
    }

    public final void setSize(int val) {
        data[IDX_SIZE] = val;
    }

    public final void setJob(int val) {
        data[IDX_JOB] = val;
    }

    public final void setData(int index, int val) {
        data[IDX_DATA + index] = val;
    }

    /**
     * Size and payload must be set first, because the checksum covers bytes 0..size-2 and is
     * written at size-1; a size of 0 gives index -1 and throws ArrayIndexOutOfBoundsException.
     */
    public final void setChecksum() {
        data[data[IDX_SIZE] - 1] = calcChecksum();
    }

    public final void setByte(int index, int val) {
        data[index] = val;
    }

    public final void setTW3Errors(int val) {
        data[IDX_TW3_ERRORS] = val;
    }

    public final void setTW3Flags(int val) {
        data[IDX_TW3_FLAGS] = val;
    }

    public final void setTW3DiagInfo(int val) {
        data[IDX_TW3_DIAGINFO] = val;
    }

    public final boolean testStart() {
        return data[IDX_START] == CHAR_START;
    }

    public final boolean testChecksum() {
        // sizeInRange is checked first, so the && skips the indexing when the size byte is out of
        // range.
        return sizeInRange() && data[data[IDX_SIZE] - 1] == calcChecksum();
    }

    public final boolean testTele() {
        return testStart() && testChecksum();
    }

    private boolean sizeInRange() {
        int size = data[IDX_SIZE];
        return size >= 1 && size <= MAX_TELE_SIZE;
    }

    public final boolean containsTelegramFlags() {
        return getJob() == JOB_RECEIVED_XBUS;
    }

    /**
     * Only received XBus frames count. The mask is 0x0C (no ACK received, TX wait error), so diag
     * 0x01 with errors 0 gives false.
     */
    public final boolean containsErrors() {
        boolean retval = false;
        if (containsTelegramFlags()) {
            int mask = (1 << BIT_NO_ACK_RECEIVED) | (1 << BIT_TX_WAIT_ERROR);
            retval = (getTW3Errors() != 0) || ((getTW3DiagInfo() & mask) != 0);
        }
        return retval;
    }

    public final boolean receivedTW3Errors() {
        // 0x07 covers the parity, frame and checksum bits; the job is not checked, so on other
        // frames this tests whatever sits at index 3.
        final int MASK_ERR = 0x07;
        return ((getTW3Errors() & MASK_ERR)) != 0;
    }

    /**
     * Tests bit 6 (0x40, TX failed) of byte 3, and only on SEND_XBUS_RPLY frames.
     */
    public final boolean test_JOB_SEND_XBUS_RPLY_TXfailed() {
        boolean retval = false;
        if (getJob() == JOB_SEND_XBUS_RPLY) {
            if ((this.getTW3Errors() & (1 << BIT_TX_FAILED)) != 0) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Nine spaces are the width of three hex bytes such as "00 01 00 ", the text a received frame
     * gives; other jobs return an empty string.
     */
    public final String getTelegramFlagsAsString() {
        String retval = "";
        switch (getJob()) {
            case JOB_SEND_XBUS_RQST:
                retval = "         ";
                break;

            case JOB_RECEIVED_XBUS:
                retval = this.getBytesAsHex(IDX_TW3_ERRORS, 3);
                break;
        }
        return retval;
    }

    /**
     * Each set bit adds "> label<br>"; for example errors 0x44 gives "> Checksum error<br>> TX
     * failed<br>" under the errors heading.
     */
    public final String getTelegramFlagsDetailsAsHTML() {
        final String BREAK = "<br>";
        final String SPACE = "&nbsp";
        final String ARROW = "> ";
        int err = this.getTW3Errors();
        int flags = this.getTW3Flags();
        int diag = this.getTW3DiagInfo();
        String str_err = "";
        String str_flags = "";
        String str_diag = "";
        String retval = "<HTML>";
        for (int i = 0; i < 8; i++) {
            int mask = 0x01 << i;
            if ((err & mask) != 0) {
                str_err += ARROW;
                str_err += TAB_ERRORS_STRINGS[i] + BREAK;
            }
            if ((flags & mask) != 0) {
                str_flags += ARROW;
                str_flags += TAB_FLAGS_STRINGS[i] + BREAK;
            }
            if ((diag & mask) != 0) {
                str_diag += ARROW;
                str_diag += TAB_DIAG_STRINGS[i] + BREAK;
            }
        }
        // A zero byte gets a single "-" line so its section is never empty.
        if (err == 0) {
            str_err = "-";
            str_err += BREAK;
        }
        if (flags == 0) {
            str_flags = "-";
            str_flags += BREAK;
        }
        if (diag == 0) {
            str_diag = "-";
            str_diag += BREAK;
        }
        retval += "<b>Fehler:</b>";
        retval += BREAK + str_err;
        retval += "<b>Flags:</b>";
        retval += BREAK + str_flags;
        retval += "<b>Diagnose:</b>";
        retval += BREAK + str_diag;
        retval += "</HTML>";
        return retval;
    }

    /**
     * getTW3Telegram returns null for non-XBus jobs or when no embedded bytes remain, and that
     * gives an empty string here.
     */
    public final String getTelegramContentDetailsAsHTML() {
        XBusTelegram tele = getTW3Telegram();
        if (tele == null) {
            return "";
        }
        return tele.getTelegramDetailsAsHTML();
    }

    /**
     * Hex of the embedded telegram only: a received frame of size 12 yields the 5 bytes at indexes
     * 6..10, leaving out the status bytes and checksum.
     */
    public final String getTW3TelegramAsString() {
        String retval = "";
        switch (getJob()) {
            case JOB_SEND_XBUS_RQST:
                retval = this.getBytesAsHex(IDX_TW3_ERRORS, this.getSize() - OVHD_SEND_XBUS_RQST);
                break;

            case JOB_RECEIVED_XBUS:
                retval = this.getBytesAsHex(IDX_TW3_RX_TELE, this.getSize() - OVHD_RECEIVED_XBUS);
                break;
        }
        return retval;
    }

    /**
     * With n embedded bytes the copy and the checksum index stay inside the buffer only while n is
     * at most 46 for a send request or 43 for a received frame. Any other job changes nothing.
     */
    public final void insertTW3Telegram(XBusTelegram tw3_tele, int job) {
        if (job == JOB_SEND_XBUS_RQST) {
            for (int i = 0; i < tw3_tele.getSize(); i++) {
                data[IDX_TW3_ERRORS + i] = tw3_tele.getByte(i);
            }
            this.setSize(tw3_tele.getSize() + OVHD_SEND_XBUS_RQST);
            this.setJob(JOB_SEND_XBUS_RQST);
            this.setChecksum();
        } else if (job == JOB_RECEIVED_XBUS) {
            for (int i = 0; i < tw3_tele.getSize(); i++) {
                data[IDX_TW3_RX_TELE + i] = tw3_tele.getByte(i);
            }
            this.setSize(tw3_tele.getSize() + OVHD_RECEIVED_XBUS);
            this.setJob(JOB_RECEIVED_XBUS);
            this.setChecksum();
        }
    }

    /**
     * The embedded length is the size minus the job's overhead. For other jobs it stays 0 and null
     * is returned; the factory gets the embedded telegram's third byte before the bytes and size
     * are copied in.
     */
    public final XBusTelegram getTW3Telegram() {
        XBusTelegram tw3_tele = null;
        int xbus_size = 0;
        int startindex = 0;
        switch (getJob()) {
            case JOB_SEND_XBUS_RQST:
                xbus_size = getSize() - OVHD_SEND_XBUS_RQST;
                startindex = IDX_TW3_ERRORS;
                break;
            case JOB_RECEIVED_XBUS:
                xbus_size = getSize() - OVHD_RECEIVED_XBUS;
                startindex = IDX_TW3_RX_TELE;
                break;
        }
        // Keeps reads inside the buffer when the size byte is too large: size 60 on a received
        // frame gives 53, clamped to 44.
        xbus_size = Math.min(xbus_size, MAX_TELE_SIZE - startindex);
        if (xbus_size > 0) {
            tw3_tele = XBusTelegram.createXBusTelegram(data[startindex + 2]);
            for (int i = 0; i < xbus_size; i++) {
                tw3_tele.setByte(i, data[startindex + i]);
            }
            tw3_tele.setSize(xbus_size);
        }
        return tw3_tele;
    }

    /**
     * Software version is a little-endian 16-bit value at bytes 3 and 4; flags and bus voltage
     * follow at 5 and 6.
     */
    public final int getJOB_GET_INFO_RPLY_SW_Version() {
        return getIntValue(IDX_DATA);
    }

    public final int getJOB_GET_INFO_RPLY_Flags() {
        return getByteValue(IDX_DATA + 2);
    }

    public final int getJOB_GET_INFO_RPLY_BusVoltage() {
        return getByteValue(IDX_DATA + 3);
    }

    public final int getJOB_TEST_BUSLOAD_RPLY_NumberOfDataPairs() {
        return (getSize() - 4) / 2;
    }

    public final int getJOB_TEST_BUSLOAD_RPLY_ReadData_I(int idx) {
        return getByteValue(IDX_DATA + 0 + 2 * idx);
    }

    public final int getJOB_TEST_BUSLOAD_RPLY_ReadData_U(int idx) {
        return getByteValue(IDX_DATA + 1 + 2 * idx);
    }

    private int getLongValue(int i) {
        int val = 0;
        val = (((data[i + 3] & 0xff) << 8 | (data[i + 2] & 0xff)) << 8 | (data[i + 1] & 0xff)) << 8 | (data[i] & 0xff);
        return val;
    }

    /**
     * Low byte first: data[i]=0x34 and data[i+1]=0x12 give 0x1234.
     */
    private int getIntValue(int i) {
        int val = 0;
        val = ((data[i + 1] & 0xff) << 8) | (data[i] & 0xff);
        return val;
    }

    private int getByteValue(int i) {
        int val = 0;
        val = data[i] & 0xff;
        return val;
    }

    /**
     * Each byte becomes two uppercase hex digits and a space, so 0x0F, 0xA2 gives "0F A2 ". The
     * length is clamped to 0..50-start.
     */
    private String getBytesAsHex(int start, int length) {
        final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
        final int SPC = ' ';
        length = Math.max(0, Math.min(length, MAX_TELE_SIZE - start));
        char[] chars = new char[3 * length];
        for (int i = 0; i < length; i++) {
            chars[3 * i] = HEX_CHARS[(data[i + start] & 0xF0) >>> 4];
            chars[3 * i + 1] = HEX_CHARS[data[i + start] & 0x0F];
            chars[3 * i + 2] = SPC;
        }
        return new String(chars);
    }

    /**
     * The sum stops before the checksum byte and is clamped to the buffer; a size of 0 or 1 sums
     * nothing and gives 0.
     */
    private int calcChecksum() {
        int chksm = 0;
        int end = Math.min(data[IDX_SIZE] - 1, MAX_TELE_SIZE);
        for (int i = 0; i < end; i++) {
            chksm += data[i];
        }
        chksm &= 0xFF;
        return chksm;
    }
}
