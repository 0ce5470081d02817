/*
 * Stand-in for the fragrance diffuser box (a device, not rebuilt; see README, stubs/).
 * It listens on this machine and speaks the box's TCP frames from its own
 * state: the phone ids it has bound, three slots (type id, remaining amount), switch, selected
 * slot, concentration, duration and fault codes, all set from its arguments. With --esptouch it
 * also answers the Esptouch stand-in's UDP frames with its address. It prints every frame.
 *
 *   java stubs/main/diffuser/DiffuserBox.java PORT [--bound ID,...] [--slots TYPE:AMOUNT,TYPE:AMOUNT,TYPE:AMOUNT]
 *        [--switch 0|1] [--slot N] [--concentration N] [--duration N] [--faults V,T,M,F]
 *        [--bind-reply STATUS|none] [--esptouch UDP_PORT]
 */
package diffuser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DiffuserBox {
    private final int port;
    private final Set<String> bound = ConcurrentHashMap.newKeySet();
    private final int[] types = {101, 102, 103};
    private final int[] amounts = {80, 60, 40};
    private int switchOn = 0, slot = 1, concentration = 50, duration = 30;
    private int oldSlot = 1, oldConcentration = 50, oldDuration = 30;
    private final int[] faults = {0, 0, 0, 0};
    private volatile String bindReply;
    /** The valid frames the box got, in hex. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private int esptouchPort = -1;
    private ServerSocket server;
    private DatagramSocket esptouch;

    public DiffuserBox(String... args) {
        port = Integer.parseInt(args[0]);
        for (int i = 1; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--bound": bound.addAll(Arrays.asList(value.toUpperCase().split(","))); break;
                case "--slots": setSlots(value); break;
                case "--switch": switchOn = Integer.parseInt(value); break;
                case "--slot": slot = oldSlot = Integer.parseInt(value); break;
                case "--concentration": concentration = oldConcentration = Integer.parseInt(value); break;
                case "--duration": duration = oldDuration = Integer.parseInt(value); break;
                case "--faults":
                    String[] f = value.split(",");
                    for (int s = 0; s < 4 && s < f.length; s++) faults[s] = Integer.parseInt(f[s]);
                    break;
                case "--bind-reply": bindReply = value; break;
                case "--esptouch": esptouchPort = Integer.parseInt(value); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length == 0) {
            System.out.println("usage: DiffuserBox PORT [options], see the file's first lines");
            return;
        }
        System.out.println("Diffuser box stand-in (not the device)");
        DiffuserBox box = new DiffuserBox(args);
        System.out.println("listening on 127.0.0.1:" + box.start());
        Thread.currentThread().join();
    }

    /** Starts serving; returns the TCP port (useful with port 0). */
    public int start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        if (esptouchPort >= 0) {
            esptouch = new DatagramSocket(esptouchPort, InetAddress.getLoopbackAddress());
            daemon(this::answerEsptouch);
        }
        return server.getLocalPort();
    }

    /** What the box answers a bind request with from now on: a status, "none" for no answer, null for its own. */
    public void setBindReply(String status) {
        bindReply = status;
    }

    /** Puts other cartridges in, "TYPE:AMOUNT,TYPE:AMOUNT,TYPE:AMOUNT"; the next status tells. */
    public synchronized void setSlots(String slots) {
        String[] each = slots.split(",");
        for (int s = 0; s < 3 && s < each.length; s++) {
            types[s] = Integer.parseInt(each[s].split(":")[0]);
            amounts[s] = Integer.parseInt(each[s].split(":")[1]);
        }
    }

    /** Binds that tablet, as the button on the box does while it is binding. */
    public void bind(String phone) {
        bound.add(phone);
    }

    /** Forgets that tablet, as a box that was reset or bound to another car would. */
    public void unbind(String phone) {
        bound.remove(phone);
    }

    public int esptouchPort() {
        return esptouch.getLocalPort();
    }

    /** Stops serving and drops every connection's socket. */
    public void stop() throws IOException {
        server.close();
        if (esptouch != null) esptouch.close();
        synchronized (clients) {
            for (Socket client : clients) client.close();
            clients.clear();
        }
    }

    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket client) {
        clients.add(client);
        AtomicReference<String> phone = new AtomicReference<>();
        try (InputStream in = client.getInputStream(); OutputStream out = client.getOutputStream()) {
            // a bound tablet gets the status (and the faults) every second
            daemon(() -> {
                while (!client.isClosed()) {
                    try {
                        Thread.sleep(1000);
                        if (phone.get() != null && bound.contains(phone.get())) report(out);
                    } catch (IOException | InterruptedException e) {
                        return;
                    }
                }
            });
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int len;
            while ((len = in.read(buffer)) != -1) {
                pending.write(buffer, 0, len);
                byte[] data = pending.toByteArray();
                int used = handleFrames(data, out, phone);
                pending.reset();
                pending.write(data, used, data.length - used);
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(client);
        }
    }

    /** Handles the whole frames at the start of data; returns how many bytes it used. */
    private int handleFrames(byte[] data, OutputStream out, AtomicReference<String> phone) throws IOException {
        int i = 0;
        while (i < data.length) {
            if (startsWith(data, i, "heart".getBytes(StandardCharsets.US_ASCII))) {
                System.out.println("<- heart");
                i += 5;
            } else if ((data[i] & 0xFF) == 0xAB && i + 1 < data.length && (data[i + 1] & 0xFF) == 0xCD) {
                if (i + 4 > data.length) return i;
                int frameLen = 2 + 2 + (data[i + 3] & 0xFF) + 1 + 2;
                if (i + frameLen > data.length) return i;
                handle(Arrays.copyOfRange(data, i, i + frameLen), out, phone);
                i += frameLen;
            } else if (startsWith("heart".getBytes(StandardCharsets.US_ASCII), 0, Arrays.copyOfRange(data, i, data.length))
                    || ((data[i] & 0xFF) == 0xAB && i + 1 == data.length)) {
                return i; // the rest of a heartbeat or a header still to come
            } else {
                i++;
            }
        }
        return i;
    }

    private static boolean startsWith(byte[] data, int from, byte[] prefix) {
        if (from + prefix.length > data.length) return false;
        for (int k = 0; k < prefix.length; k++) if (data[from + k] != prefix[k]) return false;
        return true;
    }

    private synchronized void handle(byte[] frame, OutputStream out, AtomicReference<String> connected) throws IOException {
        int type = frame[2] & 0xFF;
        int len = frame[3] & 0xFF;
        byte[] payload = Arrays.copyOfRange(frame, 4, 4 + len);
        if ((frame[4 + len] & 0xFF) != checksum(type, payload)) {
            System.out.println("<- " + hex(frame) + " (wrong checksum, ignored)");
            return;
        }
        System.out.println("<- " + hex(frame));
        received.add(hex(frame));
        if (type == 0x01 && len == 7) {
            String phone = hex(Arrays.copyOfRange(payload, 1, 7));
            connected.set(phone);
            if (payload[0] == 0x01) {
                String status = bindReply != null ? bindReply : hasSupplies() ? "10" : "20";
                if ("10".equals(status)) bound.add(phone);
                if (!"none".equals(status)) send(out, 0x11, phone + status);
            } else if (bound.contains(phone)) {
                send(out, 0x11, phone + "01");
                report(out);
            } else {
                send(out, 0x11, phone + "00");
            }
        } else if (type == 0x00 && len == 10) {
            String phone = hex(Arrays.copyOfRange(payload, 4, 10));
            connected.set(phone);
            if (!bound.contains(phone)) {
                send(out, 0x11, phone + "00");
                return;
            }
            send(out, 0x10, phone + "00");
            switchOn = payload[0];
            slot = payload[1];
            concentration = payload[2] & 0xFF;
            duration = payload[3] & 0xFF;
            if (switchOn == 1) {
                oldSlot = slot;
                oldConcentration = concentration;
                oldDuration = duration;
            }
            sendStatus(out);
        }
    }

    private boolean hasSupplies() {
        for (int s = 0; s < 3; s++) if (types[s] != 0 && amounts[s] > 0) return true;
        return false;
    }

    /** The status, then the faults when there are any. */
    private synchronized void report(OutputStream out) throws IOException {
        sendStatus(out);
        if ((faults[0] != 0 && faults[0] != 3) || faults[1] != 0 || faults[2] != 0 || faults[3] != 0) {
            send(out, 0x13, String.format("%02X%02X%02X%02X", faults[0], faults[1], faults[2], faults[3]));
        }
    }

    private void sendStatus(OutputStream out) throws IOException {
        send(out, 0x12, String.format("%04X%04X%04X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X",
                types[0], types[1], types[2], amounts[0], amounts[1], amounts[2],
                switchOn, slot, concentration, duration, oldSlot, oldConcentration, oldDuration));
    }

    private static void send(OutputStream out, int type, String payloadHex) throws IOException {
        byte[] payload = bytes(payloadHex);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xDC);
        frame.write(0xBA);
        frame.write(type);
        frame.write(payload.length);
        frame.write(payload, 0, payload.length);
        frame.write(checksum(type, payload));
        frame.write(0x0A);
        frame.write(0x0D);
        System.out.println("-> " + hex(frame.toByteArray()));
        out.write(frame.toByteArray());
        out.flush();
    }

    /** The low byte of the sum of type, length and payload. */
    static int checksum(int type, byte[] payload) {
        int sum = type + payload.length;
        for (byte b : payload) sum += b & 0xFF;
        return sum & 0xFF;
    }

    private void answerEsptouch() {
        byte[] buffer = new byte[512];
        while (!esptouch.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                esptouch.receive(packet);
                int ssidLen = buffer[0] & 0xFF;
                String ssid = new String(buffer, 1, ssidLen, StandardCharsets.UTF_8);
                System.out.println("<- esptouch network '" + ssid + "' bssid " + hex(Arrays.copyOfRange(buffer, 1 + ssidLen, 7 + ssidLen)));
                byte[] address = InetAddress.getLoopbackAddress().getAddress();
                esptouch.send(new DatagramPacket(address, address.length, packet.getSocketAddress()));
                System.out.println("-> esptouch " + InetAddress.getByAddress(address).getHostAddress());
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02X", b & 0xFF));
        return s.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
