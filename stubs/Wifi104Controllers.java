/*
 * Wifi104Controllers: a plain stand-in for two Wi-Fi LED controllers, for tests and runs of the app.
 * It is not a rebuild of any device: it answers what the app's own code sends and parses, and keeps
 * each controller's state (zones, on/off, timers, scenes, Wi-Fi settings) in memory only.
 *
 * Run (as stubs/netns.sh does, inside network namespace wifi104):
 *     java stubs/Wifi104Controllers.java [ipA ipB]        (default 10.104.0.2 10.104.0.3)
 * Each controller listens on UDP <ip>:48899 (unicast AT commands) and TCP <ip>:8899 (binary frames);
 * one more UDP socket on 0.0.0.0:48899 takes the broadcasts, which both controllers answer.
 *
 * Log: one line per datagram or frame received or sent, on stdout:
 *     HH:mm:ss.SSS <controller ip> UDP RX <peer ip:port> bcast|ucast "<text>"
 *     HH:mm:ss.SSS <controller ip> UDP TX <peer ip:port> ucast "<text>"
 *     HH:mm:ss.SSS <controller ip> TCP RX|TX <peer ip:port> <hex bytes>
 * Text escapes \n \r \t \\ \" and other bytes as \xNN. Other lines: READY, TCP OPEN/CLOSE, NOTE.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Wifi104Controllers {
    static final int UDP_PORT = 48899, TCP_PORT = 8899;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
    static final List<Controller> CONTROLLERS = new ArrayList<>();

    /** One controller and all of its state. Every access goes through synchronized methods. */
    static final class Controller {
        final String ip, mac, model;
        final byte[] address;
        final int hwVersion, learnFlag;
        final String[] routers; // scan rows: ch,ssid,bssid,security,mode,extch,nt,wps,dpid
        final int[] zoneType = new int[12], zoneGroup = new int[12];
        int onMask; // bit i = zone i on, zones 0..11
        String apMode = "11BGN", apName, apChannel = "AUTO", apAuth, apEnc, apKey;
        String staSsid = "", staAuth = "OPEN", staEnc = "NONE", staKey = "", wmode = "AP", fapsta = "off";
        String clock = "", link = "";
        final byte[][] timers = new byte[10][]; // 9-byte records: status, id0..3, hour, minute, repeat, scene
        final Map<Integer, String> zoneLight = new TreeMap<>(); // zone -> last light command
        final Map<Integer, Object[]> scenes = new HashMap<>(); // n -> {onMask, zoneLight copy}
        DatagramSocket udp;

        Controller(String ip, String mac, String model, int a0, int a1, int a2, String apName, String apKey,
                int hwVersion, int learnFlag, int onMask, int[] zones, String... routers) {
            this.ip = ip;
            this.mac = mac;
            this.model = model;
            this.address = new byte[] {(byte) a0, (byte) a1, (byte) a2};
            this.apName = apName;
            this.apKey = apKey;
            this.apAuth = apKey.isEmpty() ? "OPEN" : "WPA2PSK";
            this.apEnc = apKey.isEmpty() ? "NONE" : "AES";
            this.hwVersion = hwVersion;
            this.learnFlag = learnFlag;
            this.onMask = onMask;
            for (int i = 0; i < 12; i++) {
                zoneType[i] = zones[2 * i];
                zoneGroup[i] = zones[2 * i + 1];
            }
            this.routers = routers;
            for (int n = 0; n < 8; n++) {
                scenes.put(n, new Object[] {onMask, new TreeMap<Integer, String>()});
            }
        }

        void timer(int slot, int status, int hour, int minute, int repeat, int scene) {
            timers[slot] = new byte[] {(byte) status, 0, 0, 0, 1, (byte) hour, (byte) minute, (byte) repeat, (byte) scene};
        }

        /** The answer to one datagram, or null for none. */
        synchronized String udp(String msg) {
            if (msg.equals("HF-A11ASSISTHREAD")) {
                return ip + "," + mac + "," + model;
            }
            String m = msg.replaceAll("[\r\n]+$", "");
            if (!m.startsWith("AT+")) {
                return null; // "+ok" (the app's handshake) and anything else: no answer
            }
            int eq = m.indexOf('=');
            String name = eq < 0 ? m.substring(3) : m.substring(3, eq);
            String value = eq < 0 ? null : m.substring(eq + 1);
            String[] f = value == null ? new String[0] : value.split(",", -1);
            switch (name) {
                case "Q": // leaves AT mode: no answer
                    return null;
                case "Z":
                    note("restart (no answer); wmode=" + wmode + " sta=" + staSsid);
                    return null;
                case "WAP":
                    if (value == null) {
                        return "+ok=" + apMode + "," + apName + "," + apChannel;
                    }
                    if (f.length == 3) {
                        apMode = f[0];
                        apName = f[1];
                        apChannel = f[2];
                    }
                    return "+ok";
                case "WAKEY":
                    if (value == null) {
                        return apKey.isEmpty() ? "+ok=OPEN,NONE," : "+ok=" + apAuth + "," + apEnc + "," + apKey;
                    }
                    apAuth = f[0];
                    apEnc = f.length > 1 ? f[1] : "NONE";
                    apKey = f.length > 2 && !"OPEN".equals(f[0]) ? f[2] : "";
                    return "+ok";
                case "WSKEY":
                    if (value == null) {
                        return "+ok=" + staAuth + "," + staEnc + "," + staKey;
                    }
                    staAuth = f[0];
                    staEnc = f.length > 1 ? f[1] : "NONE";
                    staKey = f.length > 2 ? f[2] : "";
                    return "+ok";
                case "WSSSID":
                    if (value != null) {
                        staSsid = value;
                    }
                    return value == null ? "+ok=" + staSsid : "+ok";
                case "WMODE":
                    if (value != null) {
                        wmode = value;
                    }
                    return value == null ? "+ok=" + wmode : "+ok";
                case "FAPSTA":
                    if (value != null) {
                        fapsta = value;
                    }
                    return value == null ? "+ok=" + fapsta : "+ok";
                case "WSCAN":
                    return "+ok=\n\rCh,SSID,BSSID,Security,Mode,ExtCh,NT,WPS,DPID\n\r" + String.join("\n\r", routers) + "\n\r\n\r";
                default:
                    return null; // not something the app uses: no answer
            }
        }

        /** The reply frame to one request frame. */
        synchronized byte[] frame(byte[] f) {
            int dev = f[3] & 0xFF, type = f[4] & 0xFF, len = f[10] & 0xFF;
            byte[] d = Arrays.copyOfRange(f, 11, 11 + len);
            int zones = (f[8] & 0xFF) | (f[9] & 0xFF) << 8;
            byte[] out = new byte[0];
            switch (type) {
                case 0x0B: // zone types and groups -> 0x8B
                    out = new byte[24];
                    for (int i = 0; i < 12; i++) {
                        out[2 * i] = (byte) zoneType[i];
                        out[2 * i + 1] = (byte) zoneGroup[i];
                    }
                    break;
                case 0x09: // byte 3 = 0x09: hardware version (byte 12); otherwise on-masks (11, 12)
                    out = new byte[] {(byte) onMask, (byte) (dev == 0x09 ? hwVersion : onMask >> 8 & 0x0F), (byte) learnFlag};
                    break;
                case 0x0A: // set zone types and groups: 12 x {type, group bits}
                    for (int i = 0; i < 12 && 2 * i + 1 < len; i++) {
                        zoneType[i] = d[2 * i] & 0xFF;
                        zoneGroup[i] = d[2 * i + 1] & 0x07;
                    }
                    break;
                case 0x08: // set on-mask: [zones 0..7, zones 8..11]
                    if (len >= 2) {
                        onMask = (d[0] & 0xFF) | (d[1] & 0x0F) << 8;
                    }
                    break;
                case 0x01: case 0x02: case 0x03: case 0x0E: // colour, mode, custom mode, loop
                    String what = type == 1 ? "colour" : type == 2 ? "mode" : type == 3 ? "custom" : "loop";
                    for (int z = 0; z < 12; z++) {
                        if ((zones >> z & 1) != 0) {
                            zoneLight.put(z, what + " dev=" + dev + " " + hex(d, 0, d.length));
                        }
                    }
                    break;
                case 0x04: // scene: [1 save | 2 recall, n]
                    if (len >= 2 && d[0] == 1) {
                        scenes.put(d[1] & 0xFF, new Object[] {onMask, new TreeMap<>(zoneLight)});
                    } else if (len >= 2 && d[0] == 2 && scenes.containsKey(d[1] & 0xFF)) {
                        Object[] s = scenes.get(d[1] & 0xFF);
                        onMask = (Integer) s[0];
                        @SuppressWarnings("unchecked")
                        Map<Integer, String> lights = (Map<Integer, String>) s[1];
                        zoneLight.putAll(lights);
                    }
                    break;
                case 0x11: // link: unit 1 = 2 connect, 1 disconnect
                    link = hex(d, 0, d.length);
                    break;
                case 0x41: // time: yy(hi), yy(lo), month, day, weekday, hour, minute, second
                    clock = hex(d, 0, d.length);
                    break;
                case 0x42: { // timer [slot(0xFF new), repeat, hour, minute, scene, id0..3] -> byte 11 slot, 0x0A full
                    int slot = len > 0 ? d[0] & 0xFF : 0xFF;
                    if (slot > 9) {
                        slot = 0;
                        while (slot < 10 && timers[slot] != null) {
                            slot++;
                        }
                    }
                    if (slot < 10 && len >= 9) {
                        timers[slot] = new byte[] {(byte) 0xF0, d[5], d[6], d[7], d[8], d[2], d[3], d[1], d[4]};
                    }
                    out = new byte[] {(byte) slot};
                    break;
                }
                case 0x43: { // [slot, 1 on | 2 off | 3 delete]
                    int slot = len > 0 ? d[0] & 0xFF : 0xFF, action = len > 1 ? d[1] : 0;
                    if (slot < 10 && action == 3) {
                        timers[slot] = null;
                    } else if (slot < 10 && timers[slot] != null && (action == 1 || action == 2)) {
                        timers[slot][0] = (byte) (action == 1 ? 0xF0 : 0x00);
                    }
                    out = Arrays.copyOf(d, Math.min(len, 2));
                    break;
                }
                case 0x44: // ten 9-byte records: status (high nibble E empty, F on, else off), id0..3, hour, minute, repeat, scene
                    out = new byte[90];
                    for (int i = 0; i < 10; i++) {
                        byte[] t = timers[i] != null ? timers[i] : new byte[] {(byte) 0xE0, 0, 0, 0, 0, 0, 0, 0, 0};
                        System.arraycopy(t, 0, out, 9 * i, 9);
                    }
                    break;
                case 0x45: // learn [action 1 start | 2 confirm | 3 stop] -> byte 11 = action
                    out = new byte[] {len > 0 ? d[0] : 0};
                    break;
                default:
                    break;
            }
            byte[] r = new byte[14 + out.length];
            r[0] = 0x55;
            r[1] = (byte) 0xAA;
            r[2] = f[2];
            r[3] = f[3];
            r[4] = (byte) (type | 0x80);
            System.arraycopy(address, 0, r, 5, 3);
            r[8] = f[8];
            r[9] = f[9];
            r[10] = (byte) out.length;
            System.arraycopy(out, 0, r, 11, out.length);
            r[r.length - 1] = (byte) 0xEA;
            return r;
        }

        void note(String s) {
            log(ip + " NOTE " + s);
        }
    }

    static synchronized void log(String line) {
        System.out.println(LocalTime.now().format(TIME) + " " + line);
        System.out.flush();
    }

    static String hex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(i > off ? " " : "").append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }

    static String text(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = off; i < off + len; i++) {
            int c = b[i] & 0xFF;
            switch (c) {
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\\' -> sb.append("\\\\");
                case '"' -> sb.append("\\\"");
                default -> sb.append(c < 0x20 || c > 0x7E ? String.format("\\x%02X", c) : String.valueOf((char) c));
            }
        }
        return sb.append('"').toString();
    }

    static String peer(SocketAddress a) {
        InetSocketAddress s = (InetSocketAddress) a;
        return s.getAddress().getHostAddress() + ":" + s.getPort();
    }

    static DatagramSocket udpSocket(String ip) throws IOException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName(ip), UDP_PORT));
        return s;
    }

    /** Receives on one socket; every controller in targets gets each datagram and answers from its own socket. */
    static void udpLoop(DatagramSocket s, List<Controller> targets, String kind) {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                log("UDP receive failed: " + e);
                return;
            }
            String from = p.getAddress().getHostAddress();
            if (CONTROLLERS.stream().anyMatch(c -> c.ip.equals(from))) {
                continue; // one of ours: our own reply or broadcast
            }
            String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            String shown = text(p.getData(), 0, p.getLength());
            for (Controller c : targets) {
                log(c.ip + " UDP RX " + peer(p.getSocketAddress()) + " " + kind + " " + shown);
                String reply = c.udp(msg);
                if (reply != null) {
                    byte[] r = reply.getBytes(StandardCharsets.UTF_8);
                    try {
                        c.udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                        log(c.ip + " UDP TX " + peer(p.getSocketAddress()) + " ucast " + text(r, 0, r.length));
                    } catch (IOException e) {
                        c.note("UDP send failed: " + e);
                    }
                }
            }
        }
    }

    /** One TCP connection: splits the stream into frames and answers each with one write. */
    static void tcpConnection(Controller c, Socket s) {
        String peer = peer(s.getRemoteSocketAddress());
        log(c.ip + " TCP OPEN " + peer);
        try (s) {
            s.setTcpNoDelay(true);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] buf = new byte[8192];
            int n = 0;
            long lastWrite = 0;
            while (true) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
                int pos = 0;
                while (true) {
                    int start = pos;
                    while (pos + 1 < n && !(buf[pos] == 0x55 && buf[pos + 1] == (byte) 0xAA)) {
                        pos++;
                    }
                    if (pos > start) {
                        log(c.ip + " TCP RX " + peer + " " + hex(buf, start, pos - start) + " (not a frame, dropped)");
                    }
                    if (n - pos < 11 || n - pos < 14 + (buf[pos + 10] & 0xFF)) {
                        break;
                    }
                    byte[] f = Arrays.copyOfRange(buf, pos, pos + 14 + (buf[pos + 10] & 0xFF));
                    pos += f.length;
                    boolean trailerOk = f[f.length - 3] == 0 && f[f.length - 2] == 0 && f[f.length - 1] == (byte) 0xEA;
                    log(c.ip + " TCP RX " + peer + " " + hex(f, 0, f.length) + (trailerOk ? "" : " (trailer is not 00 00 EA)"));
                    byte[] reply = c.frame(f);
                    // Each reply is one write; a short gap keeps two replies out of one read on the app's side.
                    long wait = lastWrite + 20 - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                    out.write(reply);
                    out.flush();
                    lastWrite = System.currentTimeMillis();
                    log(c.ip + " TCP TX " + peer + " " + hex(reply, 0, reply.length));
                }
                System.arraycopy(buf, pos, buf, 0, n - pos);
                n -= pos;
                if (n == buf.length) {
                    n = 0;
                }
            }
        } catch (IOException | InterruptedException e) {
            c.note("TCP " + peer + ": " + e);
        }
        log(c.ip + " TCP CLOSE " + peer);
    }

    static void start(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(false);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.net.preferIPv4Stack", "true");
        String ipA = args.length > 0 ? args[0] : "10.104.0.2", ipB = args.length > 1 ? args[1] : "10.104.0.3";
        // Controller A: can learn (0x89 byte 13 = 0xF1), new hardware, WPA2 AP key.
        Controller a = new Controller(ipA, "02A1B2C30002", "STANDIN-LED12", 0x1A, 0x2B, 0x3C,
                "LED-CTRL-A", "ledkey0002", 0x02, 0xF1, 0x155, new int[] {
                    8, 0b001, 4, 0b001, 1, 0b010, 1, 0b010, 2, 0b100, 3, 0b100,
                    8, 0b101, 0, 0, 2, 0, 0, 0, 0, 0, 4, 0},
                "6,HomeNet-2G,02:5E:10:4A:00:01,WPA2PSK/AES,11B/G/N,NONE,In,NO,82",
                "11,Guest-Open,02:5E:10:4A:00:02,NONE,11B/G/N,NONE,In,NO,64",
                "1,Office-AP,02:5E:10:4A:00:03,WPA2PSK/AES,11B/G/N,ABOVE,In,NO,47");
        a.timer(0, 0xF0, 7, 30, 0x7F, 0); // on, 07:30 every day, scene 1
        a.timer(3, 0x00, 22, 15, 0x15, 2); // off, 22:15 days 1, 3, 5, scene 3
        // Controller B: cannot learn (0x89 byte 13 = 0x00), old hardware (0), open AP.
        Controller b = new Controller(ipB, "02A1B2C30003", "STANDIN-LED12", 0x4D, 0x5E, 0x6F,
                "LED-CTRL-B", "", 0x00, 0x00, 0x40B, new int[] {
                    1, 0b001, 1, 0b001, 1, 0b001, 3, 0b010, 3, 0b010, 4, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 8, 0b100, 0, 0},
                "6,HomeNet-2G,02:5E:10:4A:00:01,WPA2PSK/AES,11B/G/N,NONE,In,NO,71",
                "3,CafeFree,02:5E:10:4A:00:04,NONE,11B/G/N,NONE,In,NO,55",
                "9,Lab-AP,02:5E:10:4A:00:05,WPA2PSK/AES,11B/G/N,BELOW,In,NO,38",
                "13,Garage,02:5E:10:4A:00:06,WPA2PSK/AES,11B/G/N,NONE,In,NO,20");
        b.timer(1, 0xF0, 18, 5, 0x82, 5); // on, 18:05 once only, scene 6
        CONTROLLERS.add(a);
        CONTROLLERS.add(b);

        // UDP first, then TCP, so "listening on TCP" means the whole stand-in is up.
        DatagramSocket broadcast = udpSocket("0.0.0.0");
        for (Controller c : CONTROLLERS) {
            c.udp = udpSocket(c.ip);
        }
        start(() -> udpLoop(broadcast, CONTROLLERS, "bcast"));
        for (Controller c : CONTROLLERS) {
            start(() -> udpLoop(c.udp, List.of(c), "ucast"));
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName(c.ip), TCP_PORT), 16);
            start(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        start(() -> tcpConnection(c, s));
                    } catch (IOException e) {
                        c.note("TCP accept failed: " + e);
                        return;
                    }
                }
            });
        }
        for (Controller c : CONTROLLERS) {
            log(c.ip + " READY mac=" + c.mac + " address=" + hex(c.address, 0, 3) + " ap=" + c.apName
                    + " udp=" + UDP_PORT + " tcp=" + TCP_PORT);
        }
    }
}
