package SybeRel;

import CyreVex.DiagnoseTelegram;
import CyreVex.XBusTelegram;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Plays the USB gateway and the devices behind it on a local TCP port (../shared/gateway-protocol.md),
 * for the stand-in FTDI library: answers every frame the program sends, keeps the xBus telegrams it
 * sends, and lets the devices answer them.
 */
public class GatewayPeer implements Closeable {

    /** A device on the bus: its EEPROM info, spez and cal data, answering as the device would. */
    public static class Device {
        public final int space, address, type;
        public final long id;
        public int sw, hw = 1, priority = 1, offset, function;
        public int swAfterUpdate = -1;
        public final int[] spez = new int[128];
        public final int[] cal = new int[256];

        public Device(int space, int address, long id, int type, int sw) {
            this.space = space; this.address = address; this.id = id; this.type = type; this.sw = sw;
        }

        boolean addressed(XBusTelegram t) {
            return (t.getAddrSpace() == 15 && t.getAddress() == 255) || (t.getAddrSpace() == space && t.getAddress() == address);
        }

        long idIn(XBusTelegram t) {
            return (t.getByte(3) & 0xFF) | (t.getByte(4) & 0xFF) << 8 | (t.getByte(5) & 0xFF) << 16 | (long) (t.getByte(6) & 0xFF) << 24;
        }

        /** The device's reply data from a request, or nothing. */
        void answer(XBusTelegram t, GatewayPeer peer) {
            int cmd = t.getCommand();
            if (cmd == XBusTelegram.CMD_DEVINFO_RQST && addressed(t)) {
                peer.send(reply(0x81, 0, new int[] {(int) id & 0xFF, (int) (id >> 8) & 0xFF, (int) (id >> 16) & 0xFF, (int) (id >> 24) & 0xFF,
                        priority, type & 0xFF, type >> 8, sw & 0xFF, sw >> 8, hw, 0, 0x10, offset, function}));
            } else if (cmd == XBusTelegram.CMD_FWUP_INIT && idIn(t) == id) {
                peer.send(reply(0xE1, -1, new int[] {(int) id & 0xFF, (int) (id >> 8) & 0xFF, (int) (id >> 16) & 0xFF, (int) (id >> 24) & 0xFF}));
            } else if (cmd == XBusTelegram.CMD_FWUP_END && swAfterUpdate >= 0) {
                sw = swAfterUpdate;
            } else if (!addressed(t) || t.getAddrSpace() == 15 || idIn(t) != id) {
                return;
            } else if (cmd == XBusTelegram.CMD_DEVSTAT_RQST) {
                int[] stat = new int[29];
                stat[0] = 100;        // total seconds
                stat[4] = 50;         // seconds counted
                stat[12] = 7;         // telegrams received
                stat[28] = 2;         // reboots
                peer.send(reply(0x83, 0, stat));
            } else if (cmd == XBusTelegram.CMD_DEVSPEZ_RQST || cmd == XBusTelegram.CMD_DEVCAL_RQST) {
                int[] block = cmd == XBusTelegram.CMD_DEVSPEZ_RQST ? spez : cal;
                for (int start = 0; start < block.length; start += 32) {
                    int[] part = new int[32];
                    System.arraycopy(block, start, part, 0, 32);
                    peer.send(reply(cmd + 1, start, part));
                }
            } else if (cmd == XBusTelegram.CMD_DEVSPEZ_SET || cmd == XBusTelegram.CMD_DEVCAL_SET) {
                int[] block = cmd == XBusTelegram.CMD_DEVSPEZ_SET ? spez : cal;
                for (int i = 0; i < t.getByte(8); i++)
                    block[t.getByte(7) + i] = t.getByte(9 + i);
            } else if (cmd == XBusTelegram.CMD_DEVINFO_SET) {
                if (t.getByte(7) == 4) priority = t.getByte(9);
                if (t.getByte(7) == 12) offset = t.getByte(9);
            }
        }

        /** HDR ADR CMD [START ANZ] data CS, from this device; start < 0 leaves START and ANZ out. */
        public XBusTelegram reply(int cmd, int start, int[] data) {
            int head = start < 0 ? 3 : 5;
            XBusTelegram t = XBusTelegram.createXBusTelegram(cmd);
            t.setSize(head + data.length + 1);
            t.setHeader(0x60 | space);
            t.setAddress(address);
            t.setCommand(cmd);
            if (start >= 0) {
                t.setByte(3, start);
                t.setByte(4, data.length);
            }
            for (int i = 0; i < data.length; i++)
                t.setByte(head + i, data[i]);
            t.setChecksum();
            return t;
        }

        /** A state telegram HDR ADR CMD data CS from this device. */
        public XBusTelegram state(int cmd, int... data) {
            return reply(cmd, -1, data);
        }
    }

    private final ServerSocket server;
    private volatile OutputStream out;
    public final List<Device> devices = new CopyOnWriteArrayList<>();
    /** The xBus telegrams the program sent (job 0), in order. */
    public final List<XBusTelegram> received = new CopyOnWriteArrayList<>();
    /** The jobs of all frames the program sent, in order. */
    public final List<Integer> jobs = new CopyOnWriteArrayList<>();

    public GatewayPeer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "gateway-peer");
        t.setDaemon(true);
        t.start();
    }

    /** The setting for the stand-in FTDI library that names this gateway. */
    public String setting() {
        return "xBG-U1-G peer@127.0.0.1:" + server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "gateway-peer-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s; InputStream in = socket.getInputStream()) {
            int b;
            while ((b = in.read()) >= 0) {
                if (b != 0xAA)
                    continue;
                // the connection that sends is the program's (TW3Gateway.connect opens one just to look)
                out = socket.getOutputStream();
                DiagnoseTelegram frame = new DiagnoseTelegram();
                int size = in.read();
                frame.setByte(1, size);
                for (int i = 2; i < size; i++)
                    frame.setByte(i, in.read());
                handle(frame);
            }
        } catch (IOException e) {
            // connection closed by the program
        }
    }

    private synchronized void handle(DiagnoseTelegram frame) throws IOException {
        int job = frame.getJob();
        jobs.add(job);
        if (job == DiagnoseTelegram.JOB_SEND_XBUS_RQST) {
            XBusTelegram t = frame.getTW3Telegram();
            write(new int[] {0xAA, 0x07, 0x01, 0x00, 0x00, 0x00, 0xB2});
            received.add(t);
            for (Device d : devices)
                d.answer(t, this);
        } else if (job == DiagnoseTelegram.JOB_GET_INFO_RQST) {
            write(new int[] {0xAA, 0x08, 0x11, 0x23, 0x01, 0x00, 0x9D, 0x84});
        } else if (job == DiagnoseTelegram.JOB_TEST_BUSLOAD_RQST) {
            write(withChecksum(0xAA, 0x0C, 0x13, 10, 200, 20, 190, 40, 170, 80, 150));
        } else {
            write(new int[] {0xAA, 0x04, 0xF0, 0x9E});
        }
    }

    private static int[] withChecksum(int... bytes) {
        int[] frame = java.util.Arrays.copyOf(bytes, bytes.length + 1);
        int cs = 0;
        for (int b : bytes)
            cs += b;
        frame[bytes.length] = cs & 0xFF;
        return frame;
    }

    private void write(int[] bytes) throws IOException {
        byte[] raw = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            raw[i] = (byte) bytes[i];
        out.write(raw);
        out.flush();
    }

    /** Sends an xBus telegram to the program as received from the bus (job 3). */
    public synchronized void send(XBusTelegram t) {
        DiagnoseTelegram frame = new DiagnoseTelegram(t, DiagnoseTelegram.JOB_RECEIVED_XBUS);
        int[] bytes = new int[frame.getSize()];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = frame.getByte(i);
        try {
            write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the program has sent a telegram that matches, and returns it (null after the timeout). */
    public XBusTelegram await(Predicate<XBusTelegram> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (XBusTelegram t : received)
                if (match.test(t))
                    return t;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Waits for a telegram with this command. */
    public XBusTelegram await(int cmd) throws InterruptedException {
        return await(t -> t.getCommand() == cmd, 5000);
    }

    /** The telegrams received so far with this command. */
    public List<XBusTelegram> receivedWith(int cmd) {
        List<XBusTelegram> list = new ArrayList<>();
        for (XBusTelegram t : received)
            if (t.getCommand() == cmd)
                list.add(t);
        return list;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
